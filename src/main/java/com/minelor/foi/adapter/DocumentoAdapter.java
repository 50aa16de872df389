/*
 * Supplies a list view with rows from a mixed list of section headers and documents, and filters
 * that list by text. getView inflates a fresh row for every position, choosing the header or the
 * document layout through isSection. Document rows show the name, a due-date note, two-letter
 * initials and a color picked by tipo. getFilter returns one lazily made DocumentoFilter. It
 * matches the name or notes against a snapshot of the list taken at the first filtering, then
 * rewrites the shared list in place and refreshes.
 */
package com.minelor.foi.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.minelor.foi.R;
import com.minelor.foi.fragment.MainFragment;
import com.minelor.foi.tipi.Documento;
import com.minelor.foi.tipi.InterfaceDocumento;
import com.minelor.foi.tipi.SezioneDocumento;
import com.minelor.foi.tipi.Utils;

import java.util.ArrayList;

public class DocumentoAdapter extends ArrayAdapter<InterfaceDocumento> implements Filterable{

  /**
   * The same list object given to ArrayAdapter, so clearing and refilling it in publishResults
   * changes what getItem and getCount return. It is also the caller's list.
   */
  private ArrayList<InterfaceDocumento> documentiArrayList;
  private Context mContext;
  private MainFragment myFragment;
  private LayoutInflater vi;
  /**
   * Stays null until the first filtering. After that it holds the full list, so each query
   * searches everything rather than the previous query's result.
   */
  private ArrayList<InterfaceDocumento> orig = null;
  private DocumentoFilter mDocumentoFilter;

  public DocumentoAdapter(Context mContext, ArrayList<InterfaceDocumento> documentiArrayList, MainFragment fragment) {
    // Passes layout resource 0 because getView inflates its own layouts and never uses
    // ArrayAdapter's default row.
    super(mContext, 0 , documentiArrayList);
    this.myFragment = fragment;
    this.mContext = mContext;
    this.documentiArrayList = documentiArrayList;
    vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @NonNull
  @Override
  public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    // convertView is ignored, so every call inflates a new row, whichever of the two layouts the
    // position needs.
    View rowView;
    final InterfaceDocumento document = getItem(position);
    if(document.isSection()){
      // The cast relies on every item whose isSection is true being a SezioneDocumento, and every
      // other item being a Documento.
      final SezioneDocumento sezioneDocumento = (SezioneDocumento) document;
      rowView = vi.inflate(R.layout.row_sezione_documento, parent, false);
      TextView labelIntestazione = rowView.findViewById(R.id.labelLetteraIntestazione);
      labelIntestazione.setText(sezioneDocumento.getName().toUpperCase());
    } else {
      final Documento doc = (Documento) document;

      rowView = vi.inflate(R.layout.row_documento, parent, false);
      TextView labelTitoloDocumento = rowView.findViewById(R.id.labelTitoloDocumento);
      labelTitoloDocumento.setText(doc.getName());
      TextView labelNotaDocumento = rowView.findViewById(R.id.labelNotaScadenzaDocumento);
      // A scadenza of exactly 10 characters is formatted through
      // Utils.convertiDatePerListaDocumenti into the dated label. Any other length, including an
      // empty string, shows the generic undated label.
      if(doc.getScadenza().length() == 10) {
        labelNotaDocumento.setText(mContext.getResources().getString(R.string.label_scadenza_lista_documenti_data, Utils.convertiDatePerListaDocumenti(doc.getScadenza())));
      } else {
        labelNotaDocumento.setText(mContext.getResources().getString(R.string.label_scadenza_lista_documenti));
      }
      TextView labelInizialiTitoloDocumento = rowView.findViewById(R.id.labelIniziali);
      // Upper-cases the first character and keeps the second as is, so the name "passaporto" gives
      // "Pa". The name needs at least two characters.
      labelInizialiTitoloDocumento.setText(doc.getName().substring(0,1).toUpperCase()+doc.getName().substring(1,2));
      RoundRectView layoutImageIniziale = rowView.findViewById(R.id.layoutImageIniziale);
      // tipo must parse as an integer. The values 1 to 5 each pick a category color, and any other
      // number leaves the layout's own background.
      switch (Integer.parseInt(doc.getTipo())) {
        case 1:
          layoutImageIniziale.setBackgroundColor(mContext.getResources().getColor(R.color.color_categoria_1));
          break;
        case 2:
          layoutImageIniziale.setBackgroundColor(mContext.getResources().getColor(R.color.color_categoria_2));
          break;
        case 3:
          layoutImageIniziale.setBackgroundColor(mContext.getResources().getColor(R.color.color_categoria_3));
          break;
        case 4:
          layoutImageIniziale.setBackgroundColor(mContext.getResources().getColor(R.color.color_categoria_4));
          break;
        case 5:
          layoutImageIniziale.setBackgroundColor(mContext.getResources().getColor(R.color.color_categoria_5));
          break;
      }


    }

    return rowView;
  }

  /**
   * Sets all four margins, not just the top one. It acts only when the view's layout params
   * support margins and does nothing otherwise.
   */
  private void setTopMargin(View view, int left, int top, int right, int bottom) {
    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      p.setMargins(left, top, right, bottom);
      view.requestLayout();
    }
  }

  @Override
  public Filter getFilter() {
    // Created on first request and reused, so the snapshot in orig survives across queries.
    if(mDocumentoFilter == null){
      mDocumentoFilter = new DocumentoFilter();
    }
    return mDocumentoFilter;
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

  private class DocumentoFilter extends Filter {

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      final FilterResults oReturn = new FilterResults();
      final ArrayList<InterfaceDocumento> documentiFiltrati = new ArrayList<>();

      // keep a copy of the full list on the first filtering
      if (orig == null) {
        orig = new ArrayList();
        for (InterfaceDocumento document : documentiArrayList) {
          orig.add(document);
        }
      }

      // With a null constraint, results are returned with values null and count 0.
      if (constraint != null) {

        if (orig != null && orig.size() > 0) {
          for (final InterfaceDocumento documento : orig) {

            // Both sides are lower-cased, so the query matches whatever its case; an empty query
            // keeps every item.
            if (documento.getName().toLowerCase().contains(constraint.toString().toLowerCase()) || documento.getNote().toLowerCase().contains(constraint.toString().toLowerCase()) || constraint.equals("")) {
              documentiFiltrati.add(documento);
            }
          }
        }

        oReturn.values = documentiFiltrati;
        oReturn.count = documentiFiltrati.size();
      }

      return oReturn;
    }

    @Override
    protected void publishResults(CharSequence arg0, FilterResults results) {
      // Filter calls this on the UI thread. The list is rewritten in place rather than replaced,
      // because the ArrayAdapter superclass holds this same list object.
      documentiArrayList.clear();
      documentiArrayList.addAll((ArrayList<InterfaceDocumento>) results.values);
      notifyDataSetChanged();
    }
  }
}

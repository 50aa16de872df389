/*
 * Turns each Notifica into a list row that shows its name, its notes, two-letter initials and a
 * color chosen by tipo. getView takes the item through ArrayAdapter's getItem, which reads the
 * list passed to the constructor, and inflates row_notifica anew on every call, ignoring
 * convertView.
 */
package com.minelor.foi.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.minelor.foi.R;
import com.minelor.foi.tipi.Notifica;

import java.util.ArrayList;

public class NotificaAdapter extends ArrayAdapter<Notifica> {

  private ArrayList<Notifica> notificheArrayList;
  private Context mContext;
  private LayoutInflater vi;

  public NotificaAdapter(Context mContext, ArrayList<Notifica> notificheArrayList) {
    // Layout resource 0 is passed because getView inflates row_notifica itself.
    super(mContext, 0 , notificheArrayList);
    this.notificheArrayList = notificheArrayList;
    this.mContext = mContext;
    vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @NonNull
  @Override
  public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    View rowView;
    final Notifica notifica = getItem(position);

    // A new row is inflated for every position, and convertView is never reused.
    rowView = vi.inflate(R.layout.row_notifica, parent, false);
    TextView labelTitoloNotifica = rowView.findViewById(R.id.labelTitoloNotifica);
    labelTitoloNotifica.setText(notifica.getNome());
    TextView labelNotaNotifica = rowView.findViewById(R.id.labelNotaNotifica);
    labelNotaNotifica.setText(notifica.getNote());
    TextView labelInizialiTitoloNotifica = rowView.findViewById(R.id.labelIniziali);
    // Upper-cases the first character of the name and keeps the second, so "bollo" gives "Bo". The
    // name needs at least two characters.
    labelInizialiTitoloNotifica.setText(notifica.getNome().substring(0,1).toUpperCase()+notifica.getNome().substring(1,2));

    RoundRectView layoutImageIniziale = rowView.findViewById(R.id.layoutImageIniziale);
    // tipo must parse as an integer. The values 1 to 5 each pick a category color, and any other
    // number keeps the layout's default background.
    switch (Integer.parseInt(notifica.getTipo())) {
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

    return rowView;
  }

}

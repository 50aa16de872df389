/*
 * Lists alert rows for documents whose full expiry date has passed or whose reminder window has
 * opened, using the same noon-of-expiry timing that MainFragment uses for its alarms.
 * creaListaNotifiche rebuilds the rows and the click handler from the database on create and on
 * each resume. A tapped row opens SingoloActivity for its document. The back arrow and the back
 * key both store "fase_avvio" as "main" and ask MainActivity to switch fragments.
 */
package com.minelor.foi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.minelor.foi.MainActivity;
import com.minelor.foi.R;
import com.minelor.foi.SingoloActivity;
import com.minelor.foi.adapter.NotificaAdapter;
import com.minelor.foi.model.DocumentoModel;
import com.minelor.foi.tipi.Documento;
import com.minelor.foi.tipi.Notifica;
import com.minelor.foi.tipi.Utils;

import java.util.ArrayList;
import java.util.List;

public class NotificheFragment extends GeneralFragment {

    private View myView;
    /**
     * Found by id in onCreateView; every other member that touches the list needs this to be set
     * first.
     */
    private ListView listViewNotifiche;

    private ImageButton btnLeftNotifica;

    /**
     * Row positions index this list directly in the click handler.
     */
    private ArrayList<Notifica> notificheArray;
    private NotificaAdapter notificheAdapter;
    private SharedPreferences sharedPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_notifiche, container, false);
        sharedPrefs = getActivity().getSharedPreferences("preference", Context.MODE_PRIVATE);

        listViewNotifiche = myView.findViewById(R.id.listViewNotifiche);

        btnLeftNotifica = myView.findViewById(R.id.btnLeftNotifica);
        // The back arrow goes through ritornaMain, the same path as the system back key.
        btnLeftNotifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ritornaMain();
            }
        });

        // Builds the list once here; onResume rebuilds it again on each return.
        creaListaNotifiche();

        return myView;
    }

    /**
     * With no documents the list is emptied, so no row of a deleted document remains.
     */
    private void creaListaNotifiche() {
        Log.i("NUMERO", "Numero: " + DocumentoModel.getNumberOfDocuments());

        if (DocumentoModel.getNumberOfDocuments() > 0) {

            notificheArray = new ArrayList<>();

            List<DocumentoModel> elencoDocumenti = DocumentoModel.getAllAlphabeticalOrder();
            for (int i = 0; i < elencoDocumenti.size(); i++) {
                Documento tmpDocumento = new Documento(elencoDocumenti.get(i));

                // Documents whose expiry is not a full 10-character date never produce a row.
                if (tmpDocumento.getScadenza().length() == 10) {

                    long secondiFromScadenza = Utils.getDifferenceDataScadenzaFromNow(tmpDocumento.getScadenza() + " 12:00:00");

                    // Exactly zero seconds counts as expired and falls into the else branch.
                    if (secondiFromScadenza > 0) {

                        if (!tmpDocumento.getPromemoria().equals("0")) {

                            // For example, expiry in 5 days (432000 s) with reminder 720 gives
                            // 432000 − 2592000 = −2160000, so a row is added.
                            long delayPromemoriaFromNow = secondiFromScadenza - Utils.getSecondiFromOrePromemoria(tmpDocumento.getPromemoria());
                            // Negative means now is past expiry minus the reminder hours, i.e.
                            // inside the reminder window.
                            if (delayPromemoriaFromNow < 0) {
                                String textNotifica = String.format(getString(R.string.testo_riga_notifica_prossima_scandenza_documento), tmpDocumento.getName());
                                String subText = String.format(getString(R.string.note_riga_notifica_documento), Utils.convertiDatePerListaDocumenti(tmpDocumento.getScadenza()));
                                // The row keeps the document id so a tap can open that document.
                                Notifica nuovaNotifica = new Notifica(tmpDocumento.getItemId(), textNotifica, subText, tmpDocumento.getTipo());

                                notificheArray.add(nuovaNotifica);
                            }
                        }

                    } else {
                        // An expired document always gets a row, whether or not a reminder is set.
                        String textNotifica = String.format(getString(R.string.testo_riga_notifica_documento_scaduto), tmpDocumento.getName());
                        String subText = String.format(getString(R.string.note_riga_notifica_documento), Utils.convertiDatePerListaDocumenti(tmpDocumento.getScadenza()));
                        Notifica nuovaNotifica = new Notifica(tmpDocumento.getItemId(), textNotifica, subText, tmpDocumento.getTipo());

                        notificheArray.add(nuovaNotifica);
                    }

                }
            }

            // A new adapter on each rebuild, so rows of changed documents are recalculated.
            notificheAdapter = new NotificaAdapter(getActivity().getApplicationContext(), notificheArray);

            listViewNotifiche.setAdapter(notificheAdapter);

            listViewNotifiche.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every row is a document, so unlike the main list there is no header check.
                    Notifica tempNotifica = notificheArray.get(position);

                    Intent intent = new Intent(getActivity(), SingoloActivity.class);
                    intent.putExtra("id_documento", tempNotifica.getId());
                    intent.putExtra("is_new", false);
                    startActivity(intent);
                }
            });

        } else {
            listViewNotifiche.setAdapter(null);
        }
    }

    @Override
    public void onResume() {
        // The list is rebuilt before the superclass runs, so returning from SingoloActivity shows
        // current data.
        creaListaNotifiche();
        super.onResume();
    }

    private void ritornaMain() {
        Log.i("CLICK", "Fatto Click su btnLeftNotifica");

        SharedPreferences.Editor editor = sharedPrefs.edit();
        // apply updates the in-memory preferences at once, so impostaFragmentCorretto already sees
        // "main".
        editor.putString("fase_avvio", "main");
        editor.apply();

        ((MainActivity) getActivity()).impostaFragmentCorretto();
    }

    @Override
    public void onBackPressed() {
        // The phase and fragment switch happen before the superclass handles the back press.
        ritornaMain();
        super.onBackPressed();
    }

}

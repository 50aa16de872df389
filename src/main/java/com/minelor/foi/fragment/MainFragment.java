/*
 * Shows the stored documents as an alphabetical list with letter headers, or a placeholder when
 * there are none, and keeps one exact alarm per expiry date and per reminder matched to that list.
 * Resume, search submit and a confirmed delete all run creaListaDocumenti. It rebuilds the
 * adapter, rewires the search and click listeners, then calls impostaNotifichePromemoria to
 * reschedule every alarm and set the bell icon. Each alarm goes through scheduleNotification,
 * which takes a fresh id from the "notification_id" counter in the private "preference" file. The
 * header buttons store a "fase_avvio" value and hand control back to MainActivity to switch
 * fragments, and a banner ad loads unless Utils reports ad removal.
 */
package com.minelor.foi.fragment;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.minelor.foi.MainActivity;
import com.minelor.foi.MyApplication;
import com.minelor.foi.R;
import com.minelor.foi.SingoloActivity;
import com.minelor.foi.adapter.DocumentoAdapter;
import com.minelor.foi.model.DocumentoModel;
import com.minelor.foi.model.FotoModel;
import com.minelor.foi.tipi.Documento;
import com.minelor.foi.tipi.InterfaceDocumento;
import com.minelor.foi.tipi.NotificationPublisher;
import com.minelor.foi.tipi.SezioneDocumento;
import com.minelor.foi.tipi.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class MainFragment extends GeneralFragment {

    /**
     * Root view inflated in onCreateView and used as the ButterKnife binding source.
     */
    private View myView;

    /**
     * Exactly one of layoutMain and layoutPlaceholder is visible at a time, as chosen by
     * visualizzaPlaceholderOrList.
     */
    @BindView(R.id.layoutMain) RelativeLayout layoutMain;
    @BindView(R.id.layoutPlaceholder) RelativeLayout layoutPlaceholder;

    @BindView(R.id.listViewDocumenti) ListView listViewDocumenti;
    @BindView(R.id.searchView) SearchView searchView;
    @BindView(R.id.btnNotifiche) ImageButton btnNotifiche;
    @BindView(R.id.adView) AdView adView;
    @BindView(R.id.fabAddNuovoDocumento) FloatingActionButton fabAddNuovoDocumento;
    @BindView(R.id.btnGoPreferenze) ImageButton btnGoPreferenze;

    /**
     * Holds SezioneDocumento headers and Documento rows in display order. List positions index it
     * directly, so the click handlers check isSection before casting.
     */
    private ArrayList<InterfaceDocumento> documentoArray;
    private DocumentoAdapter documentoAdapter;
    /**
     * Private "preference" file, also opened by NotificheFragment; it holds "fase_avvio" and the
     * "notification_id" counter.
     */
    private SharedPreferences sharedPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        myView = inflater.inflate(R.layout.fragment_main, container, false);
        // Binding must happen before checkVisualizzazioneBanner, which reads adView.
        ButterKnife.bind(this, myView);

        // Set here so it is ready before onResume, whose list rebuild ends in getNewIdNotification
        // reading these preferences.
        sharedPrefs = getActivity().getSharedPreferences("preference", Context.MODE_PRIVATE);

        checkVisualizzazioneBanner();

        return myView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built on resume, so a document saved or deleted in SingoloActivity shows on return.
        creaListaDocumenti();
    }

    private void checkVisualizzazioneBanner() {
        // Either hides the banner entirely or starts an ad request; nothing else depends on the
        // choice.
        if (Utils.isRimozionePubblicitaOK()) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @OnClick(R.id.fabAddNuovoDocumento)
    public void goAddDocumento(View v) {
        Intent intent = new Intent(getActivity(), SingoloActivity.class);
        // A new document is signalled by id 0 together with is_new true; the list click passes a
        // real id with is_new false.
        intent.putExtra("id_documento", 0L);
        intent.putExtra("is_new", true);
        startActivity(intent);
    }

    @OnClick(R.id.btnGoPreferenze)
    public void goImpostazioni(View v) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // apply updates the in-memory preferences at once, so impostaFragmentCorretto already sees
        // the new phase. The cast throws ClassCastException if the host activity is not a
        // MainActivity.
        editor.putString("fase_avvio", "impostazioni");
        editor.apply();

        ((MainActivity) getActivity()).impostaFragmentCorretto();
    }

    @OnClick(R.id.btnNotifiche)
    public void goNotifiche(View v) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Same pattern as goImpostazioni, but stores the phase "notifiche".
        editor.putString("fase_avvio", "notifiche");
        editor.apply();

        ((MainActivity) getActivity()).impostaFragmentCorretto();
    }

    /**
     * Rebuilds the whole list and all alarms; called on resume, on search submit and after a
     * delete, so every path leaves list, alarms and bell icon in step with the database.
     */
    private void creaListaDocumenti() {
        Log.i("NUMERO", "Numero: " + DocumentoModel.getNumberOfDocuments());

        // Only this branch touches the adapter and listeners; with zero documents the old adapter
        // stays on the hidden list.
        if (DocumentoModel.getNumberOfDocuments() > 0) {
            visualizzaPlaceholderOrList(true);

            // A fresh list on each rebuild, so repeated calls never duplicate rows or headers.
            documentoArray = new ArrayList<>();

            List<DocumentoModel> elencoDocumenti = DocumentoModel.getAllAlphabeticalOrder();
            // Starting from "" means the first document gets a header whenever its first character
            // is non-empty, because any non-empty string compares greater than "".
            String currentSectionName = "";
            for (int i = 0; i < elencoDocumenti.size(); i++) {
                Documento tmpDocumento = new Documento(elencoDocumenti.get(i));

                // A header is added only when the lower-cased first character sorts after the
                // current one. For example, with current "a" a document starting with "B" gives
                // "a".compareTo("b") < 0 and adds header "B". A second "b" gives 0 and adds
                // nothing.
                if (currentSectionName.compareTo(tmpDocumento.getFirstChar().toLowerCase()) < 0) {
                    currentSectionName = tmpDocumento.getFirstChar().toLowerCase();
                    documentoArray.add(new SezioneDocumento(currentSectionName.toUpperCase()));
                }

                documentoArray.add(tmpDocumento);
            }

            // The adapter receives this fragment as well as the rows.
            documentoAdapter = new DocumentoAdapter(getActivity().getApplicationContext(), documentoArray, MainFragment.this);

            listViewDocumenti.setAdapter(documentoAdapter);

            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

            // Binds the search box to the activity's searchable configuration and keeps it
            // expanded rather than shown as an icon.
            if (null != searchView) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                searchView.setIconifiedByDefault(false);
            }

            SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

                public boolean onQueryTextChange(String newText) {
                    // Typing only filters the current adapter; the database is not read again.
                    documentoAdapter.getFilter().filter(newText);
                    return true;
                }

                public boolean onQueryTextSubmit(String query) {
                    // Submitting rebuilds everything, which installs a new unfiltered adapter and
                    // reschedules all alarms.
                    creaListaDocumenti();
                    return true;
                }

            };

            searchView.setOnQueryTextListener(queryTextListener);

            listViewDocumenti.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Header rows are ignored; only a document row opens SingoloActivity with its
                    // id.
                    InterfaceDocumento tempDocumentoRaw = documentoArray.get(position);

                    if (!tempDocumentoRaw.isSection()) {
                        Documento tempDocumento = (Documento) documentoArray.get(position);

                        Intent intent = new Intent(getActivity(), SingoloActivity.class);
                        intent.putExtra("id_documento", tempDocumento.getItemId());
                        intent.putExtra("is_new", false);
                        startActivity(intent);
                    }
                }
            });

            listViewDocumenti.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    InterfaceDocumento tempDocumentoRaw = documentoArray.get(position);

                    if (!tempDocumentoRaw.isSection()) {
                        final Documento tempDocumento = (Documento) tempDocumentoRaw;
                        // Captured as a final local because the dialog callback runs later, after
                        // this listener has returned.
                        final long idThisDocumento = tempDocumento.getItemId();

                        new MaterialDialog.Builder(getActivity())
                                .title(R.string.dialog_eliminazione_documento_title)
                                .content(getString(R.string.dialog_eliminazione_documento_content_name, tempDocumento.getName()))
                                .positiveText(R.string.dialog_eliminazione_documento_btn_elimina)
                                .negativeText(R.string.dialog_eliminazione_documento_btn_annulla)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Deletes the record first, then its photos, which are
                                        // keyed by the document id as a string.
                                        DocumentoModel tmpDocumento = DocumentoModel.findById(DocumentoModel.class, idThisDocumento);
                                        tmpDocumento.delete();

                                        FotoModel.deleteAllFotoByIdDocumento(String.valueOf(idThisDocumento));

                                        // The rebuild refreshes the list and also cancels and
                                        // reschedules alarms, so the deleted document's alarms are
                                        // gone.
                                        creaListaDocumenti();
                                    }
                                })
                                .show();
                    }

                    // Returning true consumes the long press, including on header rows, so no
                    // normal click follows it.
                    return true;
                }
            });

        } else {

            visualizzaPlaceholderOrList(false);

        }

        // Runs in both branches, so with no documents left all alarms are still cleared and the
        // bell turns off.
        impostaNotifichePromemoria();
    }

    /**
     * Cancels all pending alarms through Utils, then walks every document with a full 10-character
     * expiry date. It schedules an expiry alarm for noon of that day and, if a reminder is set, a
     * second alarm that many hours earlier. It counts documents already expired or inside their
     * reminder window to decide the bell icon.
     */
    private void impostaNotifichePromemoria() {
        // CLEAR ALL NOTIFICATIONS
        Utils.clearAllPendingIntent();

        Log.i("NOTIFICA", "Impostazione Notifiche");
        int numDocumenti = DocumentoModel.getNumberOfDocuments();
        int numNotificheAttive = 0;
        if (numDocumenti > 0) {
            List<DocumentoModel> elencoDocumenti = DocumentoModel.getAllAlphabeticalOrder();
            Documento tmpDocumento = null;

            for (int i = 0; i < elencoDocumenti.size(); i++) {
                tmpDocumento = new Documento(elencoDocumenti.get(i));

                Log.i("NOTIFICA", "Promemoria settato: " + tmpDocumento.getPromemoria());
                Log.i("NOTIFICA", "Scadenza settato: " + tmpDocumento.getScadenza());

                // SOLO SE LA SCADENZA E' UNA DATA COMPLETA (10 CARATTERI)
                if (tmpDocumento.getScadenza().length() == 10) {
                    // The time is fixed at noon of the expiry day. A positive result means the
                    // expiry is still ahead, as the worked example below assumes.
                    long secFromScadenza = Utils.getDifferenceDataScadenzaFromNow(tmpDocumento.getScadenza() + " 12:00:00");
                    Log.i("NOTIFICA", "secFromScadenza: " + secFromScadenza);

                    // NOTIFICA PER GIORNO IN CUI SCADE
                    scheduleNotification(getNotificationScadenza(tmpDocumento), getDelayNotificationScadenza(tmpDocumento));

                    if (!tmpDocumento.getPromemoria().equals("0")) {
                        // Reminder fires the stored number of hours before expiry; e.g. expiry in
                        // 10 days (864000 s) with a 30-day reminder (720) gives -1728000, already
                        // inside the window.
                        long delayPromemoriaFromNow = secFromScadenza - Utils.getSecondiFromOrePromemoria(tmpDocumento.getPromemoria());
                        Log.i("NOTIFICA", "delayPromemoriaFromNow: " + delayPromemoriaFromNow);

                        if (delayPromemoriaFromNow < 0) {
                            // Notifica già scaduta
                            numNotificheAttive++;
                        }

                        // NOTIFICA PROMEMORIA X GIORNI PRIMA DELLA SCADENZA
                        scheduleNotification(getNotificationPromemoria(tmpDocumento), getDelayNotificationPromemoria(tmpDocumento));
                    }

                    if (secFromScadenza < 0) {
                        // Se già scaduto aggiungi al conto
                        numNotificheAttive++;
                    }
                }

            }
        }
        // A document both expired and inside its reminder window adds 2, but only whether the
        // count is above zero matters here.
        if (numNotificheAttive > 0) {
            btnNotifiche.setImageResource(R.drawable.ic_notifications_on);
        } else {
            btnNotifiche.setImageResource(R.drawable.ic_notifications_off);
        }
    }

    /**
     * Schedules an exact wake-up alarm delay seconds from now that broadcasts the notification and
     * its id to NotificationPublisher.
     */
    private void scheduleNotification(Notification notification, int delay) {
        Log.i("NOTIFICA", "Schedulo la notifica");

        // The id doubles as the PendingIntent request code, so each alarm gets its own
        // PendingIntent instead of replacing the previous one. FLAG_ONE_SHOT lets that
        // PendingIntent be sent only once.
        int idThisNotification = getNewIdNotification();

        Intent notificationIntent = new Intent(MyApplication.getContext(), NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, idThisNotification);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getContext(), idThisNotification, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        // Records the new id through Utils after the PendingIntent is built.
        Utils.addPendingIntentSharedPreferences(idThisNotification);

        AlarmManager alarmManager= (AlarmManager) MyApplication.getContext().getSystemService(Context.ALARM_SERVICE);

        Calendar cal = GregorianCalendar.getInstance();
        // delay is in seconds from now; a negative value yields a time in the past.
        cal.add(Calendar.SECOND, delay);

        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }

    private Notification getNotificationPromemoria(Documento documento) {
        // The reminder text is filled with the document name and its expiry date formatted for
        // display, and goes to the reminder channel.
        String content = String.format(getString(R.string.testo_notifica_scandenza_documento), documento.getName(), Utils.formattaDataPerVisualizzazione(documento.getScadenza()));
        Log.i("NOTIFICA", "Creo la notifica promemoria");
        return createMyNotificationBuilder(content, getString(R.string.channel_id_promemoria), getString(R.string.channel_name_promemoria)).build();
    }

    private Notification getNotificationScadenza(Documento documento) {
        // The expiry-day text takes only the document name and goes to the expiry channel.
        String content = String.format(getString(R.string.testo_notifica_promemoria_documento), documento.getName());
        Log.i("NOTIFICA", "Creo la notifica scadenza");
        return createMyNotificationBuilder(content, getString(R.string.channel_id_scadenza), getString(R.string.channel_name_scadenza)).build();
    }

    private NotificationCompat.Builder createMyNotificationBuilder(String notificationText, String channelID, String channelName) {
        // Channels exist only from Android O; creating a channel whose id already exists does not
        // add a duplicate, so calling this for each notification is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelID, channelName, importance);
            NotificationManager notificationManager = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        // The channel id is passed on all versions; earlier Android versions ignore it.
        return new NotificationCompat.Builder(MyApplication.getContext(), channelID)
                .setContentTitle(getString(R.string.app_name))
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                .setContentText(notificationText)
                .setSmallIcon(R.mipmap.ic_launcher_round);
    }

    /**
     * Restituisce il prossimo id notifica
     * e conseguentemente aumenta lo stesso anche nelle shared preferences
     *
     * @return int rappresentante l'id di una nuova notifica
     */
    private int getNewIdNotification() {
        // The stored value defaults to 1, so the first id returned is 2; each call increments it,
        // and nothing here resets it.
        int numberIdNot = sharedPrefs.getInt("notification_id", 1) + 1;
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("notification_id", numberIdNot);
        // commit writes to disk before returning, unlike the apply calls used for "fase_avvio".
        editor.commit();
        return numberIdNot;
    }

    private int getDelayNotificationPromemoria(Documento documento) {
        // Same formula as delayPromemoriaFromNow in impostaNotifichePromemoria, narrowed to int
        // because scheduleNotification adds it as seconds.
        return (int) (Utils.getDifferenceDataScadenzaFromNow(documento.getScadenza() + " 12:00:00") - Utils.getSecondiFromOrePromemoria(documento.getPromemoria()));
    }

    private int getDelayNotificationScadenza(Documento documento) {
        // Seconds from now to noon of the expiry day, narrowed to int for scheduleNotification.
        return (int) (Utils.getDifferenceDataScadenzaFromNow(documento.getScadenza() + " 12:00:00"));
    }

    private void visualizzaPlaceholderOrList(boolean visualizzaList) {
        if (visualizzaList) {
            layoutMain.setVisibility(View.VISIBLE);
            layoutPlaceholder.setVisibility(View.GONE);
        } else {
            layoutMain.setVisibility(View.GONE);
            layoutPlaceholder.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Robolectric tests for expiry reminders. They cover the alarms scheduled when the document list
 * is built, the notification an alarm posts, the bell icon, and the notifications screen.
 * Documents are saved with an expiry date as yyyy-MM-dd (or empty) and a reminder lead in hours as
 * the fourth argument. Times are taken at noon of a day offset from today, so expected alarm times
 * can be compared within a few seconds.
 */
package com.minelor.foi;

import static com.minelor.foi.Schermo.avvia;
import static com.minelor.foi.Schermo.clicca;
import static com.minelor.foi.Schermo.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.foi.model.DocumentoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromemoriaTest {

    /**
     * Noon of today plus the given number of days (negative for the past); milliseconds are left
     * as they are.
     */
    private static Calendar mezzogiorno(int giorniDaOggi) {
        Calendar giorno = Calendar.getInstance();
        giorno.add(Calendar.DAY_OF_MONTH, giorniDaOggi);
        giorno.set(Calendar.HOUR_OF_DAY, 12);
        giorno.set(Calendar.MINUTE, 0);
        giorno.set(Calendar.SECOND, 0);
        return giorno;
    }

    /**
     * The same day formatted as the documents store it, e.g. 2 days from today.
     */
    private static String data(int giorniDaOggi) {
        return new SimpleDateFormat("yyyy-MM-dd").format(mezzogiorno(giorniDaOggi).getTime());
    }

    private static ShadowAlarmManager allarmi() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so comparing them by
     * identity tells whether the bell shows the "on" icon.
     */
    private static boolean campanellaAccesa(MainActivity main) {
        ImageButton campanella = main.findViewById(R.id.btnNotifiche);
        return campanella.getDrawable().getConstantState()
                == main.getDrawable(R.drawable.ic_notifications_on).getConstantState();
    }

    @Test
    public void ogniCostruzioneDellaListaRiprogrammaGliAllarmi() {
        // Expires in 10 days with a 168-hour (7-day) reminder; the second document has no date and
        // gets no alarm.
        new DocumentoModel("Patente", "", data(10), "168", "3").save();
        new DocumentoModel("Tessera", "", "", "0", "1").save();
        ActivityController<MainActivity> main = avvia();
        // Pausing and resuming rebuilds the list a second time, yet only two alarms may exist
        // afterwards.
        main.pause().resume();
        idle();

        List<ShadowAlarmManager.ScheduledAlarm> programmati = allarmi().getScheduledAlarms();
        assertEquals(2, programmati.size());
        long scadenza = mezzogiorno(10).getTimeInMillis();
        // The reminder fires 168 h before noon of day 10, i.e. at noon of day 3.
        long promemoria = scadenza - 168 * 3600 * 1000L;
        for (ShadowAlarmManager.ScheduledAlarm allarme : programmati) {
            assertEquals(AlarmManager.RTC_WAKEUP, allarme.getType());
            // Each alarm is matched to whichever expected time it is within 5 s of, then checked
            // against that time.
            long atteso = Math.abs(allarme.getTriggerAtMs() - scadenza) < 5000 ? scadenza : promemoria;
            assertTrue(Math.abs(allarme.getTriggerAtMs() - atteso) < 5000);
        }
    }

    @Test
    public void lAllarmePubblicaLaNotificaConIlSuoIdECanale() throws Exception {
        // Expired yesterday, no reminder lead.
        new DocumentoModel("Patente", "", data(-1), "0", "3").save();
        avvia();

        // Fires the scheduled alarm by sending its PendingIntent.
        allarmi().getNextScheduledAlarm().operation.send();
        idle();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> pubblicate = shadowOf(manager).getAllNotifications();
        assertEquals(1, pubblicate.size());
        assertEquals("scadenza", pubblicate.get(0).getChannelId());
        assertEquals("Il documento Patente scade oggi", pubblicate.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The notification is posted under the id stored in notification_id.
        int id = RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE).getInt("notification_id", 0);
        assertEquals(pubblicate.get(0), shadowOf(manager).getNotification(id));
    }

    @Test
    public void campanellaAccesaSoloPerScadutiOInPromemoria() {
        Object[][] casi = {
                {data(-1), "0", true},      // scaduto
                {data(3), "168", true},     // dentro il promemoria
                {data(30), "168", false},   // fuori dal promemoria
                {data(3), "0", false},      // senza promemoria
                {"", "24", false},          // senza data
        };
        // Each case starts from an empty database and a freshly started activity; the failure
        // message names the inputs.
        for (Object[] caso : casi) {
            DocumentoModel.deleteAllDocuments();
            new DocumentoModel("Patente", "", (String) caso[0], (String) caso[1], "3").save();
            MainActivity main = avvia().get();
            assertEquals("scadenza " + caso[0] + " promemoria " + caso[1], caso[2], campanellaAccesa(main));
        }
    }

    @Test
    public void schermoNotificheElencaScadutiEInPromemoria() {
        // Expired 2 days ago; due in 5 days, which is inside the 7-day reminder; due in 40 days,
        // which is outside it.
        new DocumentoModel("Bollo", "", data(-2), "0", "3").save();
        long vicino = new DocumentoModel("Carta", "", data(5), "168", "1").save();
        new DocumentoModel("Patente", "", data(40), "168", "3").save();
        ActivityController<MainActivity> main = avvia();
        clicca(main.get(), R.id.btnNotifiche);

        ListView lista = main.get().findViewById(R.id.listViewNotifiche);
        // Only the expired and the nearby documents are listed, the expired one first.
        assertEquals(2, lista.getAdapter().getCount());
        TextView titolo = lista.getAdapter().getView(0, null, lista).findViewById(R.id.labelTitoloNotifica);
        assertEquals("Bollo è scaduto", titolo.getText().toString());
        TextView nota = lista.getAdapter().getView(1, null, lista).findViewById(R.id.labelNotaNotifica);
        assertTrue(nota.getText().toString().startsWith("Scadenza: "));

        // Tapping the nearby document opens it as an existing document by its id.
        lista.performItemClick(null, 1, 1);
        Intent apertura = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(vicino, apertura.getLongExtra("id_documento", 0));
        assertFalse(apertura.getBooleanExtra("is_new", true));

        // deleting the document from its screen leaves no stale row on return
        DocumentoModel.deleteAllDocuments();
        // Resuming rebuilds the list from the now empty database, which leaves no adapter at all.
        main.pause().resume();
        idle();
        assertNull(lista.getAdapter());

        // Back, and the left button of the notifications header, both return to the document list.
        main.get().onBackPressed();
        idle();
        assertNotNull(main.get().findViewById(R.id.listViewDocumenti));
        clicca(main.get(), R.id.btnNotifiche);
        clicca(main.get(), R.id.btnLeftNotifica);
        assertNotNull(main.get().findViewById(R.id.listViewDocumenti));
    }
}

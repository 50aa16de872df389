/*
 * Robolectric tests for the settings shown inside MainActivity after btnGoPreferenze. They cover
 * the version label and the ways back to the list, setting, changing and deleting the PIN, the
 * fingerprint row and switch, wiping all data, and the support mail. Settings live in the shared
 * preferences file "preference" under keys such as impostazione_password and
 * impostazione_abilitazione_fingerprint. Tests seed those keys before opening the screen and read
 * them back after pressing dialog buttons. Each dialog is driven by filling fields on the dialog
 * currently shown and pressing one of its buttons.
 */
package com.minelor.foi;

import static com.minelor.foi.Schermo.clicca;
import static com.minelor.foi.Schermo.dialog;
import static com.minelor.foi.Schermo.idle;
import static com.minelor.foi.Schermo.premi;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.minelor.foi.model.DocumentoModel;
import com.minelor.foi.model.FotoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImpostazioniTest {

    /**
     * The settings open inside the same activity, which is why tests then look for the list view
     * to be missing.
     */
    private static MainActivity impostazioni() {
        MainActivity main = Schermo.avvia().get();
        clicca(main, R.id.btnGoPreferenze);
        return main;
    }

    /** The settings screen with PIN 1234 and the fingerprint switch already on. */
    private static MainActivity impostazioniConPinEImpronta() {
        // An activity that is built but never set up serves only as a Context. commit writes the
        // values synchronously, so they are already there when impostazioni starts the real
        // activity.
        preferenze(Robolectric.buildActivity(MainActivity.class).get()).edit()
                .putString("impostazione_password", "1234").putBoolean("impostazione_abilitazione_fingerprint", true).commit();
        return impostazioni();
    }

    /**
     * The file name and mode the app's settings are read from in these tests.
     */
    private static SharedPreferences preferenze(Context context) {
        return context.getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    /**
     * Fills a field on the dialog currently shown; a dialog must be open.
     */
    private static void scrivi(int campo, String testo) {
        ((EditText) dialog().findViewById(campo)).setText(testo);
    }

    /**
     * The PIN button label reads "set" when no PIN exists and "modify" once one is stored.
     */
    private static String testoPin(MainActivity main) {
        return ((TextView) main.findViewById(R.id.testoSetPin)).getText().toString();
    }

    @Test
    public void laRotellaApreLeImpostazioniEIndietroTornaAllaLista() {
        MainActivity main = impostazioni();
        // The version label shows "v." followed by the version, which the mail test uses as 1.0.3.
        assertEquals("v.1.0.3", ((TextView) main.findViewById(R.id.labelVersione)).getText().toString());
        // While the settings are shown, the document list is not in the view hierarchy.
        assertNull(main.findViewById(R.id.listViewDocumenti));

        // Back returns to the list instead of finishing the activity.
        main.onBackPressed();
        idle();
        assertNotNull(main.findViewById(R.id.listViewDocumenti));
        assertFalse(main.isFinishing());

        clicca(main, R.id.btnGoPreferenze);
        // The left button of the settings header also returns to the list.
        clicca(main, R.id.btnLeftImpostazioni);
        assertNotNull(main.findViewById(R.id.listViewDocumenti));
    }

    @Test
    public void impostaPinDiAlmenoQuattroCaratteriScrittoDueVolte() {
        MainActivity main = impostazioni();
        assertEquals(main.getString(R.string.impostazioni_setta_pin), testoPin(main));
        // Two rejected cases: a PIN of only three characters typed the same twice, and a
        // four-character PIN whose confirmation differs.
        String[][] prove = {{"123", "123"}, {"1234", "1243"}};
        for (String[] prova : prove) {
            clicca(main, R.id.btnSetPin);
            scrivi(R.id.textPasswordNew, prova[0]);
            scrivi(R.id.textPasswordConfirm, prova[1]);
            premi(dialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(main.getString(R.string.impostazioni_errore_password), ShadowToast.getTextOfLatestToast());
            // A rejected attempt shows the error toast and stores nothing.
            assertEquals("", preferenze(main).getString("impostazione_password", ""));
        }

        clicca(main, R.id.btnSetPin);
        scrivi(R.id.textPasswordNew, "1234");
        scrivi(R.id.textPasswordConfirm, "1234");
        premi(dialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals("1234", preferenze(main).getString("impostazione_password", ""));
        // Storing a PIN also switches on impostazione_blocco_uscita.
        assertTrue(preferenze(main).getBoolean("impostazione_blocco_uscita", false));
        assertEquals(main.getString(R.string.impostazioni_modifica_pin), testoPin(main));
    }

    @Test
    public void modificaEdEliminaControllanoIlVecchioPin() {
        MainActivity main = impostazioniConPinEImpronta();

        // A wrong old PIN ("9999") leaves 1234 in place; the right one replaces it with 5678.
        for (String vecchio : new String[]{"9999", "1234"}) {
            clicca(main, R.id.btnSetPin);
            // With a PIN stored, btnSetPin first opens a choice dialog. Its positive button leads
            // to the change dialog with old, new and confirm fields.
            premi(dialog(), DialogInterface.BUTTON_POSITIVE);
            scrivi(R.id.textPasswordOld, vecchio);
            scrivi(R.id.textPasswordNew, "5678");
            scrivi(R.id.textPasswordConfirm, "5678");
            premi(dialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(vecchio.equals("9999") ? "1234" : "5678", preferenze(main).getString("impostazione_password", ""));
        }

        // The PIN is now 5678, so "1234" fails and "5678" deletes it.
        for (String vecchio : new String[]{"1234", "5678"}) {
            clicca(main, R.id.btnSetPin);
            // The negative button of the choice leads to the delete dialog, which has only the
            // old-PIN field.
            premi(dialog(), DialogInterface.BUTTON_NEGATIVE);
            scrivi(R.id.textPasswordOld, vecchio);
            premi(dialog(), DialogInterface.BUTTON_POSITIVE);
            // The PIN is still set after the wrong attempt and empty after the right one.
            assertEquals(vecchio.equals("1234"), preferenze(main).getString("impostazione_password", "").length() > 0);
        }

        assertEquals("", preferenze(main).getString("impostazione_password", ""));
        // Deleting the PIN also turns fingerprint off. The default of true means false can only
        // come from a stored value.
        assertFalse(preferenze(main).getBoolean("impostazione_abilitazione_fingerprint", true));
        assertFalse(((Switch) main.findViewById(R.id.switchAbilitatoFingerPrint)).isChecked());
        assertEquals(main.getString(R.string.impostazioni_setta_pin), testoPin(main));
    }

    @Test
    public void impronta_rigaSoloConLettoreEInterruttoreSoloConPin() {
        MainActivity main = impostazioni();
        // Without a fingerprint reader, the fingerprint row is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.layoutRigaFingerprint).getVisibility());

        Schermo.lettoreImpronte();
        // The row is checked again only after leaving and reopening the settings.
        main.onBackPressed();
        idle();
        clicca(main, R.id.btnGoPreferenze);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutRigaFingerprint).getVisibility());

        Switch interruttore = main.findViewById(R.id.switchAbilitatoFingerPrint);
        interruttore.setChecked(true);
        // Without a PIN, turning the switch on is undone at once and a toast explains why.
        assertFalse(interruttore.isChecked());
        assertEquals(main.getString(R.string.impostazioni_toast_inserimento_password_per_fingerprint), ShadowToast.getTextOfLatestToast());

        // The PIN is written straight to preferences; after that the switch stays on and the
        // setting is stored.
        preferenze(main).edit().putString("impostazione_password", "1234").commit();
        interruttore.setChecked(true);
        assertTrue(interruttore.isChecked());
        assertTrue(preferenze(main).getBoolean("impostazione_abilitazione_fingerprint", false));
    }

    @Test
    public void eliminaTuttiIDatiDopoLaConferma() {
        // One document with one photo, plus the PIN and fingerprint from
        // impostazioniConPinEImpronta, are all expected to be wiped.
        long id = new DocumentoModel("Patente", "", "", "0", "3").save();
        new FotoModel(String.valueOf(id), "foto").save();
        MainActivity main = impostazioniConPinEImpronta();

        clicca(main, R.id.btnEliminaDati);
        premi(dialog(), DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the confirmation deletes nothing.
        assertEquals(1, DocumentoModel.getNumberOfDocuments());
        clicca(main, R.id.btnEliminaDati);
        premi(dialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, DocumentoModel.getNumberOfDocuments());
        assertEquals(0, FotoModel.getNumberOfPhotos());
        // Wiping also clears the PIN and turns fingerprint off, and the screen reflects both.
        assertEquals("", preferenze(main).getString("impostazione_password", ""));
        assertEquals(main.getString(R.string.impostazioni_setta_pin), testoPin(main));
        assertFalse(((Switch) main.findViewById(R.id.switchAbilitatoFingerPrint)).isChecked());
    }

    @Test
    public void aiutoApreLaMailSoloSeCeUnaAppDiPosta() {
        MainActivity main = impostazioni();
        clicca(main, R.id.btnOttieniAiuto);
        // No installed app handles mailto, so nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Registers an activity with an ACTION_SENDTO, DEFAULT-category, mailto filter so that the
        // help intent resolves.
        ComponentName posta = new ComponentName("org.esempio.posta", "org.esempio.posta.Scrivi");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(posta);
        IntentFilter filtro = new IntentFilter(Intent.ACTION_SENDTO);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        filtro.addDataScheme("mailto");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(posta, filtro);
        clicca(main, R.id.btnOttieniAiuto);

        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{main.getString(R.string.indirizzo_email_supporto)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is the support subject string formatted with version 1.0.3.
        assertEquals(main.getString(R.string.oggetto_email_supporto, "1.0.3"), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

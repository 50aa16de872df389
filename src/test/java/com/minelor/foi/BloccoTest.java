/*
 * Robolectric tests of the lock flow. Each test stores a PIN in the "preference" file and drives
 * activity lifecycles, so that MyApplication's callbacks decide whether to start BloccoActivity.
 * They then read the next started intent from the shadow. The app's onCreate marks the first
 * resume as a return from the background, and stopping every activity marks the next resume the
 * same way.
 */
package com.minelor.foi;

import static com.minelor.foi.Schermo.clicca;
import static com.minelor.foi.Schermo.idle;
import static com.minelor.foi.Schermo.scegli;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BloccoTest {

    private static void impostaPin() {
        // commit writes synchronously, so the very next resume already sees the PIN "1234" and the
        // enabled lock flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE).edit()
                .putString("impostazione_password", "1234").putBoolean("impostazione_blocco_uscita", true).commit();
    }

    private static void tornaDalBackground(ActivityController<?> controller) {
        // Stopping the only started activity drops MyApplication's visible count to zero and sets
        // the returned-from-background flag; the following resume then runs the lock check.
        controller.pause().stop();
        controller.restart().resume();
        idle();
    }

    private static String avviata(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // launches in order, and null means nothing more was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static BloccoActivity blocco() {
        return Robolectric.buildActivity(BloccoActivity.class).setup().get();
    }

    @Test
    public void conIlPinAllAvvioChiedeLoSblocco() {
        impostaPin();
        // Because the app's onCreate already counts as a return from the background, the first
        // resume of MainActivity launches the lock screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(BloccoActivity.class.getName(), avviata(main));
    }

    @Test
    public void pinSbagliatoTieneIlBloccoQuelloGiustoRiapreLaSchermata() {
        impostaPin();
        // SingoloActivity is resumed first with the PIN set, so MyApplication saves its class name
        // as the last activity; the correct PIN later reopens that activity.
        Robolectric.buildActivity(SingoloActivity.class, new Intent().putExtra("is_new", true)).setup();
        BloccoActivity blocco = blocco();
        EditText pin = blocco.findViewById(R.id.editTextPin);

        pin.setText("0000");
        clicca(blocco, R.id.btnSblocca);
        assertEquals(blocco.getString(R.string.impostazioni_eliminazione_password_ko), ShadowToast.getTextOfLatestToast());
        assertFalse(blocco.isFinishing());

        pin.setText("1234");
        clicca(blocco, R.id.btnSblocca);
        assertTrue(blocco.isFinishing());
        assertEquals(SingoloActivity.class.getName(), avviata(blocco));
    }

    @Test
    public void ilRitornoDalBackgroundChiedeIlPin() {
        // The PIN is stored only after setup, so the first resume clears the background flag
        // without locking, which the null check confirms.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(avviata(main.get()));
        impostaPin();

        tornaDalBackground(main);

        assertEquals(BloccoActivity.class.getName(), avviata(main.get()));
    }

    @Test
    public void ilRitornoDallaGalleriaNonBlocca() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SingoloActivity> singolo = Robolectric.buildActivity(SingoloActivity.class, new Intent().putExtra("is_new", true)).setup();
        impostaPin();
        clicca(singolo.get(), R.id.btnCaricaNuovaFoto);
        // The second option of the chooser dialog leads to an ACTION_GET_CONTENT picker, which
        // sets the one-shot picker flag in the app.
        scegli(1);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(singolo.get()).getNextStartedActivity().getAction());

        // The first return, coming back from the picker, consumes that flag without locking. The
        // second return locks normally, which shows the flag applies only once.
        tornaDalBackground(singolo);
        assertNull(avviata(singolo.get()));

        tornaDalBackground(singolo);
        assertEquals(BloccoActivity.class.getName(), avviata(singolo.get()));
    }

    @Test
    public void indietroEsceDallApp() {
        impostaPin();
        BloccoActivity blocco = blocco();
        // finishAffinity marks the lock screen itself as finishing.
        blocco.onBackPressed();
        assertTrue(blocco.isFinishing());
    }

    @Test
    public void lImprontaRiconosciutaSblocca() {
        impostaPin();
        Schermo.lettoreImpronte();
        Application app = RuntimeEnvironment.getApplication();
        // The fingerprint setting is stored before the lock screen is built, so its onCreate
        // registers the authentication callback.
        app.getSharedPreferences("preference", Context.MODE_PRIVATE).edit().putBoolean("impostazione_abilitazione_fingerprint", true).commit();
        // Resuming MainActivity with the PIN set records it as the last activity, which is the
        // screen the fingerprint unlock should bring back.
        Robolectric.buildActivity(MainActivity.class).setup();
        BloccoActivity blocco = blocco();

        ShadowFingerprintManager lettore = Shadow.extract(app.getSystemService(FingerprintManager.class));
        // The shadow invokes onAuthenticationSucceeded on the callback BloccoActivity registered,
        // which runs the same unlock as a correct PIN.
        lettore.authenticationSucceeds();

        assertTrue(blocco.isFinishing());
        assertEquals(MainActivity.class.getName(), avviata(blocco));
    }
}

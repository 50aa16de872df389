package com.minelor.foi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Test helper: taps as a user does, letting the main looper run after each one. */
final class Schermo {

    private Schermo() {
    }

    /** Starts the app's main screen as the launcher does. */
    static ActivityController<MainActivity> avvia() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** Opens a document screen with the extras MainFragment gives it. */
    static SingoloActivity apri(Intent intent) {
        SingoloActivity singolo = Robolectric.buildActivity(SingoloActivity.class, intent).setup().get();
        idle();
        return singolo;
    }

    static void idle() {
        // Runs the tasks queued on the main looper so far; work posted by a tap or a dialog waits
        // for this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view; the looper must run after a tap or ButterKnife's debouncing drops the next. */
    static void clicca(Activity activity, int id) {
        try {
            activity.findViewById(id).performClick();
        } finally {
            // In finally, so queued work still runs when the view is missing and the tap throws.
            idle();
        }
    }

    static AlertDialog dialog() {
        // Null when no dialog has been shown; a dialog of another class throws ClassCastException.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void premi(AlertDialog dialog, int bottone) {
        // getButton gives null for a button the dialog lacks, so that throws NullPointerException.
        dialog.getButton(bottone).performClick();
        idle();
    }

    /** A device with a fingerprint reader, an enrolled finger and a secure lock screen. */
    static void lettoreImpronte() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager lettore = Shadow.extract(app.getSystemService(FingerprintManager.class));
        lettore.setIsHardwareDetected(true);
        lettore.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
    }

    static void scegli(int voce) {
        shadowOf(dialog()).clickOnItem(voce);
        idle();
    }
}

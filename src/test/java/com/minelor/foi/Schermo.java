package com.minelor.foi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Test helper: taps as a user does, letting the main looper run after each one. */
final class Schermo {

    private Schermo() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view; the looper must run after a tap or ButterKnife's debouncing drops the next. */
    static void clicca(Activity activity, int id) {
        try {
            activity.findViewById(id).performClick();
        } finally {
            idle();
        }
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void premi(AlertDialog dialog, int bottone) {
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

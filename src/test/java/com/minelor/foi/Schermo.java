package com.minelor.foi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.robolectric.shadows.ShadowAlertDialog;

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

    static void scegli(int voce) {
        shadowOf(dialog()).clickOnItem(voce);
        idle();
    }
}

/*
 * Shows a lock screen that accepts either the stored PIN or, when enabled and available, a
 * recognised fingerprint. Both paths end in sblocca(), which reopens the activity whose class name
 * MyApplication.onActivityResumed saved before it launched this screen, then finishes the lock
 * screen. The back button closes the task rather than getting past the lock.
 */
package com.minelor.foi;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.minelor.foi.tipi.Utils;

/**
 * Schermata di blocco: chiede il PIN, o l'impronta se abilitata, prima di riaprire l'app.
 */
public class BloccoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocco);

        final EditText editTextPin = (EditText) findViewById(R.id.editTextPin);
        findViewById(R.id.btnSblocca).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PIN is read from preferences on every tap, so a PIN changed elsewhere
                // applies without recreating the screen.
                String pin = getSharedPreferences("preference", Context.MODE_PRIVATE).getString("impostazione_password", "");
                if (editTextPin.getText().toString().equals(pin)) {
                    sblocca();
                } else {
                    // A wrong PIN clears the field and shows a toast, and the activity stays open
                    // so the user can try again as many times as needed.
                    editTextPin.setText("");
                    Toast.makeText(getApplicationContext(), R.string.impostazioni_eliminazione_password_ko, Toast.LENGTH_LONG).show();
                }
            }
        });

        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        // The fingerprint path is tried only when the app setting is on, the sensor exists and at
        // least one finger is enrolled; otherwise only the PIN button unlocks.
        if (Utils.isSettatoFingerPrint() && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
            // The crypto object, cancellation signal and handler are all null and the flags are
            // zero, so callbacks arrive on the main thread. Only success is handled, so failed
            // reads change nothing.
            fingerprintManager.authenticate(null, null, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    sblocca();
                }
            }, null);
        }
    }

    // riporta davanti la schermata su cui si trovava l'utente
    private void sblocca() {
        Intent intent = new Intent();
        intent.setClassName(this, Utils.getLastActivity());
        // REORDER_TO_FRONT brings the existing instance of the saved activity forward instead of
        // creating a new one, and finish() then removes the lock screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    // indietro esce dall'app
    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and the ones beneath it in the task, so back cannot
        // reveal the locked screen.
        finishAffinity();
    }
}

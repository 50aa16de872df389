package com.minelor.foi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Schermata premium: offre la rimozione della pubblicità.
 */
public class PremiumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
    }
}

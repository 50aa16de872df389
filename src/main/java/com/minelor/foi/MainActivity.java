package com.minelor.foi;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.minelor.foi.fragment.GeneralFragment;
import com.minelor.foi.fragment.ImpostazioniFragment;
import com.minelor.foi.fragment.MainFragment;
import com.minelor.foi.fragment.NotificheFragment;

/**
 * Activity principale: mostra il fragment scelto dalla preferenza "fase_avvio".
 */
public class MainActivity extends AppCompatActivity {

    private GeneralFragment fragmentAttivo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        impostaFragmentCorretto();
    }

    // mostra la lista, le notifiche o le impostazioni in base alla fase salvata
    public void impostaFragmentCorretto() {
        // Any value other than "impostazioni" or "notifiche", including a missing key, shows the
        // list.
        String faseAvvio = getSharedPreferences("preference", Context.MODE_PRIVATE).getString("fase_avvio", "main");
        if (faseAvvio.equals("impostazioni")) {
            fragmentAttivo = new ImpostazioniFragment();
        } else if (faseAvvio.equals("notifiche")) {
            fragmentAttivo = new NotificheFragment();
        } else {
            fragmentAttivo = new MainFragment();
        }
        // replace, not add, so each call leaves a single fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.layoutFragment, fragmentAttivo).commit();
    }

    // il back della lista chiude l'app, quello degli altri fragment lo gestisce il fragment
    @Override
    public void onBackPressed() {
        // Only the list lets the activity handle back, which closes it. Every other fragment
        // receives the press itself.
        if (fragmentAttivo instanceof MainFragment) {
            super.onBackPressed();
        } else {
            fragmentAttivo.onBackPressed();
        }
    }
}

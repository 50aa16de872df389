package com.minelor.foi.fragment;

import android.support.v4.app.Fragment;

/**
 * Classe di riferimento per tutti i fragment dell'applicazione
 */

public class GeneralFragment extends Fragment {

    /**
     * Does nothing by default; fragments override it to handle the back key.
     */
    public void onBackPressed(){

    }

}

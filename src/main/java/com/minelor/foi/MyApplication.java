package com.minelor.foi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.minelor.foi.tipi.Utils;
import com.orm.SugarContext;

/**
 * Classe Application: tiene il context per le classi di utilità, apre il database di Sugar ORM e,
 * con un PIN impostato, chiede lo sblocco all'avvio e a ogni ritorno dal background.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static Context context;
    // activity avviate e non ancora fermate: a zero l'app è in background
    private int activityVisibili;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so keeping it statically holds no
        // activity alive.
        context = getApplicationContext();
        SugarContext.init(this);

        // l'avvio conta come un ritorno dal background
        Utils.setValoreTornatoBackground(true);
        // Registered in onCreate, so the first activity's start and resume are counted too.
        registerActivityLifecycleCallbacks(this);
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityVisibili++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityVisibili--;
        // A rotation stops and restarts the activity, briefly dropping the count to zero.
        // isChangingConfigurations keeps that from counting as going to the background.
        if (activityVisibili == 0 && !activity.isChangingConfigurations()) {
            Utils.setValoreTornatoBackground(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Without the flag, moving between screens never triggers the lock.
        if (!getSharedPreferences("preference", Context.MODE_PRIVATE).getBoolean("tornato_background", false)) {
            return;
        }
        // Cleared before choosing a branch, so one return from the background causes at most one
        // check.
        Utils.setValoreTornatoBackground(false);
        if (Utils.isAperturaPickerImmagine()) {
            // ritorno dalla fotocamera o dalla galleria: nessun blocco
            Utils.setAperturaPickerImmagine(false);
        } else if (Utils.isSettatoPin() && Utils.isSettatoBloccoAvvio() && !(activity instanceof BloccoActivity)) {
            // The lock screen itself is excluded, otherwise resuming it would open another one.
            // The name saved here is the screen sblocca brings back.
            Utils.setLastActivity(activity.getClass().getName());
            activity.startActivity(new Intent(activity, BloccoActivity.class));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

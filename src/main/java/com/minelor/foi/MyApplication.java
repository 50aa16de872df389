package com.minelor.foi;

import android.app.Application;
import android.content.Context;

import com.orm.SugarContext;

/**
 * Classe Application: tiene il context per le classi di utilità e apre il database di Sugar ORM.
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        SugarContext.init(this);
    }

    public static Context getContext() {
        return context;
    }
}

package com.solrozo.monitor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.calrorio.app.IApplication;
import com.solrozo.R;

/**
 * The camera-monitoring module: keeps the application context the player opens streams with, and
 * writes the monitoring platform's address and account shipped with the app (string resources of
 * the same names) into the "config" prefs while those are unset.
 */
public class MonitorApplication implements IApplication {
    public static Context context;

    private static final String[] SETTINGS = {"monitorLogin_url", "monitorLogin_user", "monitorLogin_pwd"};
    private static final int[] SHIPPED = {R.string.monitorLogin_url, R.string.monitorLogin_user, R.string.monitorLogin_pwd};

    @Override
    public void onCreate(Application application) {
        context = application;
        SharedPreferences prefs = application.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < SETTINGS.length; i++) {
            if (!prefs.contains(SETTINGS[i])) {
                editor.putString(SETTINGS[i], application.getString(SHIPPED[i]));
            }
        }
        editor.commit();
    }

    @Override
    public void attachBaseContext(Application application) {
    }
}

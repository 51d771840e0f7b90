package com.fenralia.app.appfactory.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own settings on the device. */
public class AppConfig {
    private final SharedPreferences prefs;

    public AppConfig(Context context) {
        // MODE_PRIVATE means only this app reads the "app_config" file.
        prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }
}

/*
 * Writes single string or boolean values into the private preferences file named configuration.
 * Each call opens its own editor and saves with apply, which returns before the disk write
 * finishes.
 */
package com.fenralia.app.assembly.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared settings.
 */
public class ConfiguRation {
    private final SharedPreferences prefs;

    public ConfiguRation(Context context) {
        prefs = context.getSharedPreferences("configuration", Context.MODE_PRIVATE);
    }

    public void shardString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void shardBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}

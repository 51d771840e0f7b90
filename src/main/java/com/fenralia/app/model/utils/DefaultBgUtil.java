package com.fenralia.app.model.utils;

import android.content.Context;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * The app's tint colour: the config's main colour, else the default red.
 */
public class DefaultBgUtil {
    public static int getTintColor(Context context) {
        // The config is read on every call, and nothing is cached here.
        return AppFactoryGlobalConfig.getAppServerConfigInfo(context).getMainColor();
    }
}

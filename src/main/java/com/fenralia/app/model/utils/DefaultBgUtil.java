package com.fenralia.app.model.utils;

import android.content.Context;
import android.graphics.Color;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * The app's tint colour: the config's main colour, else the default red.
 */
public class DefaultBgUtil {
    public static int getTintColor(Context context) {
        try {
            return Color.parseColor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).getMainColor());
        } catch (Exception e) {
            return Color.parseColor("#E60012");
        }
    }
}

/*
 * Pins the density of the given Resources to the device's stable density, so the user's
 * display-size setting no longer changes dp-to-pixel scaling. It edits res's own Configuration in
 * place and returns the same object.
 */
package com.fenralia.app.assembly.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

public class AndroidDisplayScaleUtils {

    /** Keeps the system display-size setting from scaling the layout. */
    @SuppressWarnings("deprecation")
    public static Resources disabledDisplayDpiChange(Resources res) {
        // DENSITY_DEVICE_STABLE exists only from API 24, so older systems get res back unchanged.
        if (res == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return res;
        }
        Configuration configuration = res.getConfiguration();
        int stable = DisplayMetrics.DENSITY_DEVICE_STABLE;
        if (stable > 0 && configuration.densityDpi != stable) {
            configuration.densityDpi = stable;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }
}

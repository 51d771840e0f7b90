/*
 * Converts dp to pixels, rounded to the nearest pixel: 10dp at density 2.625 gives 26.25 + 0.5, so
 * 26.
 */
package com.fenralia.app.barrage.until;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class ScreenUtils {
    public static int dpToPxInt(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

package com.utils;

import android.content.Context;

public class DisplayUtil {
    /** dp to px at the screen's density, rounded. */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive values: 10 dp at density 2.75 is 27.5,
        // giving 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

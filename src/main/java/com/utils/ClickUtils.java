package com.utils;

import android.view.View;

/**
 * Guards against double taps.
 */
public class ClickUtils {
    private static final long DELAY = 500;

    /** Disables the view for a moment after a tap. */
    public static void delayClickable(View view) {
        if (view == null) return;
        view.setClickable(false);
        // Taps within 500 ms of the first are ignored. Each call posts its own re-enable.
        view.postDelayed(() -> view.setClickable(true), DELAY);
    }
}

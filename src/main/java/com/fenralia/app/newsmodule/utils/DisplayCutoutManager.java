package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/** Lets a screen draw into the display cutout (mode 1: the short edges). */
public class DisplayCutoutManager {
    private final Activity activity;

    public DisplayCutoutManager(Activity activity) {
        this.activity = activity;
    }

    public void set(int mode) {
        // layoutInDisplayCutoutMode exists only from API 28; older devices do nothing here.
        if (Build.VERSION.SDK_INT < 28) return;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = mode;
        // The changed params must be set back for the window to apply them.
        activity.getWindow().setAttributes(params);
    }
}

package com.fenralia.app.newsmodule.javascript;

import android.app.Activity;

/**
 * The "H5APP" bridge of the pay pages; the pages call no method of it in this app.
 */
public class H5PayJavaScriptInterface {
    private final Activity activity;

    public H5PayJavaScriptInterface(Activity activity) {
        this.activity = activity;
    }
}

package com.fenralia.app.model.view;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * The cookies of the app's web pages.
 */
public class WebBrowserCookie {

    /** Drops every cookie, so pages forget the signed-out user. */
    public static void clearCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // With a null callback the removal runs in the background. flush writes the cookie store
        // to disk.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}

package com.fenralia.app.newsmodule.fragment.webview;

/**
 * The id a web page passes to the login screen, so the login result finds its way back.
 */
public class FGTag {
    /**
     * The login screen hands this back with its result, so the sender and the receiver must both
     * use this constant.
     */
    public static final String TagID = "web_view_fragment";
}

package com.fenralia.app.model.utils;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers for the URLs of web pages.
 */
public class WebViewUtils {

    public static Map<String, String> getUrlParms(String url) {
        return getUrlParms(url, 0);
    }

    /** The decoded query parameters of url, in order, from the pair at index start on. */
    public static Map<String, String> getUrlParms(String url, int start) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null || url.indexOf('?') < 0) {
            return params;
        }
        // The query starts after the first "?" and ends at a "#".
        String query = url.substring(url.indexOf('?') + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        String[] pairs = query.split("&");
        for (int i = Math.max(start, 0); i < pairs.length; i++) {
            if (pairs[i].isEmpty()) {
                continue;
            }
            int eq = pairs[i].indexOf('=');
            // A key without "=" maps to "". Keys are not decoded. A repeated key keeps its last
            // value but its first position.
            params.put(eq < 0 ? pairs[i] : pairs[i].substring(0, eq), eq < 0 ? "" : Uri.decode(pairs[i].substring(eq + 1)));
        }
        return params;
    }
}

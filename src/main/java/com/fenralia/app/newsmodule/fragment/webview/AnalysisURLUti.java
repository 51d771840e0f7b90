package com.fenralia.app.newsmodule.fragment.webview;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes the query part of a URL.
 */
public class AnalysisURLUti {

    /** The query parameters of url, in order; decode: URL-decode the values. */
    public static Map<String, String> getUrlParam(String url, boolean decode) {
        Map<String, String> params = new LinkedHashMap<>();
        // A null URL, or one without '?', gives an empty map.
        int q = url == null ? -1 : url.indexOf('?');
        if (q < 0) {
            return params;
        }
        for (String pair : url.substring(q + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // Splits at the first '=' only, e.g. "a=b=c" gives key "a" with value "b=c". A pair
            // without '=' gets an empty value, so "a=1&b" gives {a=1, b=}.
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // A repeated key keeps its last value, but in the position where it first appeared.
            params.put(key, decode ? Uri.decode(value) : value);
        }
        return params;
    }

    /** The map as a query string "k=v&k2=v2", values as they are. */
    public static String insertParam(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is written as an empty one, e.g. "k=".
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }
}

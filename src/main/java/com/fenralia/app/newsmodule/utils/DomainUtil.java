/*
 * The host of a URL, or "" for a null or empty URL or for one without a host, such as "a/b".
 */
package com.fenralia.app.newsmodule.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The host of a URL.
 */
public class DomainUtil {
    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }
}

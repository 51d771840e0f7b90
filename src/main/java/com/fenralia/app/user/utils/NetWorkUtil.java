/*
 * Reads the active network from ConnectivityManager. Only for connections that are not Wi-Fi does
 * it ask TelephonyManager for the operator name.
 */
package com.fenralia.app.user.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The device's network.
 */
public class NetWorkUtil {

    /** "WIFI", the mobile operator's name, or "" offline. */
    public static String getProvider(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        // An empty or unavailable operator name falls back to the connection's type name, for
        // example "MOBILE". A connected non-Wi-Fi network therefore still gets a label from the
        // system rather than the offline "".
        return TextUtils.isEmpty(name) ? info.getTypeName() : name;
    }
}

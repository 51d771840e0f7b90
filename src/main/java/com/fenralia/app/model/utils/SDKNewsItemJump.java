package com.fenralia.app.model.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Links that belong to the MoFun games SDK ("morefun://..."). The SDK itself is not part of the
 * app, so such a link is handed to whatever app on the device can open it.
 */
public class SDKNewsItemJump {

    private static final String MOREFUN_SCHEME = "morefun";

    public static boolean isMoreFunSDK(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Trimmed so leading spaces don't hide the scheme. equalsIgnoreCase also matches "MOREFUN"
        // and is false for a URL with no scheme.
        String scheme = Uri.parse(url.trim()).getScheme();
        return MOREFUN_SCHEME.equalsIgnoreCase(scheme);
    }

    /** The same check; the context is not needed for it. */
    public static boolean isMoreFunSDK(Context context, String url) {
        return isMoreFunSDK(url);
    }

    public static void jumpMoFunSDK(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
            // With no app for the link, resolveActivity is null and the toast shows. The catch
            // sends a start that still fails to the same toast.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    activity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    // Falls through to the toast.
                }
            }
        }
        Toast.makeText(activity, "无法打开该页面", Toast.LENGTH_SHORT).show();
    }
}

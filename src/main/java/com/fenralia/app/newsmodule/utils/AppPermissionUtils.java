package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runs an action that needs permissions: granted when the app holds all of them, else asks for them.
 */
public class AppPermissionUtils {
    public interface PermissionCall {
        void onResult(boolean granted);
    }

    public static void doAuthPermissionCall(Activity activity, PermissionCall call, String[] permissions, boolean request) {
        if (activity == null) return;
        boolean granted = true;
        for (String p : permissions) {
            // Every permission must be granted; one denial makes the whole false, and an empty
            // array counts as granted.
            granted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted && request) {
            // call gets the state from before the request; the user's answer goes to the activity
            // with request code 0.
            activity.requestPermissions(permissions, 0);
        }
        call.onResult(granted);
    }
}

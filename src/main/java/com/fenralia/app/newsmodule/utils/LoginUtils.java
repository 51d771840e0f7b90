package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenralia.app.user.activity.LoginActivity;

/**
 * Opens the sign-in screen.
 */
public class LoginUtils {

    public static void invokeLogin(Context context) {
        // A null context opens nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            // From a service or application context, startActivity needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** For a result: requestCode comes back when the sign-in screen closes; intent's extras go along. */
    public static void invokeLogin(Activity activity, Intent intent, int requestCode) {
        // setClass overrides any component already set on intent. Its extras and flags are kept.
        intent.setClass(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}

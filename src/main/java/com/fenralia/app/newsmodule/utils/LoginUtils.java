package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.newsmodule.R;

/**
 * The sign-in entry. The app has no sign-in screen of its own, so the user is asked to sign in.
 */
public class LoginUtils {
    public static void invokeLogin(Context context) {
        if (context != null) {
            ToastUtil.show(context, context.getString(R.string.please_login));
        }
    }
}

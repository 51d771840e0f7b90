package com.fenralia.app.user.broad;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenralia.app.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the app's screens that the sign-in state changed.
 */
public class LoginBroadcast {
    public static final String ACTION = "com.fenralia.app.login_status";
    public static final String EXTRA_LOGIN = "isLogin";
    public static final String EXTRA_USER_ID = "userid";
    /**
     * Nothing here removes a listener, and adding one twice means it is called twice.
     */
    private static final List<LoginUiListener> uiListeners = new ArrayList<>();

    /** A part of the UI that shows the signed-in or signed-out state. */
    public interface LoginUiListener {
        void onLoginUi(boolean login);
    }

    public static void addLoginUiListener(LoginUiListener listener) {
        uiListeners.add(listener);
    }

    public static void notifyLoginUi(boolean login) {
        // Walking a copy lets a listener add another one during the call.
        for (LoginUiListener l : new ArrayList<>(uiListeners)) {
            l.onLoginUi(login);
        }
    }

    /** A local broadcast with the user's state; loginOut: the user just signed out. */
    public static void sendLoginStatusBorad(UserInfo userInfo, Context context, boolean loginOut) {
        // A sign-out always sends false, whatever userInfo says. userInfo must not be null.
        Intent intent = new Intent(ACTION)
                .putExtra(EXTRA_LOGIN, !loginOut && userInfo.isLogin())
                .putExtra(EXTRA_USER_ID, userInfo.getUserid());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

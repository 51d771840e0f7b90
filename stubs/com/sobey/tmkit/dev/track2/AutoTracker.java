// Stand-in for the Sobey tracking SDK (com.sobey.tmkit.dev.track2.AutoTracker, not served by any
// registry): it holds the switch, the Application and the current user; events are logged, not sent.
package com.sobey.tmkit.dev.track2;

import android.app.Application;
import android.util.Log;

import com.sobey.tmkit.dev.track2.model.UserInfo;

public class AutoTracker {
    static final String TAG = "AutoTracker";
    private static final AutoTracker INSTANCE = new AutoTracker();
    static boolean clickEventEnabled;
    private Application application;
    private UserInfo user;

    public static AutoTracker getInstance() {
        return INSTANCE;
    }

    public static void enableClickEvent(boolean enable) {
        clickEventEnabled = enable;
    }

    public static void init(Application app) {
        INSTANCE.application = app;
        Log.d(TAG, "init " + (app != null ? app.getPackageName() : "null") + " clicks=" + clickEventEnabled);
    }

    public void setUser(UserInfo userInfo) {
        user = userInfo;
        Log.d(TAG, "user " + (userInfo != null ? userInfo.userCode + " app " + userInfo.appId : "none"));
    }

    String userCode() {
        return user != null ? user.userCode : "";
    }

    boolean started() {
        return application != null;
    }
}

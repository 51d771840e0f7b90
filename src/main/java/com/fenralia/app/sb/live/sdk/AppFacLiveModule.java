package com.fenralia.app.sb.live.sdk;

import com.fenralia.app.user.model.UserInfo;

/**
 * The live module's view of the signed-in user.
 */
public class AppFacLiveModule {
    private static String liveUserId;

    public static String getLiveUserId() {
        return liveUserId;
    }

    /** The user signs out (reLogin false) or signs in again (true) in the live module. */
    public static void loginOutReLogin(UserInfo userInfo, boolean reLogin) {
        // Any sign-out, or a sign-in with no user, leaves the live user id null.
        liveUserId = reLogin && userInfo != null ? userInfo.getUserid() : null;
    }
}

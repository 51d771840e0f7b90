package com.fenralia.app.model.utils;

import android.content.Context;

import com.fenralia.app.user.model.UserInfo;

/**
 * User-level switches of the server config.
 */
public class OtherConfigUtil {
    /** A muted user may not comment. */
    public static boolean isMuteUser(Context context) {
        // Only is_mute 1 means muted. Any other value allows comments.
        return UserInfo.getUserInfo(context).getIs_mute() == 1;
    }
}

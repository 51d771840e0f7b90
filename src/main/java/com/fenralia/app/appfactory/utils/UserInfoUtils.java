/*
 * Reloads the signed-in user's profile, saves the changed fields, and always ends by posting a
 * LoginIn event.
 */
package com.fenralia.app.appfactory.utils;

import android.content.Context;

import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Reloads the signed-in user from the server, keeps it, and posts a {@link LoginEvent}.
 */
public class UserInfoUtils {

    public static void refreshUserInfo(Context context) {
        UserInfo userInfo = UserInfo.getUserInfo(context);
        // The request uses the token and id stored at call time. The same UserInfo object is
        // updated and saved when the answer comes.
        DataInvokeUtil.getLanmeLorApi().userInfo(userInfo.getToken(), userInfo.getUserid())
                .compose(RxUtils.schedulersTransformer()).subscribe(json -> {
                    JSONObject data = json.optJSONObject("data");
                    if (json.optBoolean("state") && data != null) {
                        // Nickname and avatar keep their stored values when the answer lacks those
                        // keys.
                        userInfo.setNickname(data.optString("nickname", userInfo.getNickname()));
                        userInfo.setAvatar(data.optString("avatar", userInfo.getAvatar()));
                        // subWXOpenId has no fallback, so a missing key stores an empty string and
                        // clears the old value.
                        userInfo.setSubWXOpenId(data.optString("subWXOpenId"));
                        userInfo.setOriginData(data.toString());
                        userInfo.saveUserInfo(context);
                    }
                    // The LoginIn event is posted for a false state, a missing data object, and
                    // also on error (the next line). Listeners therefore refresh whether or not
                    // anything was saved.
                    EventBus.getDefault().post(new LoginEvent(LoginEvent.LoginIn));
                }, e -> EventBus.getDefault().post(new LoginEvent(LoginEvent.LoginIn)));
    }
}

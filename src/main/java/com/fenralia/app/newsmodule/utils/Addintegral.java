/*
 * Reports a points-earning action for the signed-in user to the server and returns at once.
 * Nothing is sent for a signed-out user, the reply is ignored, and errors are only printed.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;

/**
 * Earns the signed-in user the points of an action (3: a comment).
 */
public class Addintegral {
    public static void addintegral(Context context, int type, String isStudy) {
        UserInfo user = UserInfo.getUserInfo(context);
        if (!user.isLogin()) return;
        DataInvokeUtil.getLanmeLorApi().addIntegral(user.getUserid(), type, isStudy)
                .compose(RxUtils.schedulersTransformer()).subscribe(json -> {
                }, Throwable::printStackTrace);
    }
}

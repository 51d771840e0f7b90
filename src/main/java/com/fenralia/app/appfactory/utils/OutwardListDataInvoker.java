/*
 * Lists, binds and unbinds the user's payout accounts. All three calls go through invoke, which
 * parses the answer into a BaseMessageReciver. invoke calls success when the answer's state is
 * true and fault otherwise. The list result goes to the callback given to the constructor, while
 * bind and unbind report to the callback passed with each call.
 */
package com.fenralia.app.appfactory.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The user's payout ("outward") accounts: the list, binding and unbinding one.
 */
public class OutwardListDataInvoker {
    /**
     * Used only by getOutwardList, because bind and unbind each take their own callback.
     */
    private final DataInvokeCallBack<BaseMessageReciver> callBack;

    public OutwardListDataInvoker(DataInvokeCallBack<BaseMessageReciver> callBack) {
        this.callBack = callBack;
    }

    /** The list goes to the callback given at creation. */
    public void getOutwardList(String token, String userid) {
        invoke(DataInvokeUtil.getLanmeLorApi().outwardList(token, userid), callBack);
    }

    public void bindOutward(String token, String userid, String uid, String unionid, String nickName, String platform,
                            String headURL, String province, String city, String country, String language, String sex,
                            DataInvokeCallBack<BaseMessageReciver> cb) {
        // The keys here are the field names the bind request sends. Avatar travels as "avatar" and
        // the nickname as "nickname".
        Map<String, String> account = new HashMap<>();
        account.put("uid", uid);
        account.put("unionid", unionid);
        account.put("nickname", nickName);
        account.put("platform", platform);
        account.put("avatar", headURL);
        account.put("province", province);
        account.put("city", city);
        account.put("country", country);
        account.put("language", language);
        account.put("sex", sex);
        // Removing entries with a null value leaves out fields that are unknown. For example, with
        // province and city null, only eight of the ten fields are sent.
        account.values().removeAll(Collections.singleton(null));
        invoke(DataInvokeUtil.getLanmeLorApi().bindOutward(token, userid, account), cb);
    }

    public void unbindOutward(String token, String userid, String platform, DataInvokeCallBack<BaseMessageReciver> cb) {
        invoke(DataInvokeUtil.getLanmeLorApi().unbindOutward(token, userid, platform), cb);
    }

    private static void invoke(Observable<JSONObject> call, DataInvokeCallBack<BaseMessageReciver> cb) {
        call.compose(RxUtils.schedulersTransformer()).subscribe(json -> {
            BaseMessageReciver reciver = new BaseMessageReciver();
            reciver.parse(json);
            // A false state counts as a failure even though the request itself succeeded. The
            // fault text is the answer's "message", or an empty string when it has none.
            if (reciver.state) {
                cb.success(reciver);
            } else {
                cb.fault(json.optString("message"));
            }
        }, e -> cb.fault(e.getMessage()));
    }
}

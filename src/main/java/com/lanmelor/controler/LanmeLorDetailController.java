package com.lanmelor.controler;

import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;
import com.google.gson.Gson;
import com.lanmelor.interfaces.IGetSubscribeNumberTypeCallback;
import com.lanmelor.model.attentionlist.PublicNumberType;

/**
 * Self-media account requests; each answer goes to its callback on the main thread.
 */
public class LanmeLorDetailController {
    /** The categories of accounts to follow. */
    public void getPublicNumberType(String accessToken, String userid, IGetSubscribeNumberTypeCallback callback) {
        DataInvokeUtil.getLanmeLorApi().getPublicNumberType(accessToken, userid).compose(RxUtils.schedulersTransformer()).subscribe(json -> {
            // Only state true is parsed; state false and request errors both end in
            // updateNumberTypeError.
            if (json.optBoolean("state")) {
                // The whole reply is parsed, matching PublicNumberType's data.meta shape.
                callback.updateNumberType(new Gson().fromJson(json.toString(), PublicNumberType.class));
            } else {
                callback.updateNumberTypeError();
            }
        }, e -> callback.updateNumberTypeError());
    }
}

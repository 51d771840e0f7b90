/*
 * Sends follow, unfollow and token requests to the shared API. All three go through call, which
 * parses the answer into a SpiderFactoryReceiver for the callback. Subscriptions are gathered so
 * destory can cancel pending requests.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Follow, unfollow and the spider token of a signed-in user; each answer goes to the callback.
 */
public class SpiderAttentionInvoker {
    private final DataInvokeCallBack<SpiderFactoryReceiver> callBack;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SpiderAttentionInvoker(DataInvokeCallBack<SpiderFactoryReceiver> callBack) {
        this.callBack = callBack;
    }

    public void attention(String accessToken, String id) {
        call(DataInvokeUtil.getLanmeLorApi().spiderAttention(accessToken, id));
    }

    public void unAttention(String accessToken, String id) {
        call(DataInvokeUtil.getLanmeLorApi().spiderUnAttention(accessToken, id));
    }

    public void spiderAuth(String token, String userid) {
        call(DataInvokeUtil.getLanmeLorApi().spiderAuth(token, userid));
    }

    private void call(Observable<JSONObject> request) {
        // Errors go straight to callBack.fault, and callBack must not be null.
        disposables.add(request.compose(RxUtils.schedulersTransformer()).subscribe(json -> {
            SpiderFactoryReceiver receiver = new SpiderFactoryReceiver();
            receiver.parse(json);
            // success is called for every parsed answer, even one with a false state.
            callBack.success(receiver);
        }, callBack::fault));
    }

    public void destory() {
        // clear keeps the container usable for later calls.
        disposables.clear();
    }
}

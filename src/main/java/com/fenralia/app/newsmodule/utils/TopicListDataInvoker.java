/*
 * Loads one page of the components of a topic or of an article and hands them to the callback as a
 * TopicDetailDataReciver. The two public methods build different API requests and pass them to
 * invoke. invoke applies RxUtils' scheduler transformer, subscribes, and keeps the subscription in
 * the CompositeDisposable. A reply counts as a success only when its "state" is true and it
 * carries a "data" object. Its "componentItems" array is then converted by
 * NewsDetailInvoker.components.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.TopicDetailDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The components of a topic or of an article, a page at a time: {state, data:{componentItems:[]}}.
 */
public class TopicListDataInvoker {
    private final DataInvokeCallBack<TopicDetailDataReciver> callBack;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public TopicListDataInvoker(DataInvokeCallBack<TopicDetailDataReciver> callBack) {
        this.callBack = callBack;
    }

    public void getTopicDetailById(String cid, int page, int pageSize) {
        invoke(DataInvokeUtil.getLanmeLorApi().getTopicComponents(cid, page, pageSize));
    }

    public void getArticleById(String id, String userid, String parentId, int page, int pageSize) {
        invoke(DataInvokeUtil.getLanmeLorApi().getArticleComponents(id, userid, parentId, page, pageSize));
    }

    private void invoke(Observable<JSONObject> call) {
        disposables.add(call.compose(RxUtils.schedulersTransformer()).subscribe(json -> {
            // With no callback nobody reads the reply, so it is dropped before any parsing.
            if (callBack == null) return;
            JSONObject data = json.optJSONObject("data");
            // A false or missing "state" and a missing "data" object both end in fault with the
            // reply's "message".
            if (!json.optBoolean("state") || data == null) {
                callBack.fault(json.optString("message"));
                return;
            }
            TopicDetailDataReciver res = new TopicDetailDataReciver();
            res.state = true;
            res.componentItems = NewsDetailInvoker.components(data.optJSONArray("componentItems"));
            callBack.success(res);
        }, e -> {
            // Network and parse errors reach the callback as the throwable's message.
            if (callBack != null) callBack.fault(e.getMessage());
        }));
    }
}

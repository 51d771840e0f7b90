/*
 * Sends a comment to the shared API in one of three forms and reports the answer, parsed as a
 * BaseMessageReciver. The public methods only build the request. call subscribes to it, keeps the
 * subscription, and routes success or error to the callback. destory cancels pending requests and
 * drops the callback, so answers that still arrive are ignored.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.interfaces.ICommentObj;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Sends a comment: a normal one as the app user, or a community one (and a community reply) with
 * the spider token.
 */
public class CommentPublishInvoker {
    private DataInvokeCallBack<BaseMessageReciver> callBack;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public CommentPublishInvoker(DataInvokeCallBack<BaseMessageReciver> callBack) {
        this.callBack = callBack;
    }

    public void publishComment(int type, String avatar, String nickname, ICommentObj item, String userid, String content, int anonymous, Context context) {
        // The item's id is sent as a string, and context is not used.
        call(DataInvokeUtil.getLanmeLorApi().publishComment(type, String.valueOf(item.getId()), userid, nickname, avatar, content, anonymous));
    }

    public void publishCommunityComment(String id, String accessToken, String content) {
        // Without commentId and replyUid this posts a top-level community comment; the
        // five-argument form posts a reply.
        call(DataInvokeUtil.getLanmeLorApi().publishCommunityComment(id, accessToken, content, null, null));
    }

    public void publishCommunityComment(String id, String accessToken, String content, String commentId, String replyUid) {
        call(DataInvokeUtil.getLanmeLorApi().publishCommunityComment(id, accessToken, content, commentId, replyUid));
    }

    private void call(Observable<JSONObject> request) {
        disposables.add(request.compose(RxUtils.schedulersTransformer()).subscribe(json -> {
            // callBack is null after destory, so late answers stop here.
            if (callBack == null) return;
            BaseMessageReciver reciver = new BaseMessageReciver();
            reciver.parse(json);
            callBack.success(reciver);
        }, e -> {
            if (callBack != null) callBack.fault(e.getMessage());
        }));
    }

    public void destory() {
        disposables.clear();
        callBack = null;
    }
}

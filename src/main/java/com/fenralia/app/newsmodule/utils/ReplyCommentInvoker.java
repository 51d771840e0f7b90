/*
 * Posts a reply to a comment through the shared API and reports the server's state and message as
 * a ReplyListHelper. No subscription is kept, so a sent request can't be cancelled here, and
 * callBack must not be null.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.newsmodule.model.ReplyListHelper;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;

/**
 * Sends a reply to a comment.
 */
public class ReplyCommentInvoker {
    private final DataInvokeCallBack<ReplyListHelper> callBack;

    public ReplyCommentInvoker(DataInvokeCallBack<ReplyListHelper> callBack) {
        this.callBack = callBack;
    }

    public void submitReplayComment(Context context, int type, String avatar, String commentId, String content, String nickname,
                                    String articleId, String replyAvatar, String replyNickname, String replyUid, String userid, String anonymous) {
        // context is unused, and anonymous is passed as a string, unlike the int used when
        // publishing a comment.
        DataInvokeUtil.getLanmeLorApi().replyComment(type, articleId, commentId, content, userid, nickname, avatar, replyUid, replyNickname, replyAvatar, anonymous)
                .compose(RxUtils.schedulersTransformer()).subscribe(json -> {
                    ReplyListHelper helper = new ReplyListHelper();
                    helper.state = json.optBoolean("state");
                    // A missing state reads false and a missing message reads "". A false state
                    // still goes to success.
                    helper.message = json.optString("message");
                    callBack.success(helper);
                }, e -> callBack.fault(e.getMessage()));
    }
}

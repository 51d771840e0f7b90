/*
 * Requests one page of comments for a type and id through the shared API, maps the JSON answer
 * with Gson into a CommentListDataReciver for the callback, and passes the error message to fault.
 * Every request's subscription goes into one CompositeDisposable, so destory can cancel all
 * pending answers.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.newsmodule.model.CommentListDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;
import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Reads one page of the comments of an item of a type (13: a community post).
 */
public class CommentListDataInvoker {
    private final DataInvokeCallBack<CommentListDataReciver> callBack;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public CommentListDataInvoker(DataInvokeCallBack<CommentListDataReciver> callBack) {
        this.callBack = callBack;
    }

    public void getCommentList(int type, String id, int page, String userid) {
        disposables.add(DataInvokeUtil.getLanmeLorApi().getCommentList(type, id, page, userid)
                .compose(RxUtils.schedulersTransformer()).subscribe(json -> {
                    if (callBack != null) callBack.success(new Gson().fromJson(json.toString(), CommentListDataReciver.class));
                }, e -> {
                    if (callBack != null) callBack.fault(e.getMessage());
                }));
    }

    public void destory() {
        // clear disposes the pending requests but leaves the container usable, so getCommentList
        // can still be called after destory.
        disposables.clear();
    }
}

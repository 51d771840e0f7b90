/*
 * Reports one read of an item to the shared API on an io thread and delivers the answer on the
 * main thread. The two readStatistics forms use different endpoints and answer shapes. Both treat
 * a false state as a failure and send the server message to fault. Only the latest request's
 * subscription is kept, and destory cancels it and drops the callback.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Counts one read of an item (readType 6: a community post) and tells the callback.
 */
public class ReadStatusInvoker {
    /**
     * Raw type, so success can carry either a ReadDataReciver or a BaseMessageReciver; the
     * unchecked warnings come from this.
     */
    private DataInvokeCallBack callBack;
    private Disposable disposable;

    public ReadStatusInvoker(DataInvokeCallBack callBack) {
        this.callBack = callBack;
    }

    /** An article's read (audio, video): its reads and the increment this read added, as ReadDataReciver. */
    @SuppressWarnings("unchecked")
    public void readStatistics(String id, int type) {
        disposable = DataInvokeUtil.getLanmeLorApi().articleRead(id, type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((JSONObject json) -> {
                    if (callBack == null) return;
                    JSONObject data = json.optJSONObject("data");
                    // Success needs both a true state and a data object. Otherwise fault gets the
                    // message, or "" if it is absent.
                    if (json.optBoolean("state") && data != null) callBack.success(new Gson().fromJson(data.toString(), ReadDataReciver.class));
                    else callBack.fault(json.optString("message"));
                }, e -> {
                    if (callBack != null) callBack.fault(e.getMessage());
                });
    }

    @SuppressWarnings("unchecked")
    public void readStatistics(String id, int type, int readType) {
        disposable = DataInvokeUtil.getLanmeLorApi().readStatistics(id, type, readType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((JSONObject json) -> {
                    BaseMessageReciver reciver = new BaseMessageReciver();
                    reciver.parse(json);
                    if (callBack == null) return;
                    // The parsed state decides the outcome, while the failure text is read from
                    // the raw JSON.
                    if (reciver.state) callBack.success(reciver);
                    else callBack.fault(json.optString("message"));
                }, e -> {
                    if (callBack != null) callBack.fault(e.getMessage());
                });
    }

    public void destory() {
        // Nulling the callback makes any answer already queued on the main thread return early.
        callBack = null;
        if (disposable != null) disposable.dispose();
    }
}

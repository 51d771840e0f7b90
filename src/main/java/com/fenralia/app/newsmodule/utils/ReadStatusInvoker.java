package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;
import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Counts a read of an item: {state, data:{reads, virtualIncrement}}.
 */
public class ReadStatusInvoker {
    private final DataInvokeCallBack<ReadDataReciver> callBack;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ReadStatusInvoker(DataInvokeCallBack<ReadDataReciver> callBack) {
        this.callBack = callBack;
    }

    public void readStatistics(String id, int type) {
        disposables.add(DataInvokeUtil.getLanmeLorApi().readStatistics(id, type)
                .compose(RxUtils.schedulersTransformer()).subscribe(json -> {
                    if (callBack == null) return;
                    if (json.optBoolean("state") && json.optJSONObject("data") != null) {
                        callBack.success(new Gson().fromJson(json.optJSONObject("data").toString(), ReadDataReciver.class));
                    } else {
                        callBack.fault(json.optString("message"));
                    }
                }, e -> {
                    if (callBack != null) callBack.fault(e.getMessage());
                }));
    }

    public void destory() {
        disposables.clear();
    }
}

package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;
import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Counts a read of an item: {state, data:{reads, virtualIncrement}} to a ReadDataReciver callback;
 * with a readType (6: a community post) the reply goes as a BaseMessageReciver.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ReadStatusInvoker {
    private final DataInvokeCallBack callBack;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ReadStatusInvoker(DataInvokeCallBack callBack) {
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

    public void readStatistics(String id, int type, int readType) {
        disposables.add(DataInvokeUtil.getLanmeLorApi().readStatistics(id, type, readType)
                .compose(RxUtils.schedulersTransformer()).subscribe(json -> {
                    BaseMessageReciver reciver = new BaseMessageReciver();
                    reciver.parse(json);
                    if (callBack == null) return;
                    if (reciver.state) callBack.success(reciver);
                    else callBack.fault(json.optString("message"));
                }, e -> {
                    if (callBack != null) callBack.fault(e.getMessage());
                }));
    }

    public void destory() {
        disposables.clear();
    }
}

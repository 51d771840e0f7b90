/*
 * Requests the channel list, parses the JSON with Gson into NavigateTagBean on an io thread and
 * calls back on the main thread; a failed request or parse goes to onError, which gets no detail.
 */
package com.fenralia.app.newsmodule.fragment.cebian;

import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Calls for the side navigation.
 */
public class ApiInvoker {

    public interface OnNavigateTagCallback {
        /**
         * onSuccess receives the bean whatever its state field says.
         */
        void onSuccess(NavigateTagBean navigateTagBean);

        void onError();
    }

    /**
     * The channel list; the callback runs on the main thread.
     */
    public void getNavigateTag(OnNavigateTagCallback callback) {
        DataInvokeUtil.getLanmeLorApi().getNavigateTag()
                .map(json -> new Gson().fromJson(json.toString(), NavigateTagBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, e -> callback.onError());
    }
}

package com.fenralia.app.appfactory.utils;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the app config from the server, then the second-level navigation of each navigation item,
 * and caches the whole config in MMKV "CACHE_CONFIGURATION".
 */
public class ServerConfigRx {
    /**
     * True while the config being loaded came from the cache, so it is not written back.
     */
    public boolean isLoadCachedData = false;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public interface ConfigSecondNavCallBack {
        void onAllReady(JSONObject data);

        void onBaseReady(JSONObject data);

        void onFailed();
    }

    /**
     * @param onMainThread deliver the callbacks on the main thread
     */
    public void loadServerConfig(ConfigSecondNavCallBack callBack, boolean onMainThread) {
        // A network load is never from the cache, so its result gets written back.
        isLoadCachedData = false;
        disposables.add(DataInvokeUtil.getLanmeLorApi().getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(scheduler(onMainThread))
                .subscribe(json -> {
                    // A missing or false state still gives onBaseReady and onAllReady the raw
                    // answer. In that case no second navigation is loaded.
                    boolean state = json.optBoolean("state", false);
                    if (state) {
                        // The base config is applied before onBaseReady so the callback sees it.
                        // It is applied again once the second navigation is in.
                        AppFactoryGlobalConfig.initServerConfig(json.optJSONObject("data"), null);
                    }
                    callBack.onBaseReady(json);
                    if (state) {
                        loadAllSecondNav(json, callBack, onMainThread);
                    } else {
                        callBack.onAllReady(json);
                    }
                }, e -> callBack.onFailed()));
    }

    /**
     * Loads the second-level items of every navigation item of the config into the config (key
     * "second_nav" of each item), then calls onAllReady with it.
     */
    public void loadAllSecondNav(JSONObject config, ConfigSecondNavCallBack callBack, boolean onMainThread) {
        // With no data or no navigate array there are no requests. concat of an empty list
        // completes at once, so onAllReady still runs.
        JSONArray navigate = config.optJSONObject("data") == null ? null : config.optJSONObject("data").optJSONArray("navigate");
        List<Observable<JSONObject>> requests = new ArrayList<>();
        for (int i = 0; navigate != null && i < navigate.length(); i++) {
            JSONObject item = navigate.optJSONObject(i);
            // Each answer is written into its navigation item in place, so the config passed in is
            // changed. A missing data object gives an empty array; a data without meta puts null,
            // which removes the key.
            requests.add(DataInvokeUtil.getLanmeLorApi().getSecondNav(item.optString("id"))
                    .doOnNext(json -> item.put("second_nav", json.optJSONObject("data") == null ? new JSONArray() : json.optJSONObject("data").optJSONArray("meta"))));
        }
        // concat runs the requests one after another, and ignoreElements waits for all of them.
        // Any one failing ends the load with onFailed and nothing is cached.
        disposables.add(Observable.concat(requests).ignoreElements()
                .subscribeOn(Schedulers.io())
                .observeOn(scheduler(onMainThread))
                .subscribe(() -> {
                    AppFactoryGlobalConfig.initServerConfig(config.optJSONObject("data"), null);
                    // A config that came from the cache is not written back over itself.
                    if (!isLoadCachedData) {
                        MMKV.defaultMMKV().putString("CACHE_CONFIGURATION", config.toString());
                    }
                    callBack.onAllReady(config);
                }, e -> callBack.onFailed()));
    }

    private Scheduler scheduler(boolean onMainThread) {
        // trampoline keeps the callbacks on the io thread that produced the result.
        return onMainThread ? AndroidSchedulers.mainThread() : Schedulers.trampoline();
    }

    public boolean isDisposed() {
        return disposables.isDisposed();
    }

    /**
     * This cancels every pending load. Loads added afterwards are disposed at once.
     */
    public void dispose() {
        disposables.dispose();
    }
}

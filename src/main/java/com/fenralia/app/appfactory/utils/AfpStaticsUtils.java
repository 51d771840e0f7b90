/*
 * Reports ad clicks to the ad API without blocking the caller.
 */
package com.fenralia.app.appfactory.utils;

import android.util.Log;

import com.fenralia.app.admode.IAdResultItem;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.LanmeLorApi;

import io.reactivex.schedulers.Schedulers;

/**
 * Ad statistics, reported to the ad host.
 */
public class AfpStaticsUtils {

    /**
     * Does nothing when the item or the ad API is null. The request runs on the io scheduler, and
     * its answer or error is only logged, so the caller never learns whether the click was
     * counted.
     */
    public static void clickStatics(IAdResultItem item) {
        LanmeLorApi adApi = DataInvokeUtil.getAdApi();
        if (item == null || adApi == null) {
            return;
        }
        adApi.clickAd(item.getAdId()).subscribeOn(Schedulers.io())
                .subscribe(json -> Log.d("AfpStaticsUtils", "ad click " + json), e -> Log.w("AfpStaticsUtils", "ad click not reported", e));
    }
}

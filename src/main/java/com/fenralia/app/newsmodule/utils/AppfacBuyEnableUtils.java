package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;
import com.tencent.mmkv.MMKV;

/**
 * Whether paid content can be bought in the app (the server's pay switch), kept in MMKV "APPFAC_BUY_ENABLE".
 */
public class AppfacBuyEnableUtils {
    /** Reads the switch again (each paid page does on opening). */
    public static void refresh(Context context, boolean force) {
        DataInvokeUtil.getLanmeLorApi().payEnable().compose(RxUtils.schedulersTransformer()).subscribe(json -> {
            // A reply without data stores false; a failed request keeps the last stored value.
            MMKV.defaultMMKV().encode("APPFAC_BUY_ENABLE", json.optJSONObject("data") != null && json.optJSONObject("data").optBoolean("enable"));
        }, Throwable::printStackTrace);
    }

    public static boolean isEnable() {
        // Reads false until a refresh has stored a value.
        return MMKV.defaultMMKV().decodeBool("APPFAC_BUY_ENABLE", false);
    }
}

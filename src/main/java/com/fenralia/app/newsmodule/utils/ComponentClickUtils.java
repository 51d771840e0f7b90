package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Opens what a component points at.
 */
public class ComponentClickUtils {

    /** Opens the WeChat mini program id at the page url, or tells why it can't. */
    public static void openWxSmallApp(Context context, String id, String url) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        if (TextUtils.isEmpty(id)) {
            ToastUtil.show(context, "未配置小程序");
            return;
        }
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(context, "请先安装微信");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;
        req.path = url;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}

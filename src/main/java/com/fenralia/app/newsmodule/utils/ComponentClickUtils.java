package com.fenralia.app.newsmodule.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenralia.app.model.component.ComponentItem;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Opens what a component points at.
 */
public class ComponentClickUtils {

    /** Opens the WeChat mini program id at the page url, or tells why it can't. */
    public static void openWxSmallApp(Context context, String id, String url) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        // An empty id shows a toast and sends nothing. It is checked first, so this message wins
        // over the install one.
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
        // This always opens the released build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /** Opens a component's element: a WeChat mini program (wx_id) or its link (url). */
    public static void OpenItemComponent(Context context, ComponentItem component, JSONObject element) {
        if (element == null) return;
        // wx_id wins over url. With both set, url becomes the mini program's page path, not a link
        // opened in a browser.
        if (!TextUtils.isEmpty(element.optString("wx_id"))) {
            openWxSmallApp(context, element.optString("wx_id"), element.optString("url"));
        } else if (!TextUtils.isEmpty(element.optString("url"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(element.optString("url")));
            // NEW_TASK lets a non-Activity context start the viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // nothing on the device can open this link
            }
        }
    }
}

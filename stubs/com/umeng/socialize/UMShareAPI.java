// Stand-in for UMeng Share's entry (com.umeng.socialize.UMShareAPI, SDK not served): no platform app
// exists here, so a sign-in answers, on the main thread, with this device's stand-in account of the
// platform (a fixed openid and name per platform).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            Map<String, String> data = new HashMap<>();
            String id = "standin-" + platform.name().toLowerCase();
            data.put("uid", id + "-openid");
            data.put("openid", id + "-openid");
            data.put("unionid", id + "-unionid");
            data.put("name", "本机" + platform.name() + "用户");
            data.put("iconurl", "");
            data.put("gender", "");
            listener.onComplete(platform, 2, data);
        });
    }

    /**
     * Empty in this stub, as sign-in has already answered; UMShareAPI hands the result on to the
     * platform.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

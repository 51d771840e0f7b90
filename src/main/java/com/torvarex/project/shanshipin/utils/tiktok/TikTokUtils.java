/*
 * Parses the bean's videoInfo as a JSON array and takes the url of the first format of its first
 * element. A parse failure is printed and ignored. When that yields nothing, the bean's video
 * field is used. The result goes to both callbacks in turn, synchronously on the caller's thread.
 */
package com.torvarex.project.shanshipin.utils.tiktok;

import android.content.Context;
import android.text.TextUtils;

import com.fenralia.app.quanzi.model.DongTaiBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Finds a post's playable video URL: the first format of its videoInfo, else its video field;
 * "" when it has none.
 */
public class TikTokUtils {
    public static void optVideoInfo(Context context, DongTaiBean bean, UrlCallBack callBack) {
        String url = "";
        try {
            // An empty videoInfo is parsed as "[]", so optJSONObject(0) yields null instead of
            // throwing.
            JSONArray infos = new JSONArray(TextUtils.isEmpty(bean.getVideoInfo()) ? "[]" : bean.getVideoInfo());
            JSONObject first = infos.optJSONObject(0);
            JSONArray formats = first == null ? null : first.optJSONArray("formats");
            if (formats != null && formats.optJSONObject(0) != null) url = formats.optJSONObject(0).optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // optString returns an empty string when the url key is missing, so this fallback also
        // covers a format without a url.
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(bean.getVideo())) url = bean.getVideo();
        callBack.callBack(url);
        callBack.onFinalUrl(url);
    }
}

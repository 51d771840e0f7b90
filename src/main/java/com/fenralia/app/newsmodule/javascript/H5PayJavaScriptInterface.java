package com.fenralia.app.newsmodule.javascript;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.pay.GoldCoinPayClickListener;

import org.json.JSONObject;

/**
 * The "H5APP" bridge of the pay pages: a page pays for an article with gold coins, and hears how
 * it ended through its payCallBack(json).
 */
public class H5PayJavaScriptInterface {
    private final Activity activity;

    public H5PayJavaScriptInterface(Activity activity) {
        this.activity = activity;
    }

    /** Opens the gold-coin pay entry (sign-in first) for the article; vipBuy: the reward amounts. */
    @JavascriptInterface
    public void goldCoinPay(long articleId, String title, String source, boolean vipBuy) {
        ArticleItem item = new ArticleItem();
        item.setId(articleId);
        item.setTitle(title);
        // WebView calls JavaScript interface methods on a background thread, so the pay entry has
        // to be started on the UI thread.
        activity.runOnUiThread(() -> new GoldCoinPayClickListener(item, source, (paid, message) -> {
            // Looked up when the result comes back; if the screen has no mWebBrowser, the result
            // is dropped.
            WebView web = activity.findViewById(R.id.mWebBrowser);
            if (web != null) {
                try {
                    String json = new JSONObject().put("paid", paid).put("message", message).toString();
                    // The JSON is passed as a quoted string, so payCallBack receives text to
                    // parse, e.g. payCallBack("{\"paid\":true,\"message\":\"ok\"}").
                    web.evaluateJavascript("javascript:payCallBack(" + JSONObject.quote(json) + ")", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, vipBuy).onClick(activity.getWindow().getDecorView()));
    }
}

/*
 * Shows a bottom popup for the article given to init, with its title and a row that copies its URL
 * to the clipboard. init must run before show, which otherwise only shows a toast. Each show
 * builds a new panel and PopupWindow and keeps it in popup, which isShowing and dismiss read.
 */
package com.fenralia.app.newsmodule.utils.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.utils.ToastUtil;

/**
 * The share panel of a news detail: the article's title and link, with a copy-link action
 * (the share SDKs are plain stand-ins).
 */
public class ShareWrap {
    private final Activity activity;
    /**
     * Set by init; show reads it for the title and the copied URL.
     */
    private ArticleItem articleItem;
    private PopupWindow popup;

    public ShareWrap(Activity activity, boolean isImageText, boolean isVideo) {
        this.activity = activity;
    }

    public void init(ArticleItem articleItem, CatalogItem catalogItem) {
        this.articleItem = articleItem;
    }

    public void show(View parent) {
        // Without init, or after init with null, no panel is built and only a toast is shown.
        if (articleItem == null) {
            ToastUtil.show(activity, "暂无分享内容");
            return;
        }
        // The padding values are raw pixels, not dp.
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(32, 32, 32, 32);
        TextView title = new TextView(activity);
        title.setText(articleItem.getTitle());
        panel.addView(title);
        TextView copy = new TextView(activity);
        copy.setText("复制链接");
        copy.setPadding(0, 24, 0, 0);
        // Copies the URL under the label "url", confirms with a toast and closes the panel.
        copy.setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("url", articleItem.getUrl()));
            ToastUtil.show(activity, "已复制");
            dismiss();
        });
        panel.addView(copy);
        // The window is full width, as tall as its content, and focusable, so the back key closes
        // it.
        popup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable lets a touch outside the focusable window dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        // False before the first show and after a dismiss.
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        // Does nothing before the first show.
        if (popup != null) popup.dismiss();
    }
}

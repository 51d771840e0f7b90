/*
 * Builds a plain-text share of an article and opens the system share sheet; item must not be null.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;

/**
 * Shares an article: the system share sheet with its title, summary and link (the share SDK is
 * not in this build).
 */
public class ShareGridPopUtils {

    /**
     * catalog, showReport, showCollect and anchor are not used.
     */
    public static void show(Context context, ArticleItem item, CatalogItem catalog, boolean showReport, boolean showCollect, View anchor) {
        // The title comes first, then the summary and url, each on a new line when present; a null
        // title starts the text empty.
        StringBuilder text = new StringBuilder(item.getTitle() == null ? "" : item.getTitle());
        if (!TextUtils.isEmpty(item.getSummary())) {
            text.append('\n').append(item.getSummary());
        }
        if (!TextUtils.isEmpty(item.getUrl())) {
            text.append('\n').append(item.getUrl());
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, item.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        // The chooser is titled with the article title.
        context.startActivity(Intent.createChooser(send, item.getTitle()));
    }
}

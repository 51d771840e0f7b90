/*
 * Keeps the recently opened titles in MMKV under RECOMMEND_KEYWORDS, newline-separated, newest
 * first.
 */
package com.fenralia.app.appfactory.cache;

import android.content.Context;

import com.fenralia.app.model.news.ArticleItem;
import com.tencent.mmkv.MMKV;

/** The titles the user opened lately (the newest 20), for recommendations. */
public class UserRecommend {
    /**
     * Puts the new title first, then up to 19 stored titles in order, dropping copies of the new
     * one. Stored "A\nB", then opening B, gives "B\nA". The 19 counts entries looked at, so a
     * skipped copy counts too.
     */
    public static void addItemKeyWord(ArticleItem item, Context context) {
        if (item.getTitle() == null) return;
        String words = MMKV.defaultMMKV().getString("RECOMMEND_KEYWORDS", "");
        StringBuilder kept = new StringBuilder(item.getTitle());
        String[] old = words.isEmpty() ? new String[0] : words.split("\n");
        for (int i = 0; i < old.length && i < 19; i++) {
            if (!old[i].equals(item.getTitle())) kept.append('\n').append(old[i]);
        }
        MMKV.defaultMMKV().encode("RECOMMEND_KEYWORDS", kept.toString());
    }
}

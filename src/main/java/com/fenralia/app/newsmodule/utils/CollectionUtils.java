package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.model.news.ArticleItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

/**
 * The reading history on the device: one record per article, newest kept, its extendField as text.
 */
public class CollectionUtils {
    private static final String KEY = "READ_RECORD_";

    public static class ReadNewsItem {
        public String newsContent;
    }

    public static void addReadRecord(Context context, ArticleItem item) {
        JsonObject json = new Gson().toJsonTree(item).getAsJsonObject();
        // extendField is replaced by its text, so the record holds it as a JSON string, not a
        // nested object.
        json.remove("extendField");
        if (item.extendField != null) json.addProperty("extendField", item.extendField.toString());
        json.addProperty("readTime", System.currentTimeMillis());
        // One key per article id, so a later read overwrites the record; readTime is that read in
        // epoch milliseconds.
        MMKV.defaultMMKV().encode(KEY + item.getId(), json.toString());
    }

    /** The article's record, or null when it was never read. */
    public static ReadNewsItem getReadItem(Context context, ArticleItem item) {
        // The stored JSON text is returned as it is, not parsed.
        String content = MMKV.defaultMMKV().getString(KEY + item.getId(), null);
        if (content == null) return null;
        ReadNewsItem read = new ReadNewsItem();
        read.newsContent = content;
        return read;
    }
}

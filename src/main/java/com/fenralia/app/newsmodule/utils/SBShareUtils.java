/*
 * Extends the inherited share grid list with a copy link item and, on request, poster items, each
 * added as a labelled ShareGridItem.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.share.utils.ShareGridDataUtil;

/**
 * The app's share panel items: the platforms, copy link, and the poster items.
 */
public class SBShareUtils extends ShareGridDataUtil {
    public static final String SharePoster = "生成海报";
    public static final String CopyLink = "复制链接";
    public static final String Save2Phone = "保存图片";

    @Override
    public void initBaseShareGridData(Context context) {
        super.initBaseShareGridData(context);
        // Copy link is appended after the inherited items.
        BaseShareGridData.add(new ShareGridItem(CopyLink));
    }

    public void addPosterShareItem() {
        // Each call appends again, so calling twice gives two entries.
        BaseShareGridData.add(new ShareGridItem(SharePoster));
    }

    public void addSavePosterImage() {
        BaseShareGridData.add(new ShareGridItem(Save2Phone));
    }
}

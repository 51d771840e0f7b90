package com.fenralia.app.newsmodule.fragment.video.vod;

import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;

/**
 * A list row's play tap: the row, the container its video plays in, and the item.
 */
public interface PlayClickListener {
    void onPlayIcoClick(View itemView, ViewGroup videoContainer, ArticleItem item);
}

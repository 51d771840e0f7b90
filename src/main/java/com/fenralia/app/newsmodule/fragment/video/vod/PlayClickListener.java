package com.fenralia.app.newsmodule.fragment.video.vod;

import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.news.ArticleItem;

/**
 * A list row's play icon was tapped.
 */
public interface PlayClickListener {
    /**
     * playICO is the tapped icon and listItem is the row holding it; both are passed on to
     * VideoListPlayerUtil.setPlayerContainer.
     */
    void onPlayIcoClick(View playICO, ViewGroup listItem, ArticleItem articleItem);
}

package com.fenralia.app.newsmodule.fragment.video.vod;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenralia.app.assembly.views.XRefreashListView;
import com.fenralia.app.model.news.ArticleItem;

import xyz.doikki.videoplayer.ijk.IjkPlayer;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Plays one list row's video in place, over the row's image; starting another row stops the
 * last one.
 */
public class VideoListPlayerUtil {
    private final Activity activity;
    private final XRefreashListView listView;
    private VideoView<IjkPlayer> videoView;
    /**
     * The icon hidden for the current player; release shows it again.
     */
    private View playIcon;
    /** The catalog and the article now playing. */
    public String catalogId;
    public ArticleItem playing;

    public VideoListPlayerUtil(Activity activity, XRefreashListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    /** Plays the item's video where playICO sits in listItem; a tap on the player runs click. */
    public void setPlayerContainer(View playICO, ViewGroup listItem, boolean hasGoods, View.OnClickListener click, ArticleItem item) {
        // Released first, so only one row plays at a time and the previous row gets its icon back.
        release();
        playIcon = playICO;
        playICO.setVisibility(View.GONE);
        videoView = new VideoView<>(activity);
        videoView.setPlayerFactory(IjkPlayerFactory.create());
        videoView.setUrl(item.getVideoUrl());
        videoView.setOnClickListener(click);
        ((ViewGroup) playICO.getParent()).addView(videoView, new FrameLayout.LayoutParams(-1, -1));
        videoView.start();
    }

    /**
     * Only records what is playing; it starts nothing.
     */
    public void setVideoDetail(String catalogId, ArticleItem item) {
        this.catalogId = catalogId;
        this.playing = item;
    }

    /** Stops the playing row and shows its play icon again. */
    public void release() {
        // With nothing playing this does nothing, so calling release twice has no effect.
        if (videoView == null) return;
        videoView.release();
        ((ViewGroup) videoView.getParent()).removeView(videoView);
        playIcon.setVisibility(View.VISIBLE);
        // Set to null so that the next release returns early.
        videoView = null;
    }
}

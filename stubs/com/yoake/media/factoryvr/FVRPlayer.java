// Stand-in for the VR (panorama) video player view (com.yoake.media.factoryvr.FVRPlayer, SDK not
// served; its GL renderer can't run on the JVM): a poster, the playing entry's title and state, a
// play/pause button and a "more" button over the decoder-less ijk player stand-in, which keeps the
// source, the play/pause state and the position. Without a decoder the length is unknown, so no
// position reaches the end. It pauses with the screen and is released with it.
package com.yoake.media.factoryvr;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.dgw.vrplay.ui.VRVideo;

import xyz.doikki.videoplayer.ijk.IjkPlayer;
import xyz.doikki.videoplayer.player.AbstractPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FVRPlayer extends FrameLayout implements LifecycleEventObserver {
    private final Poster poster;
    private final TextView state;
    private final TextView toggle;
    private final ImageView more;
    private final IjkPlayer ijk;
    private final List<VRVideo> playList = new ArrayList<>();
    private boolean autoPlay, prepared, completed, fullScreen;
    private int index = -1;

    /** The poster image. */
    public static class Poster extends ImageView {
        Poster(Context context) {
            super(context);
            setScaleType(ScaleType.CENTER_CROP);
        }

        public void load(String url, Drawable placeholder, String cut) {
            Glide.with(this).load(url == null ? null : url + (cut == null ? "" : cut)).placeholder(placeholder).into(this);
        }
    }

    public FVRPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        poster = new Poster(context);
        addView(poster, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        state = new TextView(context);
        state.setTextColor(Color.WHITE);
        addView(state, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        toggle = new TextView(context);
        toggle.setTextColor(Color.WHITE);
        toggle.setText("▶");
        toggle.setTextSize(28);
        toggle.setOnClickListener(v -> toggle());
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        more = new ImageView(context);
        more.setImageResource(android.R.drawable.ic_menu_more);
        addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ijk = new IjkPlayer(context) {
            @Override
            public long getDuration() {
                return Long.MAX_VALUE;
            }
        };
        ijk.setPlayerEventListener(new AbstractPlayer.PlayerEventListener() {
            @Override
            public void onPrepared() {
                prepared = true;
            }

            /** Rendering starts once prepared; without auto play it waits for a tap. */
            @Override
            public void onInfo(int what, int extra) {
                if (!autoPlay) ijk.pause();
                showState();
            }

            @Override
            public void onError() {
                state.setText("无法播放 " + playList.get(index).getTitle());
            }

            @Override
            public void onCompletion() {
                completed = true;
                showState();
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
            }
        });
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public ImageView getMoreImage() {
        return more;
    }

    public Poster getPoster() {
        return poster;
    }

    /** The player, for its position and duration. */
    public IjkPlayer getIjk() {
        return ijk;
    }

    public void addPlayList(VRVideo[] videos) {
        playList.clear();
        playList.addAll(Arrays.asList(videos));
    }

    /** Loads entry i of the play list; it starts when prepared if auto play is on, else on a tap. */
    public void play(int i) {
        if (i < 0 || i >= playList.size()) return;
        index = i;
        prepared = false;
        completed = false;
        ijk.reset();
        ijk.setDataSource(String.valueOf(playList.get(i).getUri()), null);
        ijk.prepareAsync();
        showState();
    }

    private void toggle() {
        if (!prepared) return;
        if (ijk.isPlaying()) {
            ijk.pause();
            showState();
        } else {
            start();
        }
    }

    private void start() {
        completed = false;
        ijk.start();
        showState();
    }

    private void showState() {
        boolean playing = prepared && ijk.isPlaying();
        poster.setVisibility(playing ? GONE : VISIBLE);
        toggle.setText(playing ? "❚❚" : "▶");
        state.setText(index < 0 ? "" : playList.get(index).getTitle() + (playing ? " 播放中" : completed ? " 已播完" : prepared ? " 已暂停" : " 加载中"));
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Leaves full screen; false when it was not full screen. */
    public boolean exitFullScreen() {
        if (!fullScreen) return false;
        fullScreen = false;
        return true;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE && prepared && ijk.isPlaying()) {
            ijk.pause();
            showState();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            ijk.release();
        }
    }
}

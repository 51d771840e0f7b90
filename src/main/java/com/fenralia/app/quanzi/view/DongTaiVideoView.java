/*
 * Inflates a list item's video box and plugs into the player library as a control component, so
 * the player hands it its ControlWrapper through attach. Taps on the play icon go through
 * performClick, which first calls the restart listener and then the usual click handling. The
 * reStartPlay flag is only stored here for callers to read and set. All the player callbacks are
 * empty, so this view never reacts to playback itself.
 */
package com.fenralia.app.quanzi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.fenralia.app.newsmodule.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

/**
 * A post's video box in a list: poster, play icon and a container that the shared player moves
 * into. A tap asks the listener to (re)start or toggle playback.
 */
public class DongTaiVideoView extends FrameLayout implements IControlComponent {
    public interface OnReStartPlayListener {
        void onReStartPlay();
    }

    private ControlWrapper controlWrapper;
    /**
     * Starts true; only the setter changes it in this class.
     */
    private boolean reStartPlay = true;
    private OnReStartPlayListener onReStartPlayListener;

    public DongTaiVideoView(Context context) {
        this(context, null);
    }

    public DongTaiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_dongtai_video_view, this, true);
        // Routing the icon's tap through performClick runs the listener and also fires any
        // OnClickListener set on this view.
        findViewById(R.id.iv_play).setOnClickListener(v -> performClick());
    }

    @Override
    public boolean performClick() {
        if (onReStartPlayListener != null) {
            onReStartPlayListener.onReStartPlay();
        }
        return super.performClick();
    }

    public boolean getReStartPlay() {
        return reStartPlay;
    }

    public void setReStartPlay(boolean reStartPlay) {
        this.reStartPlay = reStartPlay;
    }

    public void setOnReStartPlayListener(OnReStartPlayListener listener) {
        this.onReStartPlayListener = listener;
    }

    /**
     * Null until the player has attached this component.
     */
    public ControlWrapper getControlWrapper() {
        return controlWrapper;
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}

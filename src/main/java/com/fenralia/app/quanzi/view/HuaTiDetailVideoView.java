/*
 * Inflates one page of the vertical video feed and plugs into the player library as a control
 * component, so the player hands it its ControlWrapper through attach. A tap on the play icon or
 * anywhere on the page reaches performClick, which calls the restart listener before the usual
 * click handling. The reStartPlay flag is only stored for callers to read and set. The player
 * callbacks are empty, so the page does not follow playback on its own.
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
 * One page of the vertical video feed: poster, player container, the author, the text, the
 * like/comment/share column, the comment box and the seek bar. A tap on the page asks the
 * listener to (re)start or toggle playback.
 */
public class HuaTiDetailVideoView extends FrameLayout implements IControlComponent {
    public interface OnReStartPlayListener {
        void onReStartPlay();
    }

    private ControlWrapper controlWrapper;
    /**
     * Starts true; only the setter changes it in this class.
     */
    private boolean reStartPlay = true;
    private OnReStartPlayListener onReStartPlayListener;

    public HuaTiDetailVideoView(Context context) {
        this(context, null);
    }

    public HuaTiDetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_huati_detail_video_view, this, true);
        // The icon's tap goes through performClick, so the listener runs and any OnClickListener
        // on the page fires too.
        findViewById(R.id.iv_play).setOnClickListener(v -> performClick());
        // Makes the whole page take taps, so a touch anywhere, not only on the icon, ends in
        // performClick and the listener.
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        if (onReStartPlayListener != null) {
            onReStartPlayListener.onReStartPlay();
        }
        return super.performClick();
    }

    public boolean isReStartPlay() {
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

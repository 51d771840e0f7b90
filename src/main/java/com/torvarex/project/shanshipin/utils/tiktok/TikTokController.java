package com.torvarex.project.shanshipin.utils.tiktok;

import android.content.Context;

import xyz.doikki.videoplayer.controller.BaseVideoController;

/**
 * The bare controller of a list's video: no own views; its components draw the controls, and the
 * play position goes to the TimeProgressListener.
 */
public class TikTokController extends BaseVideoController {
    private TimeProgressListener timeProgressListener;

    public TikTokController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // 0: the base controller inflates no layout of its own.
        return 0;
    }

    public TimeProgressListener getTimeProgressListener() {
        return timeProgressListener;
    }

    public void setTimeProgressListener(TimeProgressListener listener) {
        this.timeProgressListener = listener;
    }

    @Override
    protected void setProgress(int duration, int position) {
        // The base class handles the progress first, then the listener gets the same duration and
        // position.
        super.setProgress(duration, position);
        // With no listener set, progress is simply not reported.
        if (timeProgressListener != null) {
            timeProgressListener.onTimeProgress(duration, position);
        }
    }
}

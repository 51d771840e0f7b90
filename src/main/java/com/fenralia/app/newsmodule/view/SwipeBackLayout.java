/*
 * Lets a swipe that starts near the left edge close the activity: the gesture is tracked from its
 * down event and judged on release.
 */
package com.fenralia.app.newsmodule.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a screen's content; a swipe to the right that starts at the left edge closes the screen.
 */
public class SwipeBackLayout extends FrameLayout {
    private final Activity activity;
    private boolean supportSwipe = true;
    private float downX = -1;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setSupportSwipe(boolean supportSwipe) {
        this.supportSwipe = supportSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The edge is 24 dp, which is 72 px at density 3, so a down at x 50 is tracked and one
            // at x 100 is not. An untracked down stores -1, as does any down while swiping is off.
            downX = supportSwipe && ev.getX() < 24 * getResources().getDisplayMetrics().density ? ev.getX() : -1;
        }
        // Children still get the down event. The first move of a tracked gesture is taken from
        // them, and the rest of the gesture then comes to onTouchEvent.
        return downX >= 0 && ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Closes only when the finger is released more than a third of the width to the right of
        // the start: on a 1080 px wide view it must end beyond start + 360 px.
        if (downX >= 0 && ev.getAction() == MotionEvent.ACTION_UP && ev.getX() - downX > getWidth() / 3f) {
            activity.finish();
        }
        // Returning true while a gesture is tracked keeps the following events coming here.
        return downX >= 0 || super.onTouchEvent(ev);
    }
}

package com.fenralia.app.model.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the app's full screens: the content is the layout of {@link #getLayoutResID()}, kept in
 * {@link #mRootView}; the status bar takes {@link #getStatusBarColor()} (0: transparent, drawn
 * under when {@link #getFitSystemWindow()} is false).
 */
public abstract class SwipeBackFragmentActivity extends FragmentActivityBase {
    protected final String TAG = getClass().getSimpleName();
    protected View mRootView;
    /** True once the screen is finishing, for callbacks that arrive late. */
    protected boolean isFinish;

    public abstract int getLayoutResID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null parent, the layout_ attributes of the layout's root are not applied.
        mRootView = LayoutInflater.from(this).inflate(getLayoutResID(), null);
        mRootView.setFitsSystemWindows(getFitSystemWindow());
        setRootViewBackground();
        setContentView(mRootView);
        int color = getStatusBarColor();
        if (!getFitSystemWindow()) {
            // The layout goes under the status bar. LAYOUT_STABLE keeps the insets the same when
            // the bars change.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // 0 gives a transparent bar.
        getWindow().setStatusBarColor(color == 0 ? Color.TRANSPARENT : color);
        if (!getBarTextColorIsDefault()) {
            View decor = getWindow().getDecorView();
            // The flag is ORed in, so the full-screen flags set above stay.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public int getStatusBarColor() {
        return Color.WHITE;
    }

    protected boolean getFitSystemWindow() {
        return true;
    }

    /** False: the status bar text is dark (for light bars). */
    protected boolean getBarTextColorIsDefault() {
        return true;
    }

    protected void setRootViewBackground() {
        mRootView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void finish() {
        // Set here and in onDestroy, so it is also true when the system destroys the screen
        // without finish().
        isFinish = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        isFinish = true;
        super.onDestroy();
    }
}

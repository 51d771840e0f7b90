/*
 * Base for popups whose constructor inflates the subclass layout, sizes the window, sets the shade
 * and then calls setView so the subclass can wire its views.
 */
package com.torvarex.moudle_live.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup of the layout {@link #onResLayout()}, set up by {@link #setView()}. A full-alpha popup
 * covers the screen; the shade behind it has {@link #shadowAlpha()}.
 */
public abstract class QuickPopWindow extends PopupWindow {
    protected Context mContext;
    protected View mRootView;

    public QuickPopWindow(Context context) {
        super(context);
        mContext = context;
        // onResLayout, isFullAlpha, shadowAlpha and setView all run inside this constructor,
        // before a subclass's own fields are initialised, so they must not rely on those fields.
        mRootView = LayoutInflater.from(context).inflate(onResLayout(), null);
        setContentView(mRootView);
        boolean full = isFullAlpha();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(full ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        // The shade alpha is 255 times shadowAlpha, cut to an int: the default of 0.5 gives 127.
        setBackgroundDrawable(new ColorDrawable(full ? Color.argb((int) (255 * shadowAlpha()), 0, 0, 0) : Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setView();
    }

    public View getMRootView() {
        return mRootView;
    }

    public abstract int onResLayout();

    public abstract void setView();

    public float shadowAlpha() {
        return 0.5f;
    }

    public boolean isFullAlpha() {
        return false;
    }
}

/*
 * Shows one row view from the adapter and rebinds it to the next item every 3000 ms, wrapping from
 * the last item to the first. setAdapter builds the row and shows item 0. The timer runs only when
 * there is more than one item and only while the view is attached: onAttachedToWindow restarts it
 * and onDetachedFromWindow stops it.
 */
package com.fenralia.app.newsmodule.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A news ticker: shows its adapter's rows one at a time, the next one every few seconds.
 */
public class VerticalBannerView extends FrameLayout {
    private static final long GAP = 3000;
    private BaseBannerAdapter adapter;
    private View row;
    private int position;
    /**
     * Advances one item and reposts itself, so a single post keeps the rotation going until it is
     * removed. With 3 items the positions run 0, 1, 2, 0.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show((position + 1) % adapter.getCount());
            postDelayed(this, GAP);
        }
    };

    public VerticalBannerView(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(BaseBannerAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // One row view is made per adapter and reused; each item change only calls setItem on it.
        row = adapter.getView(this);
        addView(row);
        show(0);
        // Removing the pending runnable first keeps a second setAdapter from running two timers at
        // once.
        removeCallbacks(next);
        if (adapter.getCount() > 1) postDelayed(next, GAP);
    }

    @SuppressWarnings("unchecked")
    private void show(int position) {
        this.position = position;
        adapter.setItem(row, adapter.getItem(position));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        // Restarts the rotation after reattachment; removing first again avoids a doubled timer.
        if (adapter != null && adapter.getCount() > 1) postDelayed(next, GAP);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(next);
    }
}

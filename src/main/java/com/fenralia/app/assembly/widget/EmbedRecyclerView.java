package com.fenralia.app.assembly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list inside a scrolling page: it measures all its rows instead of scrolling them itself.
 */
public class EmbedRecyclerView extends RecyclerView {
    public EmbedRecyclerView(Context context) {
        super(context);
    }

    public EmbedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height is ignored, and AT_MOST with a huge size lets every row be measured.
        // The shift by 2 keeps the size clear of the spec's two mode bits.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}

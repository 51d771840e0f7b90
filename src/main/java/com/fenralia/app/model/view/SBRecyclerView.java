/*
 * A RecyclerView subclass that adds no behaviour. Its two-argument constructor lets layouts
 * inflate it from XML.
 */
package com.fenralia.app.model.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's RecyclerView.
 */
public class SBRecyclerView extends RecyclerView {
    public SBRecyclerView(Context context) {
        super(context);
    }

    public SBRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

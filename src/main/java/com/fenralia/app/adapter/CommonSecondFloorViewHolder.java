package com.fenralia.app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the second-floor list; the adapter hands it its item.
 */
public abstract class CommonSecondFloorViewHolder<T> extends RecyclerView.ViewHolder {

    public CommonSecondFloorViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Empty by default; a row overrides it to show its item.
     */
    protected void onBindViewHolder(T item) {
    }
}

package com.fenralia.app.newsmodule.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a VerticalBannerView: makes a row's view and binds an item to it.
 */
public abstract class BaseBannerAdapter<T> {
    /**
     * Empty by default; the constructor keeps the caller's list itself.
     */
    private List<T> data = new ArrayList<>();

    public BaseBannerAdapter(List<T> data) {
        this.data = data;
    }

    public BaseBannerAdapter() {
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * Called once per setAdapter; that one view is rebound for every row.
     */
    public abstract View getView(VerticalBannerView parent);

    public abstract void setItem(View view, T data);
}

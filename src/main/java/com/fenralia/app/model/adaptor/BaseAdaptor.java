/*
 * Backs a list adapter with a list that is never null; getCount and getItem read that list
 * directly, and each row's id is simply its position, so ids shift when the list changes.
 */
package com.fenralia.app.model.adaptor;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over a list of items; subclasses make the rows. */
public abstract class BaseAdaptor<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mItems;

    public BaseAdaptor(Context context, List<T> items) {
        mContext = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        mItems = items == null ? new ArrayList<>() : items;
    }

    public BaseAdaptor(Context context) {
        this(context, null);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

/*
 * Base for RecyclerView adapters that keep their items in an internal list. Subclasses create and
 * bind the views. This class holds the context, an inflater made from it and the click listener,
 * and it counts and returns items from the list, which setData replaces before refreshing every
 * row.
 */
package com.fenralia.app.newsmodule.activity.microlive;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected LayoutInflater layoutInflater;
    /**
     * Owned by the adapter: the constructor and setData copy the given items in, so later changes
     * to the caller's list are not seen, but getData hands out this live list itself.
     */
    private final List<T> data = new ArrayList<>();
    /**
     * Only stored here; subclasses decide when to call it.
     */
    protected ItemClickListener itemClickListener;

    /** A row was tapped. */
    public interface ItemClickListener {
        void onItemClick(int position, boolean isType, BaseRecyclerAdapter adapter);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public BaseRecyclerAdapter(List<T> datas, Context context) {
        this(context);
        if (datas != null) data.addAll(datas);
    }

    public List<T> getData() {
        return data;
    }

    /**
     * A null list empties the adapter; notifyDataSetChanged then redraws every row.
     */
    public void setData(List<T> datas) {
        data.clear();
        if (datas != null) data.addAll(datas);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}

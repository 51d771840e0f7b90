/*
 * Base for adapters whose subclasses create the view holders. Binding stores each row's position
 * in a view tag and makes the adapter the row's click listener. A subclass that overrides onClick
 * can read that tag to find the tapped item; the default onClick does nothing.
 */
package com.fenralia.app.newsmodule.activity.microlive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over {@link #data}: each row is clickable and carries its position in the tag
 * {@code R.id.recyclerItemTag}.
 */
public abstract class BaseRecyclerAdapterX<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    protected Context context;
    /**
     * Protected and not final, so subclasses may fill or replace it; getItemCount and getItem read
     * whatever it holds at the time.
     */
    protected List<T> data = new ArrayList<>();

    public BaseRecyclerAdapterX(Context context) {
        this.context = context;
    }

    public List<T> getData() {
        return data;
    }

    public Context getContext() {
        return context;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * attachToRoot is false because the parent only supplies layout params; RecyclerView attaches
     * the view itself.
     */
    public View inflate(int layout, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Subclasses that override this must call super to keep the tag and the listener; the tag
     * holds the position at bind time, so it can go stale if rows move without being bound again.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(R.id.recyclerItemTag, position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
}

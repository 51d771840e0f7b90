/*
 * Base RecyclerView holder that installs click and focus handlers on its item view once, when it
 * is built. Each event is passed to an optional listener along with the position stored by the
 * last bind call or resetCurrentPosition. Subclasses that override a bind method need to keep that
 * position updated, or listeners get a stale value, or 0 if nothing was ever bound.
 */
package com.ralrevo.basicui.adapter.v2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

public abstract class BaseViewHolderV2 extends RecyclerView.ViewHolder {
    protected String TAG = getClass().getSimpleName();
    private OnViewHolderItemClickListener mOnViewHolderItemClickListener;
    private OnViewHolderItemFocusListener mOnViewHolderItemFocusListener;
    /**
     * Position given to both listeners. It starts at 0 and changes only through the bind methods
     * or resetCurrentPosition.
     */
    protected int currentPosition;

    public BaseViewHolderV2(View itemView) {
        super(itemView);
        // This replaces any click listener already on the view. The tracker call runs before the
        // item listener.
        itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            dispatchItemClick(v);
        });
        // Keep any focus listener already set on the view and call it after our own
        chainFocusListener = itemView.getOnFocusChangeListener();
        // The item listener runs first, then the listener captured above.
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mOnViewHolderItemFocusListener != null) {
                    mOnViewHolderItemFocusListener.onViewHolderItemFocusChange(v, currentPosition, hasFocus);
                }

                if (chainFocusListener != null) {
                    chainFocusListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    public void setOnViewHolderItemClickListener(OnViewHolderItemClickListener listener) {
        this.mOnViewHolderItemClickListener = listener;
    }

    public void setOnViewHolderItemFocusListener(OnViewHolderItemFocusListener listener) {
        this.mOnViewHolderItemFocusListener = listener;
    }

    private void dispatchItemClick(View v) {
        if (mOnViewHolderItemClickListener != null) {
            mOnViewHolderItemClickListener.onViewHolderItemClick(v, currentPosition);
        }
    }

    public <T> void onBindViewHolder(int position, T data, boolean isSelected, RecyclerView.Adapter<? extends BaseViewHolderV2> adapter) {
        currentPosition = position;
    }

    @Deprecated
    public <T> void onBindViewHolder(int position, T data, Object payload) {
        currentPosition = position;
    }

    /**
     * This null initializer runs before the constructor body, so the listener captured there is
     * kept.
     */
    private View.OnFocusChangeListener chainFocusListener = null;

    public void resetCurrentPosition(int newPosition) {
        currentPosition = newPosition;
    }

    public void onViewRecycled() {
        // Do Nothing
    }


    public interface OnViewHolderItemClickListener {

        void onViewHolderItemClick(View v, int pos);
    }

    public interface OnViewHolderItemFocusListener {
        void onViewHolderItemFocusChange(View view, int position, boolean hasFocus);
    }
}

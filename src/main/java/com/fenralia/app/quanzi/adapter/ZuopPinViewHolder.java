/*
 * BaseViewHolder subclass that reports child-view clicks to the adapter's item-child click
 * listener. addOnClickListener records each id and attaches a checked-change listener to a Switch
 * or a click listener to any other view. Plain clicks go through handleClick, which logs a
 * tracking event first, while Switch toggles report directly. Both paths convert the adapter
 * position to a data position by subtracting the header count, and they need the adapter reference
 * that setAdapter(BaseQuickAdapter) stores before any event fires.
 */
package com.fenralia.app.quanzi.adapter;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

public class ZuopPinViewHolder extends BaseViewHolder {


    public ZuopPinViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public ZuopPinViewHolder addOnClickListener(final int... viewIds) {
        for (int viewId : viewIds) {
            // The id is recorded even when no view with that id exists in this holder.
            getChildClickViewIds().add(viewId);
            final View view = getView(viewId);
            if (view != null) {
                // A view that is not clickable would not deliver the click to the listener set
                // below.
                if (!view.isClickable()) {
                    view.setClickable(true);
                }
                //兼容Switch，默认替换点击事件为onCheckedChange回调
                if (view instanceof Switch) {
                    ((Switch) view).setOnCheckedChangeListener((buttonView, isChecked) -> {
                        // A Switch toggle skips AutoTrackerAgent; only plain clicks are tracked.
                        if (adapter.getOnItemChildClickListener() != null) {
                            int adapterPosition = getAdapterPosition();
                            // NO_POSITION means the holder is no longer bound to an adapter
                            // position, such as during removal; the event is dropped.
                            if (adapterPosition == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // Example: adapter position 3 with one header view gives data position
                            // 2.
                            int position = adapterPosition - adapter.getHeaderLayoutCount();
                            adapter.getOnItemChildClickListener().onItemChildClick(adapter, buttonView, position);
                        }
                    });
                } else {
                    // Any earlier click listener on this view is replaced.
                    view.setOnClickListener(v -> handleClick(ZuopPinViewHolder.this, v));
                }
            }
        }
        return this;
    }

    private void notifyChildClick(View view) {
        if (adapter.getOnItemChildClickListener() != null) {
            int adapterPosition = getAdapterPosition();
            // A holder that is being removed has no position, so the click is dropped.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            int position = adapterPosition - adapter.getHeaderLayoutCount();
            adapter.getOnItemChildClickListener().onItemChildClick(adapter, view, position);
        }
    }

    private BaseQuickAdapter adapter;

    /**
     * Throws ClassCastException when the view with viewId is not an AdapterView.
     */
    @Override
    public ZuopPinViewHolder setAdapter(int viewId,Adapter adapter){
        ((AdapterView)getView(viewId)).setAdapter(adapter);
        return this;
    }

    /**
     * The adapter stored here is the one both click paths read its listener and header count from.
     */
    @Override
    protected ZuopPinViewHolder setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    /**
     * The tracking call runs before the click is reported, so the event is logged even when no
     * child click listener is set.
     */
    static void handleClick(ZuopPinViewHolder viewHolder, View view) {


        AutoTrackerAgent.onViewClick(view );
        viewHolder.notifyChildClick(view);
    }

}

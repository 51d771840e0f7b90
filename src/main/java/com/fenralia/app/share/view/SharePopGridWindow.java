/*
 * Builds a bottom-anchored, focusable popup holding a four-column grid of share labels.
 * setShareGridAdaptorData copies the items' labels into the adapter's backing list. A tap first
 * dismisses the popup if clickDismiss is set, then forwards to the listener from
 * setShareGirdListener. show attaches the popup to the activity's decor view.
 */
package com.fenralia.app.share.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenralia.app.share.utils.ShareGridDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel: a grid of the share items at the bottom of the screen; a pick goes to the
 * listener and closes the panel (unless clickDismiss is off).
 */
public class SharePopGridWindow extends PopupWindow {
    protected final Context context;
    protected final LinearLayout panel;
    protected final GridView grid;
    /**
     * Backing list of the adapter; it is changed in place so the adapter sees new labels after
     * notifyDataSetChanged.
     */
    private final List<String> labels = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private AdapterView.OnItemClickListener listener;
    public boolean clickDismiss = true;

    public SharePopGridWindow(Context context) {
        // The true argument makes the popup focusable, so it takes touches and the back key.
        super(new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        panel = (LinearLayout) getContentView();
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        grid = new GridView(context);
        grid.setNumColumns(4);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels) {
            @Override
            public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
                // Reuses the stock one-line text row and only centers it within its grid cell.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Dismissal comes before the callback, so the listener sees the popup already closed.
            if (clickDismiss) dismiss();
            if (listener != null) listener.onItemClick(parent, view, position, id);
        });
        panel.addView(grid);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setShareGirdListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setShareGridAdaptorData(List<ShareGridDataUtil.ShareGridItem> items) {
        labels.clear();
        // A null list just empties the grid.
        if (items != null) for (ShareGridDataUtil.ShareGridItem item : items) labels.add(item.label);
        adapter.notifyDataSetChanged();
    }

    public void show(Activity activity) {
        // Skips a missing or finishing activity, whose window can no longer host the popup.
        if (activity == null || activity.isFinishing()) return;
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public boolean getClickDismiss() {
        return clickDismiss;
    }

    public void setClickDismiss(boolean clickDismiss) {
        this.clickDismiss = clickDismiss;
    }
}

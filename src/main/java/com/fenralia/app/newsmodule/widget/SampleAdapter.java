/*
 * Binds Model items into inflated item views for a VerticalBannerView through BaseBannerAdapter.
 * getView inflates one item layout, and setItem fills it with a first text row and an optional
 * second row. Each row's click first records a tracking event and then opens that row's component,
 * passing the row's extendField as a JSONObject.
 */
package com.fenralia.app.newsmodule.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import java.util.List;

import org.json.JSONObject;

public class SampleAdapter extends BaseBannerAdapter<Model> {

    private List<Model> mDatas;

    public SampleAdapter(List<Model> data) {
        super(data);
    }

    public SampleAdapter() {
    }

    @Override
    public View getView(VerticalBannerView parent) {
        // With a null root the inflater does not apply the item layout's own root layout params,
        // so the banner view sizes the child itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, null); // 转为view

        return inflate;
    }
    // 绑定数据 到view
    @Override
    public void setItem(View view, Model data) {

        // Both rows are looked up on every bind because the same view can be bound again to a
        // different Model.
        final TextView tv = view.findViewById(R.id.tv_01);
        final TextView tv_02 = view.findViewById(R.id.tv_02);
        tv.setText(data.title1);
        // The second row appears only when title2 is non-null; otherwise it is set GONE so a
        // reused view does not show text from an earlier item.
        if (data.title2 != null) {
            tv_02.setVisibility(View.VISIBLE);
            tv_02.setText(data.title2);
            tv_02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // The cast throws ClassCastException when item2.extendField is not a
                    // JSONObject.
                    ComponentClickUtils.OpenItemComponent(tv.getContext(), data.componentItem2, (JSONObject) data.item2.extendField);
                }
            });
        } else {
            tv_02.setVisibility(View.GONE);
        }
        // The first row's listener is set on every bind and replaces any earlier one, so a click
        // always opens the item bound last.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                ComponentClickUtils.OpenItemComponent(tv.getContext(), data.componentItem, (JSONObject) data.item.extendField);
            }
        });
    }
}

/*
 * Backs a ListView of points tasks, each row showing a ScoreMod's name and score.
 */
package com.fenralia.app.appfactory.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.yft.mod.ScoreMod;

import java.util.ArrayList;
import java.util.List;

/**
 * The points tasks: name and points of each.
 */
public class IntehrallistAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<ScoreMod> data = new ArrayList<>();

    public IntehrallistAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list reference, as given and without notifyDataSetChanged, so the caller
     * refreshes the view.
     */
    public void setListContentData(List<ScoreMod> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ScoreMod getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id doesn't stay with its task when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its two texts are overwritten.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.integral_task_item, parent, false);
        ScoreMod mod = data.get(position);
        ((TextView) view.findViewById(R.id.task_name)).setText(mod.getName());
        ((TextView) view.findViewById(R.id.task_score)).setText(mod.getScore());
        return view;
    }
}

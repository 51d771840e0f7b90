/*
 * Binds one day of the program guide to a row: its weekday label, its date, and a red weekday text
 * when the day is selected.
 */
package com.fenralia.app.newsmodule.view;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.model.news.LiveProgramListReciver;
import com.fenralia.app.newsmodule.R;

/** The days of the program guide; the selected day is red. */
public class LeftAdapter extends BaseQuickAdapter<LiveProgramListReciver.ProgramWeekItem, BaseViewHolder> {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public LeftAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveProgramListReciver.ProgramWeekItem item) {
        // week must be one digit from 0 to 6 and indexes WEEK from Sunday, so "3" gives the fourth
        // label. A null week, "7" or "03" leave the weekday blank.
        int week = item.week == null || !item.week.matches("[0-6]") ? -1 : Integer.parseInt(item.week);
        helper.setText(R.id.tv_week, week < 0 ? "" : WEEK[week]);
        helper.setText(R.id.tv_date, item.date);
        // Only the weekday text changes color; the date keeps the layout's color.
        helper.setTextColor(R.id.tv_week, item.selected ? Color.RED : Color.DKGRAY);
    }
}

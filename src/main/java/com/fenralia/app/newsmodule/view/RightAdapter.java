/*
 * Binds one program to a row: its start time, its title and a state label worked out by
 * ProgramListItem.getItemState. The title is red for the picked program.
 */
package com.fenralia.app.newsmodule.view;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.model.news.ProgramListItem;
import com.fenralia.app.newsmodule.R;

/** The programs of a day: time, name and state (replay, live or coming); the picked one is red. */
public class RightAdapter extends BaseQuickAdapter<ProgramListItem, BaseViewHolder> {
    /**
     * Changes only the wording used while a program is on air.
     */
    private boolean isAudio;

    public RightAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProgramListItem item) {
        ProgramListItem.GuideItemState state = ProgramListItem.getItemState(item);
        helper.setText(R.id.tv_time, item.start_time);
        helper.setText(R.id.tv_name, item.title);
        // Coming-soon and live programs get their own texts, with the live text worded for
        // listening when isAudio is set. Every other state shows the replay text.
        helper.setText(R.id.tv_state, state == ProgramListItem.GuideItemState.COMING_SOON ? R.string.program_coming
                : state == ProgramListItem.GuideItemState.LIVING ? (isAudio ? R.string.program_listening : R.string.program_living) : R.string.program_review);
        // The picked program's title is red, all others dark gray.
        helper.setTextColor(R.id.tv_name, item.selected ? Color.RED : Color.DKGRAY);
    }
}

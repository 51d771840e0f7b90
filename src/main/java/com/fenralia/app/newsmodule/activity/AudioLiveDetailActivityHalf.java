/*
 * Extends the audio VOD half-screen detail with a program guide button. showDetail keeps the live
 * stream URL after the parent sets url. openProgramList fetches the guide days. A click in
 * ProgramDialog switches url between the live stream and a program's replay, then restarts
 * playback.
 */
package com.fenralia.app.newsmodule.activity;

import android.os.Bundle;
import android.view.View;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.LiveProgramListReciver;
import com.fenralia.app.model.news.ProgramListItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.VideoLiveProgramListInvoker;
import com.fenralia.app.newsmodule.view.ProgramDialog;

/**
 * The half-screen detail of a live audio (radio) channel: the live stream, and its program guide
 * whose past programs play back.
 */
public class AudioLiveDetailActivityHalf extends AudioVodDetailActivityHalf {
    private String liveUrl;
    private int programPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View programBtn = findViewById(R.id.programListBtn);
        programBtn.setVisibility(View.VISIBLE);
        programBtn.setOnClickListener(v -> openProgramList());
    }

    @Override
    protected void showDetail() {
        super.showDetail();
        // Kept because program clicks overwrite url with replay URLs, and liveUrl is the only way
        // back to the live stream.
        liveUrl = url;
    }

    /** Three days back to tomorrow. */
    @Override
    void openProgramList() {
        new VideoLiveProgramListInvoker(new DataInvokeCallBack<LiveProgramListReciver>() {
            @Override
            public void success(LiveProgramListReciver data) {
                // An answer with no days is treated like a failed request: both show the
                // no-programs toast.
                if (data.programListItems.isEmpty()) {
                    ToastUtil.show(AudioLiveDetailActivityHalf.this, R.string.program_none);
                } else {
                    showPrograms(data);
                }
            }

            @Override
            public void fault(Object data) {
                ToastUtil.show(AudioLiveDetailActivityHalf.this, R.string.program_none);
            }
        }).getLiveVideoProgramListByDays(articleItem, 3, 1);
    }

    private void showPrograms(LiveProgramListReciver data) {
        ProgramDialog dialog = new ProgramDialog(this);
        dialog.isAudio = true;
        dialog.onProgramClick = (item, leftPos, rightPos) -> {
            // Remembers the clicked position so the dialog reopens on it. It is 0 before any
            // click.
            programPos = rightPos;
            // the program on air plays the live stream, a past one its replay
            url = ProgramListItem.getItemState(item) == ProgramListItem.GuideItemState.LIVING ? liveUrl : item.playUrl;
            isFirst = false;
            startPlay(url, articleItem, cdnEncrypt);
        };
        dialog.show();
        // setData runs after show and passes the position saved by the last click.
        dialog.setData(data.programListItems, programPos);
    }
}

package com.fenralia.app.newsmodule.activity;

import android.os.Bundle;
import android.view.View;

import com.fenralia.app.model.news.LiveProgramListReciver;
import com.fenralia.app.model.news.ProgramListItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.view.ProgramDialog;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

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
        liveUrl = url;
    }

    @Override
    void openProgramList() {
        DataInvokeUtil.getLanmeLorApi().getLiveProgramList(articleItem.getId(), 3, 1)
                .compose(RxUtils.schedulersTransformer()).subscribe(json -> {
                    JSONObject data = json.optJSONObject("data");
                    if (data == null || data.optJSONArray("programListItems") == null) {
                        ToastUtil.show(this, R.string.program_none);
                        return;
                    }
                    List<LiveProgramListReciver.ProgramWeekItem> days = Arrays.asList(new Gson().fromJson(
                            data.optJSONArray("programListItems").toString(), LiveProgramListReciver.ProgramWeekItem[].class));
                    showPrograms(days);
                }, e -> ToastUtil.show(this, R.string.program_none));
    }

    private void showPrograms(List<LiveProgramListReciver.ProgramWeekItem> days) {
        ProgramDialog dialog = new ProgramDialog(this);
        dialog.isAudio = true;
        dialog.onProgramClick = (item, leftPos, rightPos) -> {
            programPos = rightPos;
            // the program on air plays the live stream, a past one its replay
            url = ProgramListItem.getItemState(item) == ProgramListItem.GuideItemState.LIVING ? liveUrl : item.url;
            isFirst = false;
            startPlay(url, articleItem, cdnEncrypt);
        };
        dialog.show();
        dialog.setData(days, programPos);
    }
}

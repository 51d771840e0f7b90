/*
 * Requests a live channel's program schedule for beforeDays and nextDays and converts the
 * "data.meta" array with Gson into a list of ProgramWeekItem days. Each program is then stamped
 * with the date of its day before the result goes to the callback. Subscriptions gather in a
 * CompositeDisposable that destory clears.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.LiveProgramListReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;
import com.google.gson.Gson;

import org.json.JSONArray;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A live channel's program schedule by days; the answer goes to the callback.
 */
public class VideoLiveProgramListInvoker {
    private final DataInvokeCallBack<LiveProgramListReciver> callBack;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public VideoLiveProgramListInvoker(DataInvokeCallBack<LiveProgramListReciver> callBack) {
        this.callBack = callBack;
    }

    public void getLiveVideoProgramListByDays(ArticleItem item, int beforeDays, int nextDays) {
        // A null item asks for channel id 0. Request errors pass the Throwable itself to fault.
        disposables.add(DataInvokeUtil.getLanmeLorApi().getLiveProgramList(item == null ? 0 : item.getId(), beforeDays, nextDays)
                .compose(RxUtils.schedulersTransformer()).subscribe(json -> {
                    // A reply whose state is false goes to fault with its message, and nothing is
                    // parsed.
                    if (!json.optBoolean("state")) {
                        callBack.fault(json.optString("message"));
                        return;
                    }
                    // When "data" or its "meta" array is absent, success is still called, with
                    // programListItems left at the receiver's default.
                    JSONArray meta = json.optJSONObject("data") == null ? null : json.optJSONObject("data").optJSONArray("meta");
                    LiveProgramListReciver reciver = new LiveProgramListReciver();
                    if (meta != null) {
                        reciver.programListItems = new Gson().fromJson(meta.toString(), new com.google.gson.reflect.TypeToken<java.util.List<LiveProgramListReciver.ProgramWeekItem>>() {}.getType());
                        // each program knows its day, for its state (over, on air, coming)
                        for (LiveProgramListReciver.ProgramWeekItem day : reciver.programListItems) {
                            for (com.fenralia.app.model.news.ProgramListItem program : day.programList) program.date = day.date;
                        }
                    }
                    callBack.success(reciver);
                }, callBack::fault));
    }

    public void destory() {
        // clear cancels the pending requests, so they call neither success nor fault. Unlike
        // dispose, it leaves the container usable, so a later getLiveVideoProgramListByDays still
        // works.
        disposables.clear();
    }
}

/*
 * Fetches one article detail through NewsDetailInvoker and posts it on the default EventBus as a
 * ResultDetail VideoDetailEvent; a failure is only logged and posts nothing. Each call disposes
 * the previous invoker first, so one instance holds at most one.
 */
package com.fenralia.app.model.eventbus.control;

import com.fenralia.app.model.eventbus.event.VideoDetailEvent;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads a video's detail and posts it as a ResultDetail VideoDetailEvent, tagged with the caller's mark.
 */
public class VideoDetailControl {
    private NewsDetailInvoker invoker;

    public void getVideoDetail(String id, String catid, String userid, Object mark) {
        dispose();
        invoker = new NewsDetailInvoker(new com.fenralia.app.model.interfaces.DataInvokeCallBack<ArticleItemReciver>() {
            @Override
            public void success(ArticleItemReciver data) {
                // The mark rides back in otherData so a subscriber can tell which request the
                // posted detail answers.
                data.otherData = mark;
                EventBus.getDefault().post(new VideoDetailEvent<>(VideoDetailEvent.ResultDetail, data));
            }

            @Override
            public void fault(Object data) {
                android.util.Log.e("VideoDetailControl", "detail " + id + ": " + data);
            }
        });
        invoker.getArticleById(id, userid, catid);
    }

    public void dispose() {
        if (invoker != null) invoker.destory();
        invoker = null;
    }
}

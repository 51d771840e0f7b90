/*
 * Sends like and unlike requests through the shared API and turns each reply into listener calls;
 * every add and cancel overload ends in one enqueued call that a new Reply answers. The listener
 * given at construction is the only receiver, and destory() clears it so replies that arrive
 * afterwards are dropped.
 */
package com.fenralia.app.newsmodule.addnewslike.m;

import android.content.Context;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Likes and unlikes an item of a type (10: a community post) for a user; the answer goes to the
 * listener on the main thread: updateLikesSuccess with the state, then updateLikesNum with the
 * new count, or updateLikesFault.
 */
public class AddLikeDataInvoke {
    private ILikesNumUpdate listener;

    public AddLikeDataInvoke(ILikesNumUpdate listener) {
        this.listener = listener;
    }

    public void addNewsLike(Context context, ArticleItem item, String userId, int type) {
        UserInfo user = UserInfo.getUserInfo(context);
        // Sends the signed-in user's nickname and avatar along with the like; the item id travels
        // as a string.
        DataInvokeUtil.getLanmeLorApi().addLike(String.valueOf(item.getId()), userId, type, user.getNickname(), user.getAvatar()).enqueue(new Reply());
    }

    public void cancelNewsLike(long id, String userId, int type) {
        DataInvokeUtil.getLanmeLorApi().cancelLike(String.valueOf(id), userId, type).enqueue(new Reply());
    }

    /** An article's like (type 1). */
    public void addNewsLike(Context context, ArticleItem item, String userId) {
        addNewsLike(context, item, userId, 1);
    }

    public void cancelNewsLike(ArticleItem item, long id, String userId, int type) {
        // The item is not used here: only id goes into the request.
        cancelNewsLike(id, userId, type);
    }

    public void destory() {
        listener = null;
    }

    private class Reply implements Callback<JSONObject> {
        @Override
        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
            if (listener == null) return;
            JSONObject body = response.body();
            if (body == null) {
                // A reply without a body, as Retrofit gives for a non-2xx status, is reported as a
                // fault with the HTTP message.
                listener.updateLikesFault(response.message());
                return;
            }
            AddLikeDataReciver reciver = new AddLikeDataReciver();
            // A missing state reads as false, and updateLikesSuccess is still called, so listeners
            // must check state themselves.
            reciver.state = body.optBoolean("state");
            reciver.message = body.optString("message");
            listener.updateLikesSuccess(reciver);
            JSONObject data = body.optJSONObject("data");
            // listener is checked again because updateLikesSuccess may have called destory(); a
            // missing supportCount gives 0.
            if (reciver.state && data != null && listener != null) {
                listener.updateLikesNum(data.optInt("supportCount"));
            }
        }

        @Override
        public void onFailure(Call<JSONObject> call, Throwable t) {
            if (listener != null) listener.updateLikesFault(t.getMessage());
        }
    }

    public static class AddLikeDataReciver {
        public boolean state;
        public String message;
    }
}

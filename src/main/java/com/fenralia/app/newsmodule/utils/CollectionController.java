/*
 * Checks and toggles whether the signed-in user has collected one article. Both requests share the
 * Reply callback, whose toggle flag decides where a good answer goes: to onCollectionStatus, or
 * with a toast of the server message to onCollectionOk. A failed call, a missing body or a false
 * state goes to onCollectionErr.
 */
package com.fenralia.app.newsmodule.utils;

import android.app.Activity;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks and toggles whether the signed-in user has collected an article; answers go to the listener.
 */
public class CollectionController {
    private final Activity activity;
    private final ArticleItem articleItem;
    private final CollectStatusListener listener;

    public CollectionController(Activity activity, CatalogItem catalogItem, ArticleItem articleItem, CollectStatusListener listener) {
        this.activity = activity;
        this.articleItem = articleItem;
        this.listener = listener;
    }

    public void checkCollection() {
        UserInfo user = UserInfo.getUserInfo(activity);
        // A signed-out user or a missing article makes the check do nothing, with no listener
        // call.
        if (!user.isLogin() || articleItem == null) return;
        DataInvokeUtil.getLanmeLorApi().collectionStatus(user.getUserid(), "" + articleItem.getId()).enqueue(new Reply(false));
    }

    public void collection() {
        UserInfo user = UserInfo.getUserInfo(activity);
        // When signed out, the toggle shows a toast and reports an error instead of sending a
        // request.
        if (!user.isLogin()) {
            ToastUtil.show(activity, "请先登录");
            listener.onCollectionErr("" + articleItem.getId());
            return;
        }
        DataInvokeUtil.getLanmeLorApi().collectionToggle(user.getUserid(), "" + articleItem.getId(), articleItem.getTitle()).enqueue(new Reply(true));
    }

    private class Reply implements Callback<JSONObject> {
        private final boolean toggle;

        Reply(boolean toggle) {
            this.toggle = toggle;
        }

        @Override
        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
            JSONObject body = response.body();
            String id = "" + articleItem.getId();
            if (body == null || !body.optBoolean("state")) {
                listener.onCollectionErr(id);
                return;
            }
            // Collected only when data.is_collection is exactly 1; a missing data object reads as
            // not collected.
            boolean collected = body.optJSONObject("data") != null && body.optJSONObject("data").optInt("is_collection") == 1;
            if (toggle) {
                // The server's message is shown as a toast and also passed to the listener.
                ToastUtil.show(activity, body.optString("message"));
                listener.onCollectionOk(id, collected, body.optString("message"));
            } else {
                listener.onCollectionStatus(id, collected);
            }
        }

        @Override
        public void onFailure(Call<JSONObject> call, Throwable t) {
            listener.onCollectionErr("" + articleItem.getId());
        }
    }

    public interface CollectStatusListener {
        void onCollectionStatus(String collectId, boolean is_collection);

        void onCollectionOk(String collectId, boolean is_collection, String message);

        void onCollectionErr(String collectId);
    }
}

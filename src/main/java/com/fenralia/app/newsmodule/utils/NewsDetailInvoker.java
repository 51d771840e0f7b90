/*
 * Requests an article's detail through the shared API and turns the JSON answer into an
 * ArticleItemReciver for the callback. Both public methods send only id and userid, and both
 * funnel into invoke. invoke keeps each subscription, so destory can cancel them. parse and
 * components are static and need no instance.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads an article's detail: {state, data:{article, chatRoom:{isOpen}, components:[]}} (the
 * parent catalog id is not sent: the server does not use it).
 */
public class NewsDetailInvoker {
    private final DataInvokeCallBack<ArticleItemReciver> callBack;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public NewsDetailInvoker(DataInvokeCallBack<ArticleItemReciver> callBack) {
        this.callBack = callBack;
    }

    /** For a signed-in user, whose own state (paid, liked) comes with the article. */
    public void getArticleByIdWithUid(String id, String parentId, String userid) {
        // parentId is not sent. The argument order differs from getArticleById.
        invoke(DataInvokeUtil.getLanmeLorApi().getArticleDetail(id, userid));
    }

    public void getArticleById(String id, String userid, String parentId) {
        invoke(DataInvokeUtil.getLanmeLorApi().getArticleDetail(id, userid));
    }

    private void invoke(Observable<JSONObject> call) {
        disposables.add(call.compose(RxUtils.schedulersTransformer()).subscribe(json -> {
            if (callBack != null) callBack.success(parse(json));
        }, e -> {
            if (callBack != null) callBack.fault(e.getMessage());
        }));
    }

    static ArticleItemReciver parse(JSONObject json) {
        ArticleItemReciver res = new ArticleItemReciver();
        // A missing state reads as false.
        res.state = json.optBoolean("state");
        JSONObject data = json.optJSONObject("data");
        // Without data, only state is set and the other fields stay unset.
        if (data == null) return res;
        JSONObject article = data.optJSONObject("article");
        // Gson maps the article object onto ArticleItem's fields.
        if (article != null) res.articleItem = new Gson().fromJson(article.toString(), ArticleItem.class);
        JSONObject room = data.optJSONObject("chatRoom");
        if (room != null) {
            res.chatRoom = new ArticleItemReciver.ChatRoom();
            res.chatRoom.isOpen = room.optBoolean("isOpen");
        }
        // components gets an empty list when the array is missing, never null.
        res.components = components(data.optJSONArray("components"));
        return res;
    }

    /** Components as the component views read them: widget, size and the JSON itself. */
    static ArrayList<ComponentItem> components(JSONArray array) {
        ArrayList<ComponentItem> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            ComponentItem item = new ComponentItem();
            // A missing widget, width or height reads as 0.
            item.setWidget(o.optInt("widget"));
            item.setWidth(o.optInt("width"));
            item.setHeight(o.optInt("height"));
            // The whole JSON object stays on the item, for fields not copied above.
            item.orginDataObject = o;
            items.add(item);
        }
        return items;
    }

    public void destory() {
        // clear cancels pending requests but keeps the container usable for later calls.
        disposables.clear();
    }
}

package com.fenralia.app.newsmodule.addnewslike.p;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.assembly.views.LikeBadgeView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.user.model.UserInfo;

import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke;
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate;

/**
 * Holds the like invoker of a screen and whether the user likes its item now.
 */
public class NewsLikePresenter {
    public AddLikeDataInvoke addLikeDataInvoke;
    /**
     * Only stored here, never sent. It is 0 until setIsSupport is called.
     */
    private int isSupport;

    public NewsLikePresenter(Context context, ILikesNumUpdate update) {
        addLikeDataInvoke = new AddLikeDataInvoke(update);
    }

    public void setIsSupport(int isSupport) {
        this.isSupport = isSupport;
    }

    public int getIsSupport() {
        return isSupport;
    }

    /**
     * Shows the like state (like 1: liked) and count, and makes a click like or take back the
     * like of the article (type 1) for the signed-in user; extra is told of each click.
     */
    public static void initLikes(AddLikeDataInvoke invoke, LikeBadgeView view, TextView countView, ArticleItem item, Activity activity, int like, boolean isLive, View.OnClickListener extra) {
        // Any value other than 1 shows the not-liked state.
        if (like == 1) view.setResLike(); else view.setResDiss();
        view.setOnClickListener(v -> {
            UserInfo user = UserInfo.getUserInfo(activity);
            // A signed-out click only shows a toast: no request, and extra is not told.
            if (!user.isLogin()) {
                ToastUtil.show(activity, "请先登录");
                return;
            }
            // The view's current state picks add or cancel. The view itself is not changed here.
            if (view.isLiked()) invoke.cancelNewsLike(item.getId(), user.getUserid(), 1);
            else invoke.addNewsLike(activity, item, user.getUserid(), 1);
            // extra runs after the request is enqueued, not after its reply.
            if (extra != null) extra.onClick(v);
        });
    }
    /**
     * A like button of another item type (10: a post): the liked state is the view's selected
     * state (LikeRefreshUtils sets it); a click likes or takes the like back.
     */
    public static void initLikes(AddLikeDataInvoke invoke, View view, TextView countView, ArticleItem item, Activity activity, int type) {
        view.setOnClickListener(v -> {
            UserInfo user = UserInfo.getUserInfo(activity);
            if (!user.isLogin()) {
                ToastUtil.show(activity, "请先登录");
                return;
            }
            // A LikeBadgeView reports its own state; any other view uses its selected state.
            boolean liked = view instanceof LikeBadgeView ? ((LikeBadgeView) view).isLiked() : view.isSelected();
            if (liked) invoke.cancelNewsLike(item.getId(), user.getUserid(), type);
            else invoke.addNewsLike(activity, item, user.getUserid(), type);
        });
    }
}

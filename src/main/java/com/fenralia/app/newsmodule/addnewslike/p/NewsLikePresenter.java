package com.fenralia.app.newsmodule.addnewslike.p;

import android.content.Context;

import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke;
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate;

/**
 * Holds the like invoker of a screen and whether the user likes its item now.
 */
public class NewsLikePresenter {
    public AddLikeDataInvoke addLikeDataInvoke;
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
}

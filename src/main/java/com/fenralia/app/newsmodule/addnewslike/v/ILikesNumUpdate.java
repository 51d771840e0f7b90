package com.fenralia.app.newsmodule.addnewslike.v;

import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke;

/**
 * Hears the result of a like or unlike.
 */
public interface ILikesNumUpdate {
    void updateLikesNum(int value);

    void updateLikesSuccess(AddLikeDataInvoke.AddLikeDataReciver data);

    /**
     * Gets the HTTP message or the Throwable's message, which may be null.
     */
    void updateLikesFault(Object data);
}

package com.fenralia.app.model.interfaces;

/**
 * What a comment is written on.
 */
public interface ICommentObj {
    /**
     * The id of the commented item; url, title and content describe it.
     */
    long getId();

    String getUrl();

    String getTitle();

    String getContent();
}

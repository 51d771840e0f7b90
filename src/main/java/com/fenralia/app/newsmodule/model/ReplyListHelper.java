package com.fenralia.app.newsmodule.model;

/**
 * The answer to a reply: its state.
 */
public class ReplyListHelper {
    public boolean state;
    public String message;
}

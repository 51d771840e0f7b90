package com.fenralia.app.model.news;

import com.fenralia.app.model.component.ComponentItem;

import java.util.ArrayList;

/** The answer of an article detail: the article, its chat room and its components. */
public class ArticleItemReciver {
    /**
     * otherData is not part of the answer; VideoDetailControl puts the caller's mark there.
     */
    public boolean state;
    public ArticleItem articleItem;
    public ChatRoom chatRoom;
    public ArrayList<ComponentItem> components;
    /** The request's tag, handed back to the caller. */
    public Object otherData;

    /**
     * Only whether the room is open is kept from the answer.
     */
    public static class ChatRoom {
        public boolean isOpen;
    }
}

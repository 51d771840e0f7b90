/*
 * A plain bean for one page of comments, with a getter and setter for each field and no checks.
 */
package com.fenralia.app.newsmodule.model;

import java.util.List;

/**
 * One page of comments: {state, more, total, data:[NewsCommentItem]}.
 */
public class CommentListDataReciver {
    private boolean state;
    private boolean more;
    private int total;
    /**
     * commentList stays null until setCommentList runs, so readers must allow for null as well as
     * an empty list.
     */
    private List<NewsCommentItem> commentList;

    public boolean getState() { return state; }
    public void setState(boolean state) { this.state = state; }
    public boolean getMore() { return more; }
    public void setMore(boolean more) { this.more = more; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public List<NewsCommentItem> getCommentList() { return commentList; }
    public void setCommentList(List<NewsCommentItem> commentList) { this.commentList = commentList; }
}

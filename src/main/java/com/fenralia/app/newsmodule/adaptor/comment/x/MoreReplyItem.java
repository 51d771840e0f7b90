package com.fenralia.app.newsmodule.adaptor.comment.x;

import com.fenralia.app.newsmodule.model.NewsCommentItem;

/**
 * The row after a comment's replies: how many there are.
 */
public class MoreReplyItem {
    /**
     * The number of replies and the comment they belong to.
     */
    public final int replyCount;
    public final NewsCommentItem commentItem;

    public MoreReplyItem(int replyCount, NewsCommentItem commentItem) {
        this.replyCount = replyCount;
        this.commentItem = commentItem;
    }
}

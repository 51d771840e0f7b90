package com.fenralia.app.newsmodule.adaptor.comment;

import com.fenralia.app.newsmodule.model.NewsCommentItem;
import com.fenralia.app.newsmodule.model.ReplyCommentItem;

/**
 * A tap on a comment or a reply, to answer it.
 */
public interface CommentReplyListener {
    /**
     * A tap on a top-level comment; the overload below handles a tap on a reply.
     */
    void onCommentReply(NewsCommentItem commentItem);

    void onCommentReply(ReplyCommentItem replyItem);
}

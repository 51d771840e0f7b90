package com.fenralia.app.newsmodule.datacollect;

/**
 * Told of each comment that the user sends.
 */
public interface IButtonClickComment {
    /**
     * content is the text exactly as the user sent it.
     */
    void collectComment(String content, String beReplayUserName, String beReplayUserId);
}

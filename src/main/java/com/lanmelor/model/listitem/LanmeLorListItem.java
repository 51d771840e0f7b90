/*
 * Holds one entry of an author's feed, filled by a parser through the setters, as
 * MediaAuthorDetailActivity does with the items reply. Author fields and counts sit at the top
 * level. The content sits in articleItem for an article or in dynamicContentDao for a post, and
 * isArticleItem is how a caller tells which one to read.
 */
package com.lanmelor.model.listitem;

import com.fenralia.app.model.news.ArticleItem;

/**
 * One item of a self-media account's list: an article (articleItem) or a post (dynamicContentDao),
 * with its author and counts.
 */
public class LanmeLorListItem {
    private String userId;
    private String userImage;
    private String userNickName;
    /**
     * Already formatted for display; no date handling happens here.
     */
    private String createTime_formate;
    private String description;
    /**
     * Unlike pressNumber_formate this count is a number, and it stays 0 when the reply omits it.
     */
    private long commentNumber;
    private String pressNumber_formate;
    private ArticleItem articleItem;
    private DynamicContentDao dynamicContentDao;

    /**
     * Static, so a parser can build it without an outer instance.
     */
    public static class DynamicContentDao {
        private String title;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }

    /**
     * Decides by presence alone: any item whose articleItem is set counts as an article, even if
     * it also has a post.
     */
    public boolean isArticleItem() {
        return articleItem != null;
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserImage() { return userImage; }
    public void setUserImage(String userImage) { this.userImage = userImage; }
    public String getUserNickName() { return userNickName; }
    public void setUserNickName(String userNickName) { this.userNickName = userNickName; }
    public String getCreateTime_formate() { return createTime_formate; }
    public void setCreateTime_formate(String createTime_formate) { this.createTime_formate = createTime_formate; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public long getCommentNumber() { return commentNumber; }
    public void setCommentNumber(long commentNumber) { this.commentNumber = commentNumber; }
    public String getPressNumber_formate() { return pressNumber_formate; }
    public void setPressNumber_formate(String pressNumber_formate) { this.pressNumber_formate = pressNumber_formate; }
    public ArticleItem getArticleItem() { return articleItem; }
    public void setArticleItem(ArticleItem articleItem) { this.articleItem = articleItem; }
    public DynamicContentDao getDynamicContentDao() { return dynamicContentDao; }
    public void setDynamicContentDao(DynamicContentDao dynamicContentDao) { this.dynamicContentDao = dynamicContentDao; }
}

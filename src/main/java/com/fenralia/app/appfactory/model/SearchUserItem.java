package com.fenralia.app.appfactory.model;

/**
 * A user of the user search: the author, name, avatar, whether the searcher follows them and the
 * fan count.
 */
public class SearchUserItem {
    private AuthorInfo authorInfo;
    private String nickName;
    private String avatar;
    private boolean isAttention;
    /**
     * This is kept as text, as received; it is not parsed to a number here.
     */
    private String fansCount;

    public AuthorInfo getAuthorInfo() { return authorInfo; }
    public void setAuthorInfo(AuthorInfo authorInfo) { this.authorInfo = authorInfo; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public boolean isAttention() { return isAttention; }
    public void setAttention(boolean attention) { isAttention = attention; }
    public String getFansCount() { return fansCount; }
    public void setFansCount(String fansCount) { this.fansCount = fansCount; }
}

/*
 * A plain bean for one reply, with a getter and setter for each field. parentCid holds the
 * commentid of the NewsCommentItem the reply sits under.
 */
package com.fenralia.app.newsmodule.model;

/**
 * A reply under a comment; parentCid is the comment it belongs to.
 */
public class ReplyCommentItem {
    /**
     * id is the reply's own id, kept apart from parentCid.
     */
    private long id;
    private long parentCid;
    private String uid;
    /**
     * It is nickName here but nickname in NewsCommentItem, so a parser that maps by name needs
     * keys that differ in the same way.
     */
    private String nickName;
    private String avatar;
    private String content;
    private String replyNickName;
    /**
     * addtime is kept as text, unparsed.
     */
    private String addtime;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getParentCid() { return parentCid; }
    public void setParentCid(long parentCid) { this.parentCid = parentCid; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getReplyNickName() { return replyNickName; }
    public void setReplyNickName(String replyNickName) { this.replyNickName = replyNickName; }
    public String getAddtime() { return addtime; }
    public void setAddtime(String addtime) { this.addtime = addtime; }
}

/*
 * A plain bean for one comment: ids, the author's nickname and avatar, content, addtime and its
 * replies, each with a plain getter and setter and no checks.
 */
package com.fenralia.app.newsmodule.model;

import java.util.List;

/**
 * A comment of an item, with its replies.
 */
public class NewsCommentItem {
    private long commentid;
    private String uid;
    private String nickname;
    private String avatar;
    private String content;
    /**
     * addtime is kept as text and never parsed here.
     */
    private String addtime;
    /**
     * replays stays null until setReplays runs; each ReplyCommentItem's parentCid points back to
     * commentid.
     */
    private List<ReplyCommentItem> replays;
    /**
     * replayCount is set on its own and nothing here keeps it equal to replays' size, so the two
     * can differ.
     */
    private int replayCount;

    public long getCommentid() { return commentid; }
    public void setCommentid(long commentid) { this.commentid = commentid; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getAddtime() { return addtime; }
    public void setAddtime(String addtime) { this.addtime = addtime; }
    public List<ReplyCommentItem> getReplays() { return replays; }
    public void setReplays(List<ReplyCommentItem> replays) { this.replays = replays; }
    public int getReplayCount() { return replayCount; }
    public void setReplayCount(int replayCount) { this.replayCount = replayCount; }
}

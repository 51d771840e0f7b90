/*
 * A plain holder with no logic: the post as a DongTaiBean plus two Comment entries, commentMain
 * and reply, each read and written through its own getter and setter.
 */
package com.fenralia.app.quanzi.model;

/**
 * One row of "my replies": a comment under the user's post, or a reply to the user's comment
 * (reply set), with the post.
 */
public class UserHomeHuiFu {
    private DongTaiBean circleDynamic;
    private Comment reply;
    private Comment commentMain;

    /**
     * Carries the comment's id, author uid, avatar, nickname and text; uid has a getter but no
     * setter, so outside code can read it but cannot set it through an accessor.
     */
    public static class Comment {
        private long id;
        private String uid;
        private String avatar;
        private String nickName;
        private String content;

        public long getId() { return id; }
        public void setId(long id) { this.id = id; }
        public String getUid() { return uid; }
        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
    }

    public DongTaiBean getCircleDynamic() { return circleDynamic; }
    public void setCircleDynamic(DongTaiBean circleDynamic) { this.circleDynamic = circleDynamic; }
    public Comment getReply() { return reply; }
    public void setReply(Comment reply) { this.reply = reply; }
    public Comment getCommentMain() { return commentMain; }
    public void setCommentMain(Comment commentMain) { this.commentMain = commentMain; }
}

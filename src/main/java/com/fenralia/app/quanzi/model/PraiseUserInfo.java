/*
 * Holds one user who liked a post as three strings, the avatar, the nickname and the time of the
 * like, each read and set through a plain getter and setter pair.
 */
package com.fenralia.app.quanzi.model;

/**
 * One user who liked a post.
 */
public class PraiseUserInfo {
    /**
     * All three fields start null, not empty, until a setter or a parser fills them.
     */
    private String userLogo;
    private String userNickName;
    private String addTime;

    public String getUserLogo() { return userLogo; }
    public void setUserLogo(String userLogo) { this.userLogo = userLogo; }
    public String getUserNickName() { return userNickName; }
    public void setUserNickName(String userNickName) { this.userNickName = userNickName; }
    public String getAddTime() { return addTime; }
    public void setAddTime(String addTime) { this.addTime = addTime; }
}

/*
 * One recommended account as a row: each field is private with a getter and has no setter.
 * getSpiderId implements ILanmeLor2ListItemInfo, and attention is false unless filled in.
 */
package com.fenralia.app.newsmodule.guanzhu;

import com.fenralia.app.model.adaptor.ILanmeLor2ListItemInfo;

/**
 * A recommended self-media account, with whether the user follows it.
 */
public class PageRecords implements ILanmeLor2ListItemInfo {
    private String userId;
    private String spiderId;
    private String userNickName;
    private String userImage;
    private boolean attention;

    public String getUserId() {
        return userId;
    }

    @Override
    public String getSpiderId() {
        return spiderId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserImage() {
        return userImage;
    }

    public boolean getAttention() {
        return attention;
    }
}

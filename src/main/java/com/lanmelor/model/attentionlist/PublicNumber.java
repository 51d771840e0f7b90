/*
 * A followable account's ids, nickname and avatar; the list-item interface reads its spiderId
 * through getSpiderId.
 */
package com.lanmelor.model.attentionlist;

import com.fenralia.app.model.adaptor.ILanmeLor2ListItemInfo;

/**
 * A self-media account to follow.
 */
public class PublicNumber implements ILanmeLor2ListItemInfo {
    public String userId;
    public String userNickName;
    public String userImage;
    public String spiderId;

    @Override
    public String getSpiderId() {
        return spiderId;
    }
}

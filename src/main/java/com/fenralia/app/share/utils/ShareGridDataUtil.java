/*
 * Keeps a per-instance list of share-panel items, one for each of four fixed platform labels,
 * which callers can trim by label before handing it to a panel.
 */
package com.fenralia.app.share.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a share panel: one per platform, each with its label.
 */
public class ShareGridDataUtil {
    public static final String WeiXinFriend = "微信好友";
    public static final String WeiXinCircle = "朋友圈";
    public static final String QQ = "QQ";
    public static final String SinaWeiBo = "新浪微博";

    public List<ShareGridItem> BaseShareGridData = new ArrayList<>();

    public static class ShareGridItem {
        public String label;

        public ShareGridItem(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public void initBaseShareGridData(Context context) {
        // Clearing first means repeated calls leave exactly four items rather than duplicates; the
        // context argument is not used.
        BaseShareGridData.clear();
        BaseShareGridData.add(new ShareGridItem(WeiXinFriend));
        BaseShareGridData.add(new ShareGridItem(WeiXinCircle));
        BaseShareGridData.add(new ShareGridItem(QQ));
        BaseShareGridData.add(new ShareGridItem(SinaWeiBo));
    }

    public List<ShareGridItem> getBaseShareGridData() {
        return BaseShareGridData;
    }

    public void removeGridItem(String label) {
        // Walking backwards keeps the indexes valid while removing, so every item with that label
        // goes; a null label throws.
        for (int i = BaseShareGridData.size() - 1; i >= 0; i--) {
            if (label.equals(BaseShareGridData.get(i).label)) BaseShareGridData.remove(i);
        }
    }
}

/*
 * Maps a tapped share panel label to an action on an article. The position form looks up the label
 * in the panel's list and hands over to the label form. Copy link puts the article's url on the
 * clipboard. The four platform labels open the system share sheet with the title and url, and any
 * other label does nothing. Sharing a post with localShareType 2 also posts its id on a
 * LiveEventBus channel.
 */
package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.share.utils.ShareGridDataUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a share panel item on an article: copy its link, or share its title and link to a
 * platform (the share SDK is a plain stand-in: the system share sheet). A shared post
 * (localShareType 2) is announced on SPIDER_QUANZI_DONG_TAI_SHARE.
 */
public class ShareGridClickUtil {
    /**
     * Only its keys are read here, to decide which labels share.
     */
    public static final Map<String, SHARE_MEDIA> shareMediaMap = new HashMap<>();

    static {
        shareMediaMap.put(ShareGridDataUtil.WeiXinFriend, SHARE_MEDIA.WEIXIN);
        shareMediaMap.put(ShareGridDataUtil.WeiXinCircle, SHARE_MEDIA.WEIXIN_CIRCLE);
        shareMediaMap.put(ShareGridDataUtil.QQ, SHARE_MEDIA.QQ);
        shareMediaMap.put(ShareGridDataUtil.SinaWeiBo, SHARE_MEDIA.SINA);
    }

    public static void ShareGridClickHandle(ShareGridDataUtil util, int position, ArticleItem item, CatalogItem catalog, Activity activity, Object extra) {
        // A null util and out-of-range positions are ignored.
        if (util == null || position < 0 || position >= util.BaseShareGridData.size()) return;
        ShareGridClickHandle(util.BaseShareGridData.get(position).label, item, catalog, activity);
    }

    public static void ShareGridClickHandle(String platform, ArticleItem item, CatalogItem catalog, Activity activity) {
        if (item == null || activity == null) return;
        if (SBShareUtils.CopyLink.equals(platform)) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("url", item.getUrl()));
            ToastUtil.show(activity, "已复制");
            return;
        }
        if (!shareMediaMap.containsKey(platform)) return;
        // Title and url go on separate lines: title "A" and url "u" give "A\nu", and a null title
        // with an empty url gives "".
        String text = (item.getTitle() == null ? "" : item.getTitle()) + (TextUtils.isEmpty(item.getUrl()) ? "" : "\n" + item.getUrl());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, item.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, platform));
        // The event is posted as soon as the sheet opens, whether or not the user completes the
        // share.
        if (item.getLocalShareType() == 2) {
            LiveEventBus.get("SPIDER_QUANZI_DONG_TAI_SHARE").post(new SpiderDongTaiShare(item.getId()));
        }
    }
}

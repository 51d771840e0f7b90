/*
 * Tests the bottom bar that StyleSetActivity gives the news detail screens, using a minimal
 * subclass whose layout holds only that bar. Helpers from UserCenterTestBase open the screen with
 * an intent, click views, wait for conditions and read user u1's server-side JSON. The tests check
 * that collecting and uncollecting change that user's collections list, that the comment badge
 * shows the article's count, and that a signed-out tap is refused.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenralia.app.appfactory.UserCenterTestBase;
import com.fenralia.app.assembly.views.BadgeView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.newsmodule.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bottom bar of the news detail family (StyleSetActivity), on a minimal detail screen. */
public class NewsDetailBottomBarTest extends UserCenterTestBase {

    /** A detail screen with only the shared bar, its article from the intent. */
    public static class Detail extends StyleSetActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Reads the article before super.onCreate, so it is in place while
            // StyleSetActivity.onCreate runs.
            articleItem = getIntent().getParcelableExtra("data");
            super.onCreate(savedInstanceState);
        }

        @Override
        public int getLayoutResID() {
            return R.layout.news_detail_bottom_bar;
        }

        @Override
        protected boolean openTitleBarSetting() {
            return true;
        }
    }

    /**
     * The article has commenting switched on and a comment count of 3, which is the badge text
     * expected below.
     */
    private Detail open(long id) {
        ArticleItem item = new ArticleItem();
        item.setId(id);
        item.setTitle("新闻" + id);
        item.setIsComment("1");
        item.setCommentCount(3);
        return open(Detail.class, new Intent(app, Detail.class).putExtra("data", item));
    }

    /**
     * Linear search of u1's server collections, comparing ids as strings.
     */
    private boolean collected(String id) {
        JsonArray items = user("u1").getAsJsonArray("collections");
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).getAsJsonObject().get("id").getAsString())) return true;
        }
        return false;
    }

    /** Collect and uncollect change the server's list; the comment badge shows the count. */
    @Test
    public void collectToggleAndCommentBadge() {
        Detail detail = open(901);
        View root = detail.getWindow().getDecorView();
        // The first tap collects and the second uncollects; each is confirmed by waiting on the
        // server's list.
        click(root, R.id.image_bottom_collect);
        until(() -> collected("901"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        click(root, R.id.image_bottom_collect);
        until(() -> !collected("901"));

        // Redraws the bar from the article, so the badge takes its count from commentCount.
        detail.refreshBottomStyle(detail.articleItem, 0);
        BadgeView badge = detail.findViewById(R.id.commentBadgeView);
        assertEquals("3", badge.badgeTextView.getText().toString());
        assertTrue(badge.badgeTextView.isShown());
    }

    /** Signed out, collecting is refused without a call. */
    @Test
    public void collectNeedsSignIn() {
        UserInfo.loginOut(app);
        Detail detail = open(902);
        click(detail.getWindow().getDecorView(), R.id.image_bottom_collect);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Checked right after the tap, so the refusal must not leave an entry in the server's
        // list.
        assertTrue(!collected("902"));
    }
}

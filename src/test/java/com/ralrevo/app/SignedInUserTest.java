package com.ralrevo.app;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.UserCenterTestBase;
import com.fenralia.app.appfactory.activity.MyCollectionActivity;
import com.fenralia.app.appfactory.activity.home.MainHomeActivity;
import com.fenralia.app.appfactory.activity.integral.MyIntegralActivty;
import com.fenralia.app.appfactory.activity.redenvelopex.ui.CashOutActivity;
import com.fenralia.app.appfactory.activity.redenvelopex.ui.CashResultActivity;
import com.fenralia.app.appfactory.activity.redenvelopex.ui.MyRedEnvelopeActivityX;
import com.fenralia.app.assembly.views.BadgeView;
import com.fenralia.app.assembly.views.LikeBadgeView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.activity.AudioVodDetailActivityHalf;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
import com.fenralia.app.newsmodule.activity.VideoLiveVRDetailActivity;
import com.fenralia.app.newsmodule.activity.VideoVodVRDetailActivity;
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity;
import com.fenralia.app.quanzi.MyZuoPinActivity;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.ralrevo.standin.StandInServer;
import com.talberio.user.StatisticsActivity;
import com.talberio.user.UserDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On the shipped seed: a new user signs in through the sign-in screen, from the user centre, then uses the screens that need a user. */
public class SignedInUserTest extends UserCenterTestBase {
    /**
     * The home screen opened in setup; later taps on the user centre go through it, so it stays
     * alive for the whole test.
     */
    private MainHomeActivity home;
    /**
     * Set by collection() so tests can check what the collection screen started; null until that
     * helper runs.
     */
    private MyCollectionActivity collection;

    /**
     * Replaces the base class's start so the sign-in happens before every test, not only the
     * server start.
     */
    @Before
    @Override
    public void startServer() throws Exception {
        server = StandInServer.start(18080, "stubs/seed/start.json");
        app = RuntimeEnvironment.getApplication();
        // The API host comes from the app's apihost resource, and initLanmeLorApi runs only after
        // it is set.
        DataInvokeUtil.ServerURL = app.getString(R.string.apihost);
        DataInvokeUtil.initLanmeLorApi();
        AppFactoryGlobalConfig.initServerConfig(new JSONObject(server.state().get("config").toString()), app);
        home = open(MainHomeActivity.class, null);
        tab("用户中心");
        // My works needs a user, so tapping it while signed out asks for the sign-in screen;
        // started checks that request, and SignIn then drives its own sign-in screen.
        click(root(home), R.id.uc_works);
        started(home, LoginActivity.class);
        // Seed mobile and code; SignIn fails the setup if its screen has not closed within 30
        // seconds.
        SignIn.as("13800000001", "1234");
    }

    /**
     * The decor view lets findViewById reach views anywhere in the window, including the current
     * tab's page.
     */
    private static View root(android.app.Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /**
     * Clicks every tab whose text equals the title; with no match nothing is clicked and the
     * settle still runs.
     */
    private void tab(String title) {
        ViewGroup tabs = home.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // contentEquals compares the String with the CharSequence that getText returns, which
            // need not be a String.
            if (title.contentEquals(((TextView) tabs.getChildAt(i)).getText())) tabs.getChildAt(i).performClick();
        }
        // Gives the tab switch 300 ms to bring up its page before the next lookup.
        settle(300);
    }

    @Test
    public void mineShowsTheUserItsStatisticsAndProfile() {
        tab("我的");
        // The name is polled rather than read at once, because it appears only after the user's
        // data arrives.
        until(() -> "小林".equals(text(root(home), R.id.nameView)));
        assertEquals("记录本地新闻与社区生活", text(root(home), R.id.descView));
        // Taps go to home's views even after other screens open, since each screen is a separate
        // activity and home stays in place.
        click(root(home), R.id.dataStatisticsView);
        // open builds the activity from the intent that started returns, so the statistics screen
        // gets exactly what the tap sent.
        ViewGroup articles = open(StatisticsActivity.class, started(home, StatisticsActivity.class)).findViewById(R.id.articleListLayout);
        // The seed gives this user two article rows.
        until(() -> articles.getChildCount() == 2);
        click(root(home), R.id.infoLayout);
        UserDetailActivity profile = open(UserDetailActivity.class, started(home, UserDetailActivity.class));
        until(() -> "小林".equals(text(root(profile), R.id.nickNameView)));
    }

    @Test
    public void checkInAddsPointsAndCashOutGoesToTheBoundAccount() {
        click(root(home), R.id.uc_integral);
        MyIntegralActivty points = open(MyIntegralActivty.class, started(home, MyIntegralActivty.class));
        until(() -> "130".equals(text(root(points), R.id.integral_text)));

        click(root(home), R.id.uc_wallet);
        MyRedEnvelopeActivityX wallet = open(MyRedEnvelopeActivityX.class, started(home, MyRedEnvelopeActivityX.class));
        // Cash-out stays disabled until the wallet loads, so the tap waits for it.
        until(() -> wallet.findViewById(R.id.cashOutTv).isEnabled());
        click(root(wallet), R.id.cashOutTv);
        CashOutActivity cash = open(CashOutActivity.class, started(wallet, CashOutActivity.class));
        assertEquals("林的微信", text(root(cash), R.id.wechatTv));
        ((EditText) cash.findViewById(R.id.cashEditText)).setText("12.5");
        // The result screen opens only after the server answers, so the test polls for any started
        // activity before checking which one it is.
        click(root(cash), R.id.submitButton);
        until(() -> shadowOf(cash).peekNextStartedActivity() != null);
        started(cash, CashResultActivity.class);
        // The server stores the request under user u1; its first withdrawal must carry the pending
        // status text.
        JsonObject withdrawal = user("u1").getAsJsonArray("withdrawals").get(0).getAsJsonObject();
        assertEquals("提现审核中", withdrawal.get("status_text").getAsString());
    }

    /** The collection is the way from the start to a news detail: a VR article read there earns points that 我的积分 shows. */
    @Test
    public void collectionOpensEachSeededArticleAndAReadEarnsPoints() {
        ListView list = collection();
        // details and ids are parallel arrays: row i must start details[i] carrying the article
        // with id ids[i].
        Class<?>[] details = {VideoVodVRDetailActivity.class, AudioVodDetailActivityHalf.class, ImageTextDetailActivity2.class};
        long[] ids = {9301, 9101, 9501};
        VideoVodVRDetailActivity vr = null;
        for (int i = 0; i < 3; i++) {
            list.getChildAt(i).findViewById(R.id.rl_item).performClick();
            Intent detail = started(collection, details[i]);
            assertEquals(ids[i], ((ArticleItem) detail.getParcelableExtra("data")).getId());
            // Only the VR article is actually opened; the other two intents are checked and left
            // unstarted.
            if (i == 0) vr = open(VideoVodVRDetailActivity.class, detail);
        }
        // Reading the VR article makes the server raise u1's integral to 122; waiting for that
        // keeps the points screen from loading before the award is stored.
        until(() -> user("u1").get("integral").getAsInt() == 122);
        vr.finish();
        click(root(home), R.id.uc_integral);
        MyIntegralActivty points = open(MyIntegralActivty.class, started(home, MyIntegralActivty.class));
        until(() -> "132".equals(text(root(points), R.id.integral_text)));
    }

    /** Going back from the collected VR article while its read count waits to show leaves the app running. */
    @Test
    public void leavingAVrDetailAtOnceKeepsTheAppRunning() throws Exception {
        collection().getChildAt(0).findViewById(R.id.rl_item).performClick();
        VideoVodVRDetailActivity vr = open(VideoVodVRDetailActivity.class, started(collection, VideoVodVRDetailActivity.class));
        // vr's class inherits handler from VideoLiveVRDetailActivity, so getDeclaredField must be
        // called on that class and not on VideoVodVRDetailActivity.
        Field field = VideoLiveVRDetailActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(vr);
        // the read count, answered by the server, shows two seconds later
        until(() -> handler.hasMessages(100));
        // Back is pressed while message 100 is still queued, which is the case under test.
        vr.onBackPressed();
        assertTrue(vr.isFinishing());
        // Running 2.5 s lets the queued two-second message come due after the screen is finishing;
        // the test fails only if that throws.
        settle(2500);
    }

    /** 我的收藏, opened from the user centre, with its three rows laid out. */
    private ListView collection() {
        click(root(home), R.id.uc_collection);
        collection = open(MyCollectionActivity.class, started(home, MyCollectionActivity.class));
        ListView list = collection.findViewById(R.id.collectionList);
        // The seed holds three collected articles.
        until(() -> list.getAdapter().getCount() == 3);
        // An explicit measure and layout at 1080 by 1920 make the ListView create its row views,
        // which getChildAt needs; the adapter count alone does not give rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** 我的收藏's image-text article 9501, opened as its row opens it. */
    private ImageTextDetailActivity2 collectedImageText() {
        // Row 2 is the third collected item, article 9501, opened through its rl_item view.
        collection().getChildAt(2).findViewById(R.id.rl_item).performClick();
        return open(ImageTextDetailActivity2.class, started(collection, ImageTextDetailActivity2.class));
    }

    /** The comment badge counts and lists the article's own comments: the seed's two and one written in its comment box. */
    @Test
    public void collectedArticleCountsAndListsItsOwnComments() {
        ImageTextDetailActivity2 detail = collectedImageText();
        // badgeTextView is read directly; 2 is the seed's comment count for 9501.
        until(() -> "2".contentEquals(((BadgeView) detail.findViewById(R.id.commentBadgeView)).badgeTextView.getText()));
        click(root(detail), R.id.tv_letme_say);
        // commentDialogFram is the detail screen's comment box, filled in and sent as a user
        // would.
        detail.commentDialogFram.commentInputText.setText("花园很漂亮");
        detail.commentDialogFram.writeComment.performClick();
        // The store-wide comments array holds every article's comments, which is why it reaches
        // six while this article's list shows three.
        until(() -> server.state().getAsJsonArray("comments").size() == 6);
        click(root(detail), R.id.commentBadgeView);
        XCommentActivity all = open(XCommentActivity.class, started(detail, XCommentActivity.class));
        RecyclerView rows = all.findViewById(R.id.mRecyclerView);
        until(() -> rows.getAdapter().getItemCount() == 3);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // After layout, row 0 holds the new comment, so the list puts the newest first.
        assertEquals("花园很漂亮", text(rows.getChildAt(0), R.id.tv_content));
        detail.finish();
        // Finishing and reopening makes a fresh detail screen, so the badge of 3 comes from a new
        // load and not from the screen that posted.
        BadgeView again = collectedImageText().findViewById(R.id.commentBadgeView);
        until(() -> "3".contentEquals(again.badgeTextView.getText()) && again.badgeTextView.isShown());
    }

    /** The like of a collected article shows once the article is loaded, counts, and stays on the next load. */
    @Test
    public void collectedArticlesLikeCountsAndStays() {
        ImageTextDetailActivity2 detail = collectedImageText();
        LikeBadgeView like = detail.findViewById(R.id.likeBadgeView);
        // The like badge stays hidden until the article loads, so the test waits for it before
        // clicking.
        until(like::isShown);
        like.performClick();
        until(() -> like.isLiked() && "1".contentEquals(like.getBadgeTextView().getText()));
        detail.finish();
        LikeBadgeView again = collectedImageText().findViewById(R.id.likeBadgeView);
        // The second load must still show the article liked with count 1, so the like has to come
        // back from the server rather than from the old view.
        until(() -> again.isShown() && again.isLiked() && "1".contentEquals(again.getBadgeTextView().getText()));
    }

    @Test
    public void myWorksOpens() {
        click(root(home), R.id.uc_works);
        MyZuoPinActivity works = open(MyZuoPinActivity.class, started(home, MyZuoPinActivity.class));
        // Because of the sign-in in setup, the tap opens the works screen instead of asking for
        // sign-in, and its tag view shows the user's name once loaded.
        until(() -> "小林".equals(text(root(works), R.id.tv_tag)));
    }
}

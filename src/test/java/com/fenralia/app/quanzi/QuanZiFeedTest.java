/*
 * Robolectric tests for the circle feed, the post detail screen, the vertical video page and the
 * creator home. Each test runs against a local HTTP server that serves a JSON state loaded from
 * quanzi/feed.json and records changes made through it. setUp sets the app's API base URL and
 * server config from that state and signs the user out. Each test then builds a screen, taps views
 * and polls with until() until both the server state and the views show the result. The helpers
 * that read the state hold the state object's monitor while they read, and post() rebuilds a feed
 * item from it for the detail screens.
 */
package com.fenralia.app.quanzi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.fenralia.app.appfactory.activity.home.MainHomeActivity;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.SpiderMediaNumberAttention;
import com.fenralia.app.quanzi.model.DongTaiBean;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmelor.details.been.info.SelfMediaInfoMeta;
import com.ralrevo.app.SignIn;
import com.ralrevo.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The circle feed, post detail, vertical video and creator home, on quanzi/feed.json. */
@RunWith(RobolectricTestRunner.class)
public class QuanZiFeedTest {
    /**
     * Started fresh for each test and stopped in tearDown, so state changed by one test does not
     * carry over to the next.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before any screen exists, so the first send tap in every test passes the
        // one-tap-per-500-ms gate.
        allowNextClick();
        server = StandInServer.start(18080, "src/test/resources/quanzi/feed.json");
        app = RuntimeEnvironment.getApplication();
        // The port here has to match the one passed to StandInServer.start, or no request reaches
        // the server.
        DataInvokeUtil.ServerURL = "http://127.0.0.1:18080/";
        DataInvokeUtil.initLanmeLorApi();
        // The config object is read from the server's own state, so the app's settings come from
        // the same JSON file as the data.
        AppFactoryGlobalConfig.initServerConfig(new JSONObject(server.state().get("config").toString()), app);
        // Every test starts as a guest; tests that need a member call SignIn.as themselves.
        UserInfo.loginOut(app);
    }

    /** The send button takes one tap in 500 ms; the test taps sooner than a person would. */
    private static void allowNextClick() throws Exception {
        // The field is read by reflection because the gate keeps the time of the last accepted
        // click in a private static.
        java.lang.reflect.Field lastClick = Class.forName("com.fenralia.app.assembly.util.FunKt").getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // A static field takes null as the receiver, and 0 makes the last click look long past, so
        // the next tap is taken.
        lastClick.setLong(null, 0L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls the condition for up to 30 seconds, calling settle() between checks, and fails with
     * "timed out" if it still does not hold.
     */
    private void until(BooleanSupplier done) {
        // Each round lasts at least 50 ms of real time, so a condition that never holds ends after
        // about 600 rounds.
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) settle();
        // Checks once more after the loop, so a condition that turns true just at the deadline
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * One polling step: a real sleep lets work on other threads, such as HTTP calls, move on, then
     * the main looper runs what falls due.
     */
    private void settle() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Advances the main looper's clock by 50 ms, so delayed posts and debounced callbacks run,
        // not only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private JsonObject state() {
        return server.state();
    }

    /**
     * True when the praises list kept for this post holds an entry whose userId equals the user.
     */
    private boolean liked(long post, String user) {
        synchronized (server.state()) {
            // A post nobody has liked has no key under praises, so an empty array stands in and
            // the method returns false.
            for (JsonElement e : state().getAsJsonObject("praises").has("" + post) ? state().getAsJsonObject("praises").getAsJsonArray("" + post) : new JsonArray()) {
                if (user.equals(e.getAsJsonObject().get("userId").getAsString())) return true;
            }
            return false;
        }
    }

    /**
     * The follows object maps a user id to an array of author ids; a user with no entry follows
     * nobody.
     */
    private boolean follows(String user, String author) {
        synchronized (server.state()) {
            JsonObject f = state().getAsJsonObject("follows");
            // contains compares JSON elements, so the author id matches only as a string element,
            // never as a number.
            return f.has(user) && f.getAsJsonArray(user).contains(new JsonPrimitive(author));
        }
    }

    /** The post as the feed hands it on: the server's record with its author. */
    private DongTaiBean post(long id) {
        // The post is copied before authorInfo is added, so the server's stored record stays
        // unchanged.
        synchronized (server.state()) {
            for (JsonElement e : state().getAsJsonArray("dongtai")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                if (p.get("id").getAsLong() != id) continue;
                for (JsonElement a : state().getAsJsonArray("authors")) {
                    // authorInfo is set as the author object's JSON text, not as a nested object;
                    // if several authors match, the last one wins.
                    if (a.getAsJsonObject().get("userId").equals(p.get("authorId"))) p.addProperty("authorInfo", a.toString());
                }
                return new com.google.gson.Gson().fromJson(p, DongTaiBean.class);
            }
        }
        // Reached when no post has this id; callers then pass a null extra to the screen.
        return null;
    }

    /** The home screen with the circle tab of this title, and its feed fragment. */
    private QuanZiDongTaiFragmentV2 feedTab(String title) throws Exception {
        // The config is rebuilt from the server each time, so a second call in the same test
        // replaces the tab left by the first.
        JSONObject config = new JSONObject(state().get("config").toString());
        // With a single navigation entry, the tab under test is always the first one and gets the
        // fragment tag "tab_0".
        config.put("navigate", new JSONArray().put(new JSONObject().put("id", "2").put("title", title).put("type", "2")));
        AppFactoryGlobalConfig.initServerConfig(config, app);
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        // Lets the fragment's first feed request start before the tests begin polling the adapter.
        settle();
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("tab_0");
        assertTrue(tab instanceof QuanZiDongTaiFragmentV2);
        return (QuanZiDongTaiFragmentV2) tab;
    }

    private RecyclerView list(Fragment tab) {
        return tab.requireView().findViewById(R.id.recyclerview);
    }

    /**
     * Idles the looper first so pending adapter updates are applied before layout.
     */
    private View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // A 20000 px tall layout places every row of these short lists, so findViewByPosition does
        // not return null for a row below a phone-sized screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Feed job: the circle tab pages through the posts, newest first, and a row opens the post. */
    @Test
    public void circleTabPagesThroughPostsAndOpensOne() throws Exception {
        QuanZiDongTaiFragmentV2 tab = feedTab("圈子");
        RecyclerView list = list(tab);
        // The first page holds 10 posts, newest first, so post 12 comes first.
        until(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("圈子动态 12：今天的见闻第 12 条", text(row(list, 0), R.id.tv_content));
        // The refresh layout is passed in as the load-more source; the second page adds the two
        // remaining posts, 10 + 2 = 12.
        tab.onLoadMore(tab.requireView().findViewById(R.id.refreshLayout));
        until(() -> list.getAdapter().getItemCount() == 12);
        row(list, 0).performClick();
        // The tap should start the detail screen, with the tapped row's post passed under the
        // "tieZiBean" extra.
        Intent next = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertEquals(DongTaiDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, ((DongTaiBean) next.getParcelableExtra("tieZiBean")).getId());
    }

    /** Feed job: the play button of a horizontal video row plays it inline, in the row. */
    @Test
    public void playButtonPlaysTheRowVideoInline() throws Exception {
        QuanZiDongTaiFragmentV2 tab = feedTab("圈子");
        RecyclerView list = list(tab);
        until(() -> list.getAdapter().getItemCount() == 10);
        // Row 5 of the first page holds a horizontal video post in feed.json.
        View video = row(list, 5).findViewById(R.id.dongtai_videoview);
        video.findViewById(R.id.iv_play).performClick();
        android.view.ViewGroup container = video.findViewById(R.id.videoContainer);
        // The player is added to the row's container only after the tap, so the wait checks the
        // child's type as well as its play state.
        until(() -> container.getChildCount() > 0 && container.getChildAt(0) instanceof xyz.doikki.videoplayer.player.VideoView
                && ((xyz.doikki.videoplayer.player.VideoView<?>) container.getChildAt(0)).isPlaying());
    }

    /** Feed job: a like from the row is stored, counted on the row, and taken back by a second tap. */
    @Test
    public void likeFromTheFeedRowIsStoredAndTakenBack() throws Exception {
        // This account is user u1 on the server.
        SignIn.as("13800000001", "1234");
        QuanZiDongTaiFragmentV2 tab = feedTab("圈子");
        RecyclerView list = list(tab);
        until(() -> list.getAdapter().getItemCount() == 10);
        row(list, 2).findViewById(R.id.layout_like).performClick(); // post 10, no likes yet
        // The count reads "1" once the like is stored; a second tap removes the like, and the
        // count then shows the "点赞" label instead of 0.
        until(() -> liked(10, "u1") && "1".equals(text(row(list, 2), R.id.tv_likeCount)));
        assertTrue(row(list, 2).findViewById(R.id.iv_like).isSelected());
        row(list, 2).findViewById(R.id.layout_like).performClick();
        until(() -> !liked(10, "u1") && "点赞".equals(text(row(list, 2), R.id.tv_likeCount)));
    }

    /** Feed job: the follow tab asks a guest to sign in, and shows a member only the followed authors' posts. */
    @Test
    public void followTabNeedsSignInAndListsFollowedAuthors() throws Exception {
        QuanZiDongTaiFragmentV2 guest = feedTab("关注");
        settle();
        // The guest sees the sign-in prompt and the tab sends no feed request, so the list stays
        // empty.
        assertEquals(View.VISIBLE, guest.requireView().findViewById(R.id.layout_no_login_ui).getVisibility());
        assertEquals(0, list(guest).getAdapter().getItemCount());

        // A second home screen is built under the member's sign-in; the guest's screen is left as
        // it is.
        SignIn.as("13800000002", "5678"); // follows a3: posts 2, 5, 8, 11
        QuanZiDongTaiFragmentV2 member = feedTab("关注");
        RecyclerView list = list(member);
        // Of the 12 posts, author a3 wrote four (2, 5, 8 and 11), and the newest, 11, comes first.
        until(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("圈子动态 11：今天的见闻第 11 条", text(row(list, 0), R.id.tv_content));
        assertEquals(View.GONE, member.requireView().findViewById(R.id.layout_no_login_ui).getVisibility());
    }

    /** Feed job: sharing a row to a platform sends its link to the share sheet and counts the share on the row. */
    @Test
    public void shareFromTheFeedRowCountsOnTheRow() throws Exception {
        QuanZiDongTaiFragmentV2 tab = feedTab("圈子");
        RecyclerView list = list(tab);
        until(() -> list.getAdapter().getItemCount() == 10);
        row(list, 0).findViewById(R.id.layout_share).performClick();
        // The share tap opens the fragment's grid popup synchronously, so no wait is needed.
        assertTrue(tab.getSharePopGridWindow().isShowing());
        // The grid is the first child of the popup's content view; item 0 is the first share
        // platform.
        android.widget.GridView grid = (android.widget.GridView) ((android.view.ViewGroup) tab.getSharePopGridWindow().getContentView()).getChildAt(0);
        grid.performItemClick(null, 0, 0); // 微信好友
        Intent chooser = shadowOf(tab.requireActivity()).getNextStartedActivity();
        // The started activity is a chooser that wraps the send intent, so the link is read from
        // that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Row 0 is post 12, so the shared link ends with that post's id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/dongtai/12"));
        until(() -> "1".equals(text(row(list, 0), R.id.tv_shareCount)));
    }

    private DongTaiDetailActivity detail(long id) {
        Intent intent = new Intent(app, DongTaiDetailActivity.class).putExtra("tieZiBean", post(id));
        DongTaiDetailActivity detail = Robolectric.buildActivity(DongTaiDetailActivity.class, intent).setup().get();
        // One settle lets the screen's first requests go out before the tests poll.
        settle();
        return detail;
    }

    /** Detail job: the post shows from the server, its read is counted, and the bottom bar likes it. */
    @Test
    public void detailShowsThePostCountsTheReadAndLikes() {
        SignIn.as("13800000001", "1234");
        // The read count is taken before the screen opens, so the wait below checks for an
        // increase of exactly one.
        long reads = post(10).getHitCount();
        DongTaiDetailActivity detail = detail(10);
        until(() -> post(10).getHitCount() == reads + 1);
        assertEquals("圈子动态 10：今天的见闻第 10 条", text(detail.getWindow().getDecorView(), R.id.tv_content));
        // Post 10's author in feed.json is the one with this name.
        assertEquals("美食日记", text(detail.getWindow().getDecorView(), R.id.tv_name));
        detail.findViewById(R.id.likeBadgeView).performClick();
        until(() -> liked(10, "u1"));
        until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Detail: with poster sharing on, the poster goes to the share sheet as a uri that other apps may read. */
    @Test
    public void detailSharesThePosterAsAnImage() {
        AppFactoryGlobalConfig.ServerAppConfigInfo.SharePoster poster = new AppFactoryGlobalConfig.ServerAppConfigInfo.SharePoster();
        poster.is_poster = 1;
        // The change is made on the config object held for the whole app, so it stays in place for
        // the screen built below.
        AppFactoryGlobalConfig.getAppServerConfigInfo(app).share_poster = poster;
        try {
            DongTaiDetailActivity detail = detail(10);
            detail.onShareClick();
            java.util.List<com.fenralia.app.share.utils.ShareGridDataUtil.ShareGridItem> items = detail.getShareGridDataUtil().BaseShareGridData;
            // The poster item is found by its label, because its position in the grid depends on
            // the config.
            for (int i = 0; i < items.size(); i++) if ("生成海报".equals(items.get(i).label)) detail.onItemClick(null, null, i, 0);
            assertTrue(detail.getSharePopWindow().isPosterShareMode());
            detail.onItemClick(null, null, 0, 0); // 微信好友
            Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        } finally {
            // Clears the poster switch even when an assertion fails, so tests that run later see
            // the normal share sheet.
            AppFactoryGlobalConfig.getAppServerConfigInfo(app).share_poster = null;
        }
    }

    /** Detail job: following the author goes through the spider token and shows on the button. */
    @Test
    public void detailFollowsTheAuthor() {
        SignIn.as("13800000001", "1234");
        DongTaiDetailActivity detail = detail(10);
        detail.findViewById(R.id.layout_guanzhu).performClick();
        // Post 10's author is a2, so the follow is stored as u1 following a2.
        until(() -> follows("u1", "a2"));
        until(() -> "已关注".equals(text(detail.getWindow().getDecorView(), R.id.tv_guanzhu)));
    }

    /** Detail: the signed-in author's own post has no follow button. */
    @Test
    public void ownPostHidesTheFollowButton() {
        SignIn.as("13800000001", "1234");
        // Post 11 is by a3, the author record that belongs to the signed-in user, so the follow
        // button is hidden.
        DongTaiDetailActivity detail = detail(11);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_guanzhu).getVisibility());
    }

    /** Vertical video job: the page shows the post and its like is stored and counted. */
    @Test
    public void verticalVideoPageLikes() {
        SignIn.as("13800000002", "5678");
        // isShowMore is false, so the pager is expected to hold only this one post.
        Intent intent = new Intent(app, DongTaiDetailVideoActivity.class).putExtra("tieZiBean", post(3)).putExtra("isShowMore", false);
        DongTaiDetailVideoActivity video = Robolectric.buildActivity(DongTaiDetailVideoActivity.class, intent).setup().get();
        ViewPager2 pager = video.findViewById(R.id.viewPager2);
        // The page view and its description appear only after the pager's adapter binds, so the
        // wait also checks that tv_desc exists.
        until(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 1 && video.findViewById(R.id.tv_desc) != null);
        assertEquals("圈子动态 3：今天的见闻第 3 条", ((TextView) video.findViewById(R.id.tv_desc)).getText().toString());
        video.findViewById(R.id.iv_like).performClick();
        // u2 is the signed-in user; the count goes from no likes to "1".
        until(() -> liked(3, "u2") && "1".equals(((TextView) video.findViewById(R.id.tv_likeCount)).getText().toString()));
    }

    /** Vertical video job: the page plays its video in place, and a tap on it pauses and resumes. */
    @Test
    public void verticalVideoPagePlaysAndTogglesOnTap() {
        Intent intent = new Intent(app, DongTaiDetailVideoActivity.class).putExtra("tieZiBean", post(3)).putExtra("isShowMore", false);
        DongTaiDetailVideoActivity video = Robolectric.buildActivity(DongTaiDetailVideoActivity.class, intent).setup().get();
        // Play starts by itself once the page opens; no tap is needed.
        until(() -> video.getMVideoView().isPlaying());
        View page = video.findViewById(R.id.huatiDetailVideoView);
        // The shared player is moved into this page's container, so taps on the page act on that
        // player.
        assertSame(page.findViewById(R.id.videoContainer), video.getMVideoView().getParent());
        page.performClick();
        until(() -> !video.getMVideoView().isPlaying());
        page.performClick();
        until(() -> video.getMVideoView().isPlaying());
    }

    /** Vertical video job: following the author hides the button; the comment box posts to the post; share opens. */
    @Test
    public void verticalVideoPageFollowsCommentsAndShares() {
        SignIn.as("13800000002", "5678");
        // the page's follow-state check answers (its controller posts the answer) before the tap
        AtomicBoolean statusAnswered = new AtomicBoolean();
        // compareAndSet only moves false to true, so after the status answer arrives, later events
        // on the same key cannot reset the flag.
        Observer<SpiderMediaNumberAttention> answer = a -> statusAnswered.compareAndSet(false, a.isFromGetAttentionStatus());
        // The observer is registered before the screen is built, so the status answer sent while
        // the screen opens is not missed.
        LiveEventBus.get("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION", SpiderMediaNumberAttention.class).observeForever(answer);
        Intent intent = new Intent(app, DongTaiDetailVideoActivity.class).putExtra("tieZiBean", post(3)).putExtra("isShowMore", false);
        DongTaiDetailVideoActivity video = Robolectric.buildActivity(DongTaiDetailVideoActivity.class, intent).setup().get();
        // Tapping before the status answer arrives could leave the button's state unsettled, so
        // the wait needs both the answer and a visible button.
        until(() -> statusAnswered.get() && video.findViewById(R.id.iv_guanzu) != null && video.findViewById(R.id.iv_guanzu).getVisibility() == View.VISIBLE);
        // Removed here so the observer does not stay on the event bus for other tests.
        LiveEventBus.get("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION", SpiderMediaNumberAttention.class).removeObserver(answer);
        video.findViewById(R.id.iv_guanzu).performClick();
        // Post 3's author is a1; once the follow is stored, the button is hidden.
        until(() -> follows("u2", "a1") && video.findViewById(R.id.iv_guanzu).getVisibility() == View.GONE);

        // The comment count is taken first, so the new comment's index is this old size.
        int comments = state().getAsJsonArray("comments").size();
        video.findViewById(R.id.tv_say).performClick();
        assertTrue(video.getCommentDialogFram().isShowing());
        video.getCommentDialogFram().commentInputText.setText("竖屏评论");
        video.getCommentDialogFram().writeComment.performClick();
        until(() -> state().getAsJsonArray("comments").size() == comments + 1);
        JsonObject sent = state().getAsJsonArray("comments").get(comments).getAsJsonObject();
        // The key stored with the comment ends with the post id, 3.
        assertEquals("13:3", sent.get("key").getAsString());
        assertEquals("竖屏评论", sent.get("content").getAsString());

        video.findViewById(R.id.iv_share).performClick();
        assertTrue(video.getSharePopGridWindow().isShowing());
    }

    /**
     * The creator home reads the author from the userId of the SelfMediaInfoMeta passed under
     * "selfMediaInfoMeta".
     */
    private QuanZiUserHomeActivityV2 home(String authorId) {
        SelfMediaInfoMeta meta = new SelfMediaInfoMeta();
        meta.setUserId(authorId);
        Intent intent = new Intent(app, QuanZiUserHomeActivityV2.class).putExtra("selfMediaInfoMeta", meta);
        QuanZiUserHomeActivityV2 home = Robolectric.buildActivity(QuanZiUserHomeActivityV2.class, intent).setup().get();
        settle();
        return home;
    }

    /**
     * Returns the first fragment of the given type among those the home screen's fragment manager
     * holds, and fails the test if there is none.
     */
    private <T extends Fragment> T tab(QuanZiUserHomeActivityV2 home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Creator home job: header counts, the author's posts tab, and following from the header. */
    @Test
    public void creatorHomeShowsCountsPostsAndFollows() {
        SignIn.as("13800000002", "5678");
        QuanZiUserHomeActivityV2 home = home("a1");
        until(() -> "城市观察".equals(text(home.getWindow().getDecorView(), R.id.tv_tag)));
        // u2 is not yet following a1 when the screen opens, so the fan count reads 0.
        assertEquals("0", text(home.getWindow().getDecorView(), R.id.tv_fensi_number));
        ViewPager pager = home.findViewById(R.id.viewPager);
        // A visitor gets two tabs; the owner gets a third, for replies.
        assertEquals(2, pager.getAdapter().getCount());
        Fragment posts = tab(home, UserHomeDongTaiFragmentV2.class);
        // a1 wrote four of the twelve posts.
        until(() -> list(posts).getAdapter().getItemCount() == 4);
        home.findViewById(R.id.layout_guanzhu).performClick();
        until(() -> follows("u2", "a1"));
        // The follow is stored first, and then the header's fan count rises to 1.
        until(() -> "1".equals(text(home.getWindow().getDecorView(), R.id.tv_fensi_number)));
    }

    /** Creator home job: the owner gets the replies tab, and answers a reply from it. */
    @Test
    public void ownerRepliesFromTheRepliesTab() throws Exception {
        SignIn.as("13800000001", "1234");
        // Signed in as u1, whose author record is a3, so this is the owner's own home.
        QuanZiUserHomeActivityV2 home = home("a3");
        ViewPager pager = home.findViewById(R.id.viewPager);
        until(() -> pager.getAdapter().getCount() == 3);
        // The replies tab is the third page; the pager creates its fragment only when it is shown.
        pager.setCurrentItem(2);
        settle();
        UserHomeHuiFuFragmentV2 replies = tab(home, UserHomeHuiFuFragmentV2.class);
        RecyclerView list = list(replies);
        until(() -> list.getAdapter().getItemCount() == 2); // a comment on post 8, a reply on post 11
        assertEquals("写得不错", text(row(list, 0), R.id.tv_content));
        // Row 1 is the reply on post 11; the pop answers it as part of the second comment in the
        // server's list.
        row(list, 1).findViewById(R.id.tv_huifu).performClick();
        assertTrue(replies.getCommentPop().isShowing());
        replies.getCommentPop().commentInputText.setText("好啊");
        replies.getCommentPop().writeComment.performClick();
        until(() -> {
            synchronized (server.state()) {
                // That comment already had one reply, so a second entry means the answer was
                // stored.
                return state().getAsJsonArray("comments").get(1).getAsJsonObject().getAsJsonArray("replays").size() == 2;
            }
        });
        assertEquals("u2", replay(1, 1).get("replyUid").getAsString());
        // the comment row answers its author; a community reply with no token fetches one, then publishes
        row(list, 0).findViewById(R.id.tv_huifu).performClick();
        // The flag is set after the pop opens, so this reply is sent the community way, fetching a
        // token first because none is held.
        replies.getCommentPop().isSpider = true;
        replies.getCommentPop().commentInputText.setText("谢谢");
        // The previous send was moments ago, so the 500 ms send gate is reset again before this
        // tap.
        allowNextClick();
        replies.getCommentPop().writeComment.performClick();
        until(() -> {
            synchronized (server.state()) {
                return state().getAsJsonArray("comments").get(2).getAsJsonObject().getAsJsonArray("replays").size() == 1;
            }
        });
        assertEquals("u2", replay(2, 0).get("replyUid").getAsString());
    }

    /**
     * Reads one reply of one comment while holding the state's monitor; both indexes are positions
     * in the server's arrays.
     */
    private JsonObject replay(int comment, int index) {
        synchronized (server.state()) {
            return state().getAsJsonArray("comments").get(comment).getAsJsonObject().getAsJsonArray("replays").get(index).getAsJsonObject();
        }
    }

    /** Replies tab: a post taken offline (status 6) can be neither answered nor opened. */
    @Test
    public void repliesOnAnOfflinePostAreRefused() {
        // The status is changed before the home screen opens, so the replies tab loads post 8
        // already taken offline.
        synchronized (server.state()) {
            for (JsonElement e : state().getAsJsonArray("dongtai")) if (e.getAsJsonObject().get("id").getAsInt() == 8) e.getAsJsonObject().addProperty("status", 6);
        }
        SignIn.as("13800000001", "1234");
        QuanZiUserHomeActivityV2 home = home("a3");
        ViewPager pager = home.findViewById(R.id.viewPager);
        until(() -> pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(2);
        settle();
        UserHomeHuiFuFragmentV2 replies = tab(home, UserHomeHuiFuFragmentV2.class);
        RecyclerView list = list(replies);
        until(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).findViewById(R.id.tv_huifu).performClick();
        assertEquals("帖子已下线或已删除，暂不能评论！", ShadowToast.getTextOfLatestToast());
        assertFalse(replies.getCommentPop().isShowing());
        row(list, 0).findViewById(R.id.clayout_dongtai_content).performClick();
        // Tapping the post area of the row starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}

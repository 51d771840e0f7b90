/*
 * Robolectric tests for topics, the ranking tabs, my works, search and the publish screen with its
 * topic and place pickers. Each test runs against a local HTTP server holding the JSON state in
 * quanzi/topics.json. setUp resets the shared server config and location to null, signs the user
 * out and clears recorded toasts. Media picks are answered through Robolectric's result for the
 * latest startActivityForResult. Place searches come from a shadowed Geocoder that is reached by
 * reflection. waitFor alternates real sleeps with advancing the main looper, until both the server
 * state and the views show the expected result.
 */
package com.fenralia.app.quanzi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.map.SAddress;
import com.fenralia.app.reslib.map.SLocation;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralrevo.app.SignIn;
import com.ralrevo.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Topics, ranking, my works, search, and the publish screen with its topic and place pickers. */
@RunWith(RobolectricTestRunner.class)
public class QuanziTopicsTest {
    private StandInServer server;
    /**
     * The application comes from Robolectric's runtime environment, which is ready when the test
     * object is created.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Without this reset, a start made in an earlier test could fall inside the picker's
        // double-click window and block the first pick.
        allowPickerStart();
        server = StandInServer.start(18080, "src/test/resources/quanzi/topics.json");
        DataInvokeUtil.ServerURL = "http://127.0.0.1:18080/";
        DataInvokeUtil.initLanmeLorApi();
        // Null config and null location clear settings left over from an earlier test.
        AppFactoryGlobalConfig.initServerConfig(null, null);
        AppFactoryGlobalConfig.setLocation(null);
        UserInfo.loginOut(app);
        // Tests assert on the latest toast, so toasts from an earlier test must not be counted.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The picker's static double-click gate must not swallow the next start. */
    private static void allowPickerStart() throws Exception {
        // The picker's double-click check keeps its last start time in a private static field, so
        // it is read by reflection.
        Field lastStart = com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastClickTime");
        lastStart.setAccessible(true);
        // A time far in the past makes the next start count as no double click; tests call this
        // again before each later picker start.
        lastStart.setLong(null, -100_000L);
    }

    /**
     * Polls up to 30 seconds; each round sleeps 50 ms of real time for the network, then advances
     * the main looper 50 ms so delayed tasks run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private void signIn() {
        SignIn.as("13800000100", "0100");
    }

    /**
     * Unlike the feed test's row(), this does not idle the looper first, so callers idle or wait
     * before calling it.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Only positions that fit in the 4000 px layout have a view holder; a position beyond that
        // gives null, and the call fails.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; returns null
     * if none matches.
     */
    private static View byText(View root, String text) {
        // contentEquals compares any CharSequence, so styled text with the same characters still
        // matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = byText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns a deep copy taken while holding the state's monitor, so later changes on the server
     * do not show in the array the test reads.
     */
    private JsonArray state(String key) {
        synchronized (server.state()) {
            return server.state().getAsJsonArray(key).deepCopy();
        }
    }

    /**
     * Hosts the fragment in a bare FragmentActivity; commitNow attaches it at once, so requireView
     * works on return.
     */
    private <T extends androidx.fragment.app.Fragment> T show(T fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The name becomes the temp file's suffix, so a file made from "c.png" has a path ending in
     * "c.png", which the video test checks.
     */
    private static LocalMedia media(String name, String mime) throws Exception {
        File file = File.createTempFile("pick", name);
        // Three bytes are enough to give the picked file real content.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setMimeType(mime);
        return media;
    }

    /** Answers the picker that the last tap started with these files. */
    private static void pick(Activity activity, LocalMedia... picked) {
        // Takes the most recent startActivityForResult request, so it must follow the tap that
        // opened the picker.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The result carries the picked media in the picker's own format, the same way a real pick
        // would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(Arrays.asList(picked))));
    }

    private static Address address(String line) {
        // All results share one coordinate pair; only the address line tells them apart.
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, line);
        address.setLatitude(31.2);
        address.setLongitude(121.4);
        return address;
    }

    /** Signed in, with the device located at 人民路1号. */
    private FaBuDongTaiActivity openPublishAtAPlace() {
        signIn();
        SLocation here = new SLocation();
        here.addrStr = "人民路1号";
        here.address = new SAddress();
        here.address.address = "人民路1号";
        // The location is set before the screen is built, so the place picker can list the
        // device's address.
        AppFactoryGlobalConfig.setLocation(here);
        return Robolectric.buildActivity(FaBuDongTaiActivity.class).setup().get();
    }

    @Test
    public void publishSendsTheTextImagesTopicAndPlace() throws Exception {
        FaBuDongTaiActivity screen = openPublishAtAPlace();
        RecyclerView cells = screen.findViewById(R.id.recyclerview);
        screen.findViewById(R.id.tv_add_media).performClick();
        pick(screen, media("a.png", "image/png"), media("b.png", "image/png"));
        // Two images give two cells, and only the first shows the cover label.
        assertEquals(2, cells.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(cells, 0).findViewById(R.id.iv_fengmian_label).getVisibility());
        assertEquals(View.INVISIBLE, row(cells, 1).findViewById(R.id.iv_fengmian_label).getVisibility());
        row(cells, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, cells.getAdapter().getItemCount());
        // After the first image is deleted, the remaining one moves to position 0 and takes the
        // cover label.
        assertEquals(View.VISIBLE, row(cells, 0).findViewById(R.id.iv_fengmian_label).getVisibility());

        screen.findViewById(R.id.tv_choose_huati).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChooseHuaTiFragment topics = (ChooseHuaTiFragment) screen.getSupportFragmentManager().findFragmentByTag("huati");
        RecyclerView topicRows = topics.requireView().findViewById(R.id.recyclerview);
        // The topic list holds 12 rows, an "all topics" row first; row 3 is a topic with no posts.
        waitFor(() -> topicRows.getAdapter().getItemCount() == 12);
        assertEquals("全部话题", text(row(topicRows, 0), R.id.tv_huati_subtitle));
        assertEquals("暂无帖子", text(row(topicRows, 3), R.id.tv_time));
        row(topicRows, 2).performClick();
        // Row 2 is topic 2, so the publish request sends topicId "2".
        assertEquals("#话题02", text(screen.getWindow().getDecorView(), R.id.tv_choose_huati));

        screen.findViewById(R.id.tv_choose_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChooseLocationFragment places = (ChooseLocationFragment) screen.getSupportFragmentManager().findFragmentByTag("location");
        RecyclerView nearby = places.requireView().findViewById(R.id.recyclerview_one);
        waitFor(() -> nearby.getAdapter().getItemCount() == 2);
        // Row 1 of the nearby list is the device address set in openPublishAtAPlace.
        assertEquals("人民路1号", text(row(nearby, 1), R.id.tv_detail));
        // The place search uses a private Geocoder, so its shadow is fed results through
        // reflection.
        Field geocoder = places.getSystemLocationUtils().getClass().getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(places.getSystemLocationUtils())).setFromLocation(Arrays.asList(address("人民广场"), address("人民公园")));
        // Opens the search box; typing into it then runs a geocoder search with the given text.
        places.requireView().findViewById(R.id.layout_search_one).performClick();
        ((EditText) places.requireView().findViewById(R.id.et_search_two)).setText("人民");
        RecyclerView found = places.requireView().findViewById(R.id.recyclerview_search_result);
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        assertTrue(((TextView) row(found, 1).findViewById(R.id.tv_title)).getText().toString().equals("人民公园"));
        row(found, 1).performClick();
        waitFor(() -> "人民公园".equals(text(screen.getWindow().getDecorView(), R.id.tv_choose_location)));

        ((EditText) screen.findViewById(R.id.et_content)).setText("周末去公园");
        byText(screen.getWindow().getDecorView(), "发布").performClick();
        waitFor(screen::isFinishing);
        // topics.json has five posts, so the newly published one is at index 5.
        JsonObject sent = state("dongtai").get(5).getAsJsonObject();
        assertEquals("周末去公园", sent.get("content").getAsString());
        assertEquals("u100", sent.get("authorId").getAsString());
        assertEquals("2", sent.get("topicId").getAsString());
        assertEquals("人民公园", sent.get("location").getAsString());
        // One image is left after the delete, so imageNum is 1.
        assertEquals(1, sent.get("imageNum").getAsInt());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    /** The place sheet: pull to refresh, load the next page, refresh again, then two quick taps. */
    @Test
    public void placeSheetPagesRefreshesAndTakesTwoQuickTaps() throws Exception {
        FaBuDongTaiActivity screen = openPublishAtAPlace();
        screen.findViewById(R.id.tv_choose_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChooseLocationFragment places = (ChooseLocationFragment) screen.getSupportFragmentManager().findFragmentByTag("location");
        RecyclerView nearby = places.requireView().findViewById(R.id.recyclerview_one);
        com.fenralia.app.view.XSmartRefreshLayout layout = places.requireView().findViewById(R.id.refreshLayout_one);
        waitFor(() -> nearby.getAdapter().getItemCount() == 2);
        // Twelve geocoder results, enough that the first refresh fills the list and load-more has
        // something left.
        Address[] found = new Address[12];
        for (int i = 0; i < found.length; i++) found[i] = address("地点" + i);
        Field geocoder = places.getSystemLocationUtils().getClass().getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(places.getSystemLocationUtils())).setFromLocation(Arrays.asList(found));
        layout.autoRefresh();
        // The refresh replaces the list with its first page, 12 rows.
        waitFor(() -> nearby.getAdapter().getItemCount() == 12);
        layout.autoLoadMore();
        // Load-more appends two more rows, 12 + 2 = 14; row 12 holds "地点10".
        waitFor(() -> nearby.getAdapter().getItemCount() == 14);
        assertEquals("地点10", text(row(nearby, 12), R.id.tv_title));
        layout.autoRefresh();
        // A second refresh drops the appended rows, back to 12, and the wait also checks that the
        // refresh has ended.
        waitFor(() -> nearby.getAdapter().getItemCount() == 12 && !layout.isRefreshing());

        row(nearby, 3).performClick();
        // The second tap comes 100 ms after the first, while the first pick is still closing the
        // sheet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        row(nearby, 4).performClick();
        // Row 3 holds "地点2", so the first tap's place is kept and the second tap changes nothing.
        waitFor(() -> "地点2".equals(text(screen.getWindow().getDecorView(), R.id.tv_choose_location)));
        assertFalse(places.isAdded());
    }

    @Test
    public void publishWithoutTextIsRefused() throws Exception {
        signIn();
        FaBuDongTaiActivity screen = Robolectric.buildActivity(FaBuDongTaiActivity.class).setup().get();
        byText(screen.getWindow().getDecorView(), "发布").performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Still the five posts from topics.json; nothing was sent.
        assertEquals(5, state("dongtai").size());
    }

    @Test
    public void videoCellChangesItsCoverAndPlays() throws Exception {
        signIn();
        FaBuDongTaiActivity screen = Robolectric.buildActivity(FaBuDongTaiActivity.class).setup().get();
        RecyclerView cells = screen.findViewById(R.id.recyclerview);
        screen.findViewById(R.id.tv_add_media).performClick();
        pick(screen, media("a.png", "image/png"), media("v.mp4", "video/mp4"));
        // Picking an image together with a video leaves a single cell, the video.
        assertEquals(1, cells.getAdapter().getItemCount());
        // The earlier pick was a start too, so the gate is reset before the cover picker opens.
        allowPickerStart();
        row(cells, 0).findViewById(R.id.tv_update_fengmian_image).performClick();
        LocalMedia cover = media("c.png", "image/png");
        pick(screen, cover);
        // The cell's data keeps the newly picked cover, compared by its file path.
        assertEquals(cover.getPath(), ((com.fenralia.app.quanzi.model.FaBuDongTaiVideoBean) ((com.chad.library.adapter.base.BaseQuickAdapter) cells.getAdapter()).getData().get(0)).getLocalVideoFengmianMedia().getPath());
        allowPickerStart();
        row(cells, 0).findViewById(R.id.iv_play).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        // The play button opens the picker library's video player activity.
        assertTrue(play.getComponent().getClassName().endsWith("PictureVideoPlayActivity"));

        // published: the uploaded video and its cover go into the post's video info
        ((EditText) screen.findViewById(R.id.et_content)).setText("一段视频");
        byText(screen.getWindow().getDecorView(), "发布").performClick();
        waitFor(screen::isFinishing);
        JsonObject sent = state("dongtai").get(5).getAsJsonObject();
        // videoInfo is stored as a JSON string, so it is parsed again before its first entry is
        // read.
        JsonObject video = com.google.gson.JsonParser.parseString(sent.get("videoInfo").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertTrue(video.getAsJsonArray("formats").get(0).getAsJsonObject().get("url").getAsString().endsWith(".mp4"));
        // The post's logo and the video's poster are the same uploaded cover, whose name ends in
        // "c.png".
        assertEquals(sent.get("logo").getAsString(), video.get("poster").getAsString());
        assertTrue(video.get("poster").getAsString().endsWith("c.png"));
    }

    @Test
    public void rankingListsRecommendedAndLatestTopicsAndOpensOne() throws Exception {
        BangDanHomeFragment home = show(new BangDanHomeFragment());
        androidx.viewpager.widget.ViewPager pager = home.requireView().findViewById(R.id.view_pager);
        // The ViewPager builds its pages as they are needed, so the wait checks that page 0 exists
        // and that its list holds three recommended topics.
        waitFor(() -> pager.getChildCount() > 0 && ((RecyclerView) pager.getChildAt(0).findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 3);
        RecyclerView recommend = pager.getChildAt(0).findViewById(R.id.recyclerview);
        assertEquals("话题01", text(row(recommend, 0), R.id.tv_title));
        assertEquals("1", text(row(recommend, 0), R.id.tv_num));
        assertEquals("2026-11-01", text(row(recommend, 0), R.id.tv_time));
        pager.setCurrentItem(1);
        // Page 1 appears as a child only after the pager moves to it.
        waitFor(() -> pager.getChildCount() > 1);
        RecyclerView latest = pager.getChildAt(1).findViewById(R.id.recyclerview);
        // ten newest topics, then the copy of the first as the big-image row
        waitFor(() -> latest.getAdapter().getItemCount() == 11);
        assertEquals("话题11", text(row(latest, 0), R.id.tv_title));
        // Row 3 is the fourth newest topic, and its number reads "4".
        assertEquals("4", text(row(latest, 3), R.id.tv_num));
        assertNotNull(row(latest, 10).findViewById(R.id.iv_logo));
        row(latest, 1).performClick();
        Intent open = next(home.requireActivity());
        assertEquals(HuaTiDetailActivity.class.getName(), open.getComponent().getClassName());
        // Row 1 is the second newest topic, id 10, since row 0 is the newest, 话题11.
        assertEquals(10, ((com.fenralia.app.quanzi.model.HuaTiBean) open.getParcelableExtra("huaTiBean")).getId());
    }

    @Test
    public void topicDetailListsItsPostsLikesOneAndOpensPublish() throws Exception {
        signIn();
        com.fenralia.app.quanzi.model.HuaTiBean topic = new com.fenralia.app.quanzi.model.HuaTiBean();
        topic.setId(1);
        topic.setName("话题01");
        HuaTiDetailActivity screen = Robolectric.buildActivity(HuaTiDetailActivity.class, new Intent().putExtra("huaTiBean", topic)).setup().get();
        RecyclerView posts = screen.findViewById(R.id.recyclerview);
        // Topic 1 has four posts, and the header shows the topic's description once its details
        // load.
        waitFor(() -> posts.getAdapter().getItemCount() == 4);
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.collapsedTextView_huati_content).equals("话题01的简介"));
        assertEquals("夜市小吃", text(row(posts, 0), R.id.tv_content));
        row(posts, 1).findViewById(R.id.layout_like).performClick();
        waitFor(() -> "1".equals(text(row(posts, 1), R.id.tv_likeCount)));
        synchronized (server.state()) {
            // Row 1 is post 1, and the like is stored under its id for u100.
            assertEquals("u100", server.state().getAsJsonObject("praises").getAsJsonArray("1").get(0).getAsJsonObject().get("userId").getAsString());
        }
        screen.findViewById(R.id.tv_send_dongtai).performClick();
        assertEquals(FaBuDongTaiActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void topicDetailSendsAGuestToSignInBeforePublishing() throws Exception {
        com.fenralia.app.quanzi.model.HuaTiBean topic = new com.fenralia.app.quanzi.model.HuaTiBean();
        topic.setId(3);
        HuaTiDetailActivity screen = Robolectric.buildActivity(HuaTiDetailActivity.class, new Intent().putExtra("huaTiBean", topic)).setup().get();
        // Topic 3 has no posts, so the loading view shows its empty-state retry text.
        waitFor(() -> "暂无内容，点击重试".equals(text(screen.getWindow().getDecorView(), R.id.mLoadingView)));
        screen.findViewById(R.id.tv_send_dongtai).performClick();
        // A guest is sent to sign in rather than to the publish screen.
        assertEquals(com.fenralia.app.user.activity.LoginActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void myWorksGroupsByYearTogglesPrivacyAndDeletes() throws Exception {
        signIn();
        com.lanmelor.details.been.info.SelfMediaInfoMeta me = new com.lanmelor.details.been.info.SelfMediaInfoMeta();
        me.setUserId("u100");
        MyZuoPinActivity screen = Robolectric.buildActivity(MyZuoPinActivity.class, new Intent().putExtra("selfMediaInfoMeta", me)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        // Five rows: two year headers, two posts under the first and one under the second.
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        assertEquals("2026年", text(row(rows, 0), R.id.tv_group_name));
        assertEquals("审核中", text(row(rows, 1), R.id.tv_status));
        assertEquals("2025年", text(row(rows, 3), R.id.tv_group_name));
        // Clears starts made while the screen opened, so the null checks below see only the taps.
        shadowOf(screen).clearNextStartedActivities();
        // a year header opens nothing; its own view (inside the swipe menu layout) takes the tap
        row(rows, 0).findViewById(R.id.tv_group_name).performClick();
        assertNull(next(screen));
        // a post under review has no switch: tapping its status area sends nothing
        row(rows, 1).findViewById(R.id.rlayout_status_or_public_private).performClick();
        // a post without isPublic is public here as in the feed; the switch makes it private
        assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.tv_public).getVisibility());
        row(rows, 2).findViewById(R.id.switch_public_or_private).performClick();
        // String.valueOf gives the element's JSON text, so this matches only the number 0; a
        // string "0" would read with quotes.
        waitFor(() -> "0".equals(String.valueOf(state("dongtai").get(3).getAsJsonObject().get("isPublic"))));
        assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.tv_private).getVisibility());
        // the swipe menu's item (the label's parent) takes the tap
        ((View) byText(row(rows, 4), "删除").getParent()).performClick();
        // The deleted post leaves both the list and the server, five down to four.
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals(4, state("dongtai").size());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        for (com.google.gson.JsonElement post : state("dongtai")) {
            // Only the post that was switched private changes; post 5, if still present, stays
            // public.
            if (post.getAsJsonObject().get("id").getAsInt() == 5) assertEquals(1, post.getAsJsonObject().get("isPublic").getAsInt());
        }
    }

    @Test
    public void searchFindsPostsTopicsAndUsersAndFollows() throws Exception {
        signIn();
        com.fenralia.app.appfactory.activity.SearchActivity screen = Robolectric.buildActivity(com.fenralia.app.appfactory.activity.SearchActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        androidx.viewpager.widget.ViewPager pager = root.findViewById(R.id.view_pager);
        // the screen opens on the posts tab's list, all five posts, before a keyword is typed
        waitFor(() -> pager.getChildCount() == 3 && ((RecyclerView) pager.getChildAt(0).findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 5);
        root.findViewById(R.id.tv_search).performClick();
        // An empty keyword is refused with a toast, and no search is sent.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.et_search)).setText("湖边");
        root.findViewById(R.id.tv_search).performClick();
        waitFor(() -> pager.getChildCount() == 3 && ((RecyclerView) pager.getChildAt(0).findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 1);
        assertEquals("湖边晨跑", text(row(pager.getChildAt(0).findViewById(R.id.recyclerview), 0), R.id.tv_content));

        ((EditText) root.findViewById(R.id.et_search)).setText("话题1");
        root.findViewById(R.id.tv_search).performClick();
        pager.setCurrentItem(1);
        RecyclerView topics = pager.getChildAt(1).findViewById(R.id.recyclerview);
        waitFor(() -> topics.getAdapter().getItemCount() == 2);
        // Two topics match "话题1", 话题10 first.
        assertEquals("话题10", text(row(topics, 0), R.id.tv_title));
        // the only page: load-more asks for nothing more
        assertFalse(((com.fenralia.app.view.XSmartRefreshLayout) pager.getChildAt(1).findViewById(R.id.refreshLayout)).autoLoadMore());
        row(topics, 0).findViewById(R.id.layout_guanzhu).performClick();
        waitFor(() -> "已关注".equals(text(row(topics, 0), R.id.tv_guanzhu)));
        synchronized (server.state()) {
            // The topic's id is stored as a string under the user's entry in topic_follows.
            assertEquals("10", server.state().getAsJsonObject("topic_follows").getAsJsonArray("u100").get(0).getAsString());
        }

        ((EditText) root.findViewById(R.id.et_search)).setText("作者");
        root.findViewById(R.id.tv_search).performClick();
        pager.setCurrentItem(2);
        RecyclerView users = pager.getChildAt(2).findViewById(R.id.recyclerview);
        waitFor(() -> users.getAdapter().getItemCount() == 2);
        assertEquals("粉丝数：0", text(row(users, 0), R.id.tv_number));
        row(users, 0).findViewById(R.id.layout_guanzhu).performClick();
        // The follow is counted on the row, and the fan count goes from 0 to 1.
        waitFor(() -> "粉丝数：1".equals(text(row(users, 0), R.id.tv_number)));
        assertEquals("已关注", text(row(users, 0), R.id.tv_guanzhu));
        row(users, 0).findViewById(R.id.clayout_user_info).performClick();
        Intent home = next(screen);
        assertEquals(QuanZiUserHomeActivityV2.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void searchStillFindsPostsAfterTheScreenIsRecreated() throws Exception {
        signIn();
        // recreate() destroys the screen and builds a new one, so the search runs on a rebuilt
        // ViewPager and rebuilt fragments.
        com.fenralia.app.appfactory.activity.SearchActivity screen = Robolectric.buildActivity(com.fenralia.app.appfactory.activity.SearchActivity.class).setup().recreate().get();
        View root = screen.getWindow().getDecorView();
        androidx.viewpager.widget.ViewPager pager = root.findViewById(R.id.view_pager);
        waitFor(() -> pager.getChildCount() == 3 && ((RecyclerView) pager.getChildAt(0).findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 5);
        ((EditText) root.findViewById(R.id.et_search)).setText("湖边");
        root.findViewById(R.id.tv_search).performClick();
        waitFor(() -> ((RecyclerView) pager.getChildAt(0).findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 1);
        assertEquals("湖边晨跑", text(row(pager.getChildAt(0).findViewById(R.id.recyclerview), 0), R.id.tv_content));
    }
}

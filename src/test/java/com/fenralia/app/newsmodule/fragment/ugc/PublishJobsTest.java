/*
 * Robolectric tests that drive real screens against a StandInServer started on port 18080 from the
 * SEED data. setUp writes the seed to a temp file, points the app's server URL and config at that
 * port, clears the global location and signs the seeded user in; tearDown stops the server. The
 * helpers wait by polling while letting both background threads and the paused main looper run.
 * They also lay lists out so their rows exist, and find views by text or id. Each test then checks
 * the screens and the server's state, such as its ugc_videos and uploads arrays.
 */
package com.fenralia.app.newsmodule.fragment.ugc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenralia.app.appfactory.activity.home.MainHomeActivity;
import com.fenralia.app.appfactory.activity.smallvideo.MySmallVIdeo;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoLocationActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.frag.ClockInRankActivity;
import com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvDetailActivity;
import com.fenralia.app.newsmodule.fragment.ugc.publish.LiveAvPublishActivity;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.map.PoiInfo;
import com.fenralia.app.reslib.map.SAddress;
import com.fenralia.app.reslib.map.SLocation;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrevo.app.SignIn;
import com.ralrevo.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing, the place picker, the short-video grid, tip-off columns and the check-in ranking. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {
    /**
     * Written with single quotes; setUp turns them into double quotes. One user can sign in, three
     * catalogs feed the topic list, and three videos plus one item of another type fill the grid.
     * Of the two tip-off columns only the second has a mission (7), and that mission already ranks
     * two other users with counts of 5 and 9.
     */
    private static final String SEED = "{'users':[{'userid':'u1','mobile':'13800000001','sms_code':'1234','nickname':'小明'}],'ugc_catalogs':[{'id':310,'name':'全部'},{'id':311,'name':'城市随手拍'},{'id':312,'name':'美食探店'}],"
            + "'ugc_videos':[" + video(1, "江边的日落", 311, "城市随手拍", "u2", 120) + "," + video(2, "老街的早餐铺", 312, "美食探店", "u3", 45) + ","
            + video(3, "雨后的彩虹", 311, "城市随手拍", "u3", 300) + ",{'id':4,'title':'活动','type':999960,'subgroup':'SUBGROUP'}],"
            + "'tipoff_catalogs':[{'id':'21','name':'民生爆料','missionId':0},{'id':'22','name':'文明打卡','missionId':7}],"
            + "'mission_ranks':{'7':[{'userId':'u2','nickName':'小林','createTime':'2026-12-10 08:02:11','accumulate':5},"
            + "{'userId':'u3','nickName':'阿美','createTime':'2026-12-10 09:15:40','accumulate':9}]}}";
    /**
     * Started fresh from the seed in each setUp, so changes one test makes do not carry over to
     * the next.
     */
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    private static String video(int id, String title, int catalog, String name, String user, int likes) {
        // Locale.ROOT keeps %d in plain ASCII digits whatever the default locale is; userId
        // doubles as tipPerson, and likes fill both favorCount and its formatted string.
        return String.format(Locale.ROOT, "{'id':%d,'title':'%s','type':0,'catalogId':'%d','catalogName':'%s','userId':'%s','tipPerson':'%s',"
                + "'location':'','duration':'00:30','favorCount':%d,'favorCount_format':'%d'}", id, title, catalog, name, user, user, likes, likes);
    }

    @Before
    public void setUp() throws Exception {
        File seed = File.createTempFile("seed", ".json");
        // After the quote swap the SUBGROUP placeholder sits inside quotes, so it is replaced by
        // JSON with escaped quotes and the subgroup value stays a string that holds JSON.
        Files.write(seed.toPath(), SEED.replace('\'', '"').replace("SUBGROUP", "{\\\"width\\\":690,\\\"height\\\":300,\\\"element\\\":[{\\\"icon\\\":\\\"\\\"}]}").getBytes(StandardCharsets.UTF_8));
        // The port must match the URLs given to DataInvokeUtil and to the server config below.
        server = StandInServer.start(18080, seed.getPath());
        DataInvokeUtil.ServerURL = "http://127.0.0.1:18080/";
        DataInvokeUtil.initLanmeLorApi();
        // Two navigation tabs are configured, ids 31 and 19; the tip-off test replaces this config
        // with the tip-off tab alone.
        AppFactoryGlobalConfig.initServerConfig(new JSONObject("{'spider_cms':'http://127.0.0.1:18080/','mainColor':'#E60012',"
                + "'navigate':[{'id':'31','title':'小视频','type':'31'},{'id':'19','title':'爆料','type':'19'}]}"), app);
        // The location is static and shared between tests, so it is cleared here; the picker test
        // sets it before it opens the picker.
        AppFactoryGlobalConfig.location = null;
        // Signs in as the only seeded user, u1, who owns no seeded videos.
        SignIn.as("13800000001", "1234");
        // Cleared so that the latest-toast checks only see toasts from the current test.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // server stays null when setUp fails before start returns.
        if (server != null) server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 30 seconds; sleeping lets worker threads make progress, and idling the
        // main looper runs whatever they posted, which the paused looper would otherwise hold
        // back.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("timed out");
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates holders only once it is measured and laid out, here at 1080 by
        // 4000 px; a position that was not laid out gives a null holder, and reading itemView then
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View byText(View view, String text) {
        // Searches depth-first: the first TextView whose whole text equals text wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Intent next(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // A one-element array lets the lambda hand back the intent it polled.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        return started[0];
    }

    private LiveAvPublishActivity openPublish() throws Exception {
        // The video and cover hold known bytes so that the publish test can compare them with what
        // the server stores.
        File video = File.createTempFile("clip", ".mp4"), cover = File.createTempFile("cover", ".jpg");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        Files.write(cover.toPath(), new byte[]{4, 5});
        // The publish test expects this 65000 ms duration to be stored as 01:05.
        Intent intent = new Intent(app, LiveAvPublishActivity.class).putExtra("key_video_editer_path", video.getPath())
                .putExtra("coverpath", cover.getPath()).putExtra("duration", 65000L);
        LiveAvPublishActivity activity = Robolectric.buildActivity(LiveAvPublishActivity.class, intent).setup().get();
        RecyclerView topics = activity.findViewById(R.id.mRecyclerView);
        // Three topic rows, one per seeded ugc catalog, mean the catalogs have loaded.
        waitFor(() -> topics.getAdapter().getItemCount() == 3);
        return activity;
    }

    private static PopupWindow popup() {
        // The newest PopupWindow shown anywhere in the application, or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void publishUploadsBothFilesAndTheVideoShowsInMyWorks() throws Exception {
        LiveAvPublishActivity activity = openPublish();
        activity.findViewById(R.id.hotSelected).performClick();
        // Row 1 is the second catalog (id 311), whose name the topic button then shows after a #.
        row(activity.findViewById(R.id.mRecyclerView), 1).performClick();
        assertEquals("#城市随手拍", text(activity.getWindow().getDecorView(), R.id.hotSelected));
        ((EditText) activity.findViewById(R.id.titleView)).setText("新年的烟花");
        activity.findViewById(R.id.publish).performClick();
        waitFor(activity::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The last entry in the server's ugc_videos is the one just published.
        JsonArray videos = server.state().getAsJsonArray("ugc_videos");
        JsonObject published = videos.get(videos.size() - 1).getAsJsonObject();
        assertEquals("新年的烟花", published.get("title").getAsString());
        assertEquals("城市随手拍", published.get("catalogName").getAsString());
        // 65000 ms from openPublish is 65 s, stored as 01:05.
        assertEquals("01:05", published.get("duration").getAsString());
        // Two uploads: the video file and the cover image.
        assertEquals(2, server.state().getAsJsonArray("uploads").size());
        assertTrue(published.get("tipImage").getAsString().startsWith("http://127.0.0.1:18080/files/ugc/"));
        // Both stored files are read back from the server and must hold exactly the bytes written
        // in openPublish.
        try (java.io.InputStream video = new java.net.URL(published.get("videoUrl").getAsString()).openStream();
             java.io.InputStream cover = new java.net.URL(published.get("tipImage").getAsString()).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, video.readAllBytes());
            assertArrayEquals(new byte[]{4, 5}, cover.readAllBytes());
        }
        Intent mine = next(activity);
        assertEquals(MySmallVIdeo.class.getName(), mine.getComponent().getClassName());
        MySmallVIdeo works = Robolectric.buildActivity(MySmallVIdeo.class, mine).setup().get();
        RecyclerView list = works.findViewById(R.id.mRecyclerView);
        // Only one item appears because the signed-in user had no seeded videos; its title row
        // joins catalog and title as #catalog#title.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("#城市随手拍#新年的烟花", text(row(list, 0), R.id.title));
    }

    @Test
    public void emptyTitleIsRefusedAndBackAsksBeforeLeaving() throws Exception {
        LiveAvPublishActivity activity = openPublish();
        activity.findViewById(R.id.publish).performClick();
        assertEquals("视频标题不能为空", ShadowToast.getTextOfLatestToast());
        // With no uploads key at all, the refused publish never reached the server.
        assertFalse(server.state().has("uploads"));
        // true means back was consumed, and the screen stays open behind a confirmation popup.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        // the question takes focus (back closes it) and watches touches outside it
        int flags = ((android.view.WindowManager.LayoutParams) popup().getContentView().getRootView().getLayoutParams()).flags;
        assertEquals(0, flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        assertNotEquals(0, flags & android.view.WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // Confirming the popup finishes the screen.
        byText(popup().getContentView(), "确认").performClick();
        assertTrue(activity.isFinishing());
    }

    /** A camera recording (no cover passed in): publishing before a cover is saved uploads the video and does not crash. */
    @Test
    public void cameraRecordingPublishedBeforeItsCoverIsSaved() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        Intent intent = new Intent(app, LiveAvPublishActivity.class).putExtra("key_video_editer_path", video.getPath()).putExtra("local_camera", true);
        // The activity is only created and started here, so Glide can be paused before postCreate,
        // resume and visible.
        ActivityController<LiveAvPublishActivity> screen = Robolectric.buildActivity(LiveAvPublishActivity.class, intent).create().start();
        Glide.with(screen.get()).pauseRequests(); // the cover frame is still being taken from the video when the user taps publish
        LiveAvPublishActivity activity = screen.postCreate(null).resume().visible().get();
        RecyclerView topics = activity.findViewById(R.id.mRecyclerView);
        waitFor(() -> topics.getAdapter().getItemCount() == 3);
        activity.findViewById(R.id.hotSelected).performClick();
        row(topics, 1).performClick();
        ((EditText) activity.findViewById(R.id.titleView)).setText("刚拍的");
        activity.findViewById(R.id.publish).performClick();
        // Exactly one upload, the video, and the screen is still open afterwards.
        waitFor(() -> server.state().has("uploads") && server.state().getAsJsonArray("uploads").size() == 1);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void placePickerSearchesAndTheChosenPlaceShowsOnThePublishScreen() throws Exception {
        // Permissions are granted and a fresh network fix is cached, so the place button can start
        // the picker instead of a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        LiveAvPublishActivity activity = openPublish();
        activity.findViewById(R.id.locationLayout).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        ShadowActivity.IntentForResult request = started[0];
        assertEquals(BaoLiaoLocationActivity.class.getName(), request.intent.getComponent().getClassName());
        // The test then reuses 12358, the request code, as the picker's result code.
        assertEquals(12358, request.requestCode);

        SLocation located = new SLocation();
        located.addrStr = "人民路1号";
        located.address = new SAddress();
        located.address.address = "人民路1号";
        // Set before the picker is built, so that its my-address row shows this address line.
        AppFactoryGlobalConfig.location = located;
        BaoLiaoLocationActivity picker = Robolectric.buildActivity(BaoLiaoLocationActivity.class, request.intent).setup().get();
        RecyclerView rows = picker.findViewById(R.id.location_recycler_view);
        // Two rows at first; row 1 is the my-address row.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("我的地址", text(row(rows, 1), R.id.tv_title));
        assertEquals("人民路1号", text(row(rows, 1), R.id.tv_detail));

        // Reflection reaches the picker's SystemLocationUtils and its geocoder field, whose shadow
        // then decides what the lookups return.
        Field utils = BaoLiaoLocationActivity.class.getDeclaredField("systemLocationUtils");
        utils.setAccessible(true);
        Field geocoder = utils.getType().getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        // pulling up asks for the next page of nearby places, not the first page again
        Address[] nearby = new Address[12];
        for (int i = 0; i < nearby.length; i++) nearby[i] = address("地点" + i);
        shadowOf((Geocoder) geocoder.get(utils.get(picker))).setFromLocation(Arrays.asList(nearby));
        com.fenralia.app.view.XSmartRefreshLayout pull = picker.findViewById(R.id.x_smart_refresh_layout);
        // A refresh shows all twelve addresses.
        pull.autoRefresh();
        waitFor(() -> rows.getAdapter().getItemCount() == 12);
        // Loading more returns the same twelve, and only those past the first ten are added, so
        // there are 12 + 2 = 14 rows and row 13 is the twelfth address.
        pull.autoLoadMore();
        waitFor(() -> rows.getAdapter().getItemCount() == 14);
        assertEquals("地点11", text(row(rows, 13), R.id.tv_title));
        // The shadow now answers the name search with two places.
        shadowOf((Geocoder) geocoder.get(utils.get(picker))).setFromLocation(Arrays.asList(address("人民广场地铁站"), address("人民公园")));
        picker.findViewById(R.id.linear_search_box).performClick();
        ((EditText) picker.findViewById(R.id.searchText)).setText("人民");
        RecyclerView suggestions = picker.findViewById(R.id.search_location_recycler_view);
        waitFor(() -> suggestions.getAdapter().getItemCount() == 2);
        row(suggestions, 1).performClick();
        // After a suggestion is picked, the test waits until the main list's first row shows the
        // station name from the search results.
        waitFor(() -> "人民广场地铁站".equals(text(row(rows, 0), R.id.tv_title)));
        View confirm = byText(picker.getWindow().getDecorView(), "确认");
        assertTrue(confirm.isShown());
        confirm.performClick();
        // The picker answers with 12358 as its result code and finishes.
        assertEquals(12358, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        // The picker's result intent is fed back to the publish screen as the answer to the same
        // request.
        shadowOf(activity).receiveResult(request.intent, 12358, shadowOf(picker).getResultIntent());
        assertEquals("人民广场地铁站", text(activity.getWindow().getDecorView(), R.id.location));
        assertTrue(activity.findViewById(R.id.locationIco).isSelected());
        PoiInfo mine = new PoiInfo();
        mine.name = "我的地址";
        mine.address = "人民路1号";
        // A place named like the my-address row shows its address line instead of its name.
        shadowOf(activity).receiveResult(request.intent, 12358, new Intent().putExtra("location", mine));
        assertEquals("人民路1号", text(activity.getWindow().getDecorView(), R.id.location));
        // The no-location entry resets the label to its prompt text and deselects the icon.
        mine.name = "不显示位置";
        shadowOf(activity).receiveResult(request.intent, 12358, new Intent().putExtra("location", mine));
        assertEquals("我在哪里", text(activity.getWindow().getDecorView(), R.id.location));
        assertFalse(activity.findViewById(R.id.locationIco).isSelected());
    }

    private static Address address(String line) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, line);
        address.setLatitude(31.2);
        address.setLongitude(121.4);
        return address;
    }

    @Test
    public void withoutLocationTheGpsPromptShows() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        // Both providers are off and no fix is set, so no location can be had even with
        // permission.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LiveAvPublishActivity activity = openPublish();
        activity.findViewById(R.id.locationLayout).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        assertEquals("定位服务未开启", text(popup().getContentView(), R.id.tx_title));
        // No picker is started while the prompt shows.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void shortVideoTabShowsGridAndHotTopicsRankedByLikes() throws Exception {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.mRecyclerView);
        // Four grid items: the three videos plus the item of the other type.
        waitFor(() -> grid != null && grid.getAdapter().getItemCount() == 4);
        assertEquals(1, grid.getAdapter().getItemViewType(0));
        // Row 1 is video 3, the one with 300 likes, shown as #catalog#title together with its like
        // count.
        assertEquals("#城市随手拍#雨后的彩虹", text(row(grid, 1), R.id.title));
        assertEquals("300赞", text(row(grid, 1), R.id.likes));
        RecyclerView hot = (RecyclerView) ((ViewGroup) home.findViewById(R.id.hotView)).getChildAt(2);
        waitFor(() -> hot.getAdapter().getItemCount() == 2);
        // Catalog 311 holds the videos with 300 and 120 likes and catalog 312 only the one with
        // 45, so 311 ranks first.
        assertEquals("#城市随手拍", ((TextView) row(hot, 0)).getText().toString());
        row(hot, 0).performClick();
        Intent topic = next(home);
        LiteAvHotDetailActivity detail = Robolectric.buildActivity(LiteAvHotDetailActivity.class, topic).setup().get();
        RecyclerView ranked = detail.findViewById(R.id.mRecyclerView);
        // The topic detail lists the two videos of catalog 311 with the most liked first, and the
        // top row shows the rank tag.
        waitFor(() -> ranked.getAdapter().getItemCount() == 2);
        assertEquals("#城市随手拍#雨后的彩虹", text(row(ranked, 0), R.id.title));
        assertEquals(View.VISIBLE, row(ranked, 0).findViewById(R.id.rankTag).getVisibility());
        row(ranked, 1).performClick();
        // Row 1 is video 1, the one with 120 likes, and the player shows its title.
        Intent play = next(detail);
        assertEquals(LiteAvDetailActivity.class.getName(), play.getComponent().getClassName());
        LiteAvDetailActivity player = Robolectric.buildActivity(LiteAvDetailActivity.class, play).setup().get();
        assertEquals("江边的日落", text(player.getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void tipOffToAMissionColumnCountsInItsRanking() throws Exception {
        // Replaces the setUp config with the tip-off tab alone.
        AppFactoryGlobalConfig.initServerConfig(new JSONObject("{'navigate':[{'id':'19','title':'爆料','type':'19'}]}"), app);
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        RecyclerView columns = home.findViewById(R.id.lanmuList);
        waitFor(() -> columns.getAdapter().getItemCount() == 2);
        ((EditText) home.findViewById(R.id.content)).setText("路口有人扶老人过马路");
        home.findViewById(R.id.submit).performClick();
        // Submitting before a column is chosen only shows a toast and stays on the form.
        assertEquals("请选择栏目", ShadowToast.getTextOfLatestToast());
        row(columns, 1).performClick();
        // Column 22 carries missionId 7, so choosing it shows the ranking entry.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rankEntry).getVisibility());
        home.findViewById(R.id.submit).performClick();
        waitFor(() -> "爆料成功".equals(ShadowToast.getTextOfLatestToast()));
        home.findViewById(R.id.rankEntry).performClick();
        Intent rank = next(home);
        // The ranking opens for mission 7, read back as a long extra.
        assertEquals(7L, rank.getLongExtra("missionId", 0));
        ClockInRankActivity ranking = Robolectric.buildActivity(ClockInRankActivity.class, rank).setup().get();
        RecyclerView rows = ranking.findViewById(R.id.content);
        // Three rows: the two seeded users plus the signed-in user's one new tip-off.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("阿美", text(row(rows, 0), R.id.username));
        assertEquals("9次", text(row(rows, 0), R.id.total));
        // Only the time part of the top row's createTime is shown.
        assertEquals("09:15:40", text(row(rows, 0), R.id.time));
        // The top row's rank number uses a fixed red colour.
        assertEquals(Color.parseColor("#D9001B"), ((TextView) row(rows, 0).findViewById(R.id.rank)).getCurrentTextColor());
        assertEquals("小明", text(row(rows, 2), R.id.username));
        // Counts of 9, 5 and 1 order the rows, so the signed-in user's single tip-off comes last.
        assertEquals("1次", text(row(rows, 2), R.id.total));
    }
}

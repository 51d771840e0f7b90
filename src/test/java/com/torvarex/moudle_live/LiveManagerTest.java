package com.torvarex.moudle_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.google.gson.JsonObject;
import com.ralrevo.app.SignIn;
import com.ralrevo.standin.StandInServer;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LiveManagerTest {
    /**
     * Started per test in setUp and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(18080, new File("src/test/resources/live_seed.json").getPath());
        SignIn.as("13800000001", "1234");
        // The cached server config, as the launcher leaves it.
        Field config = AppFactoryGlobalConfig.class.getDeclaredField("serverAppConfigInfo");
        config.setAccessible(true);
        // On a static field the target argument of set is ignored; the in-memory config becomes
        // null, leaving only the cached string written next.
        config.set(null, null);
        MMKV.defaultMMKV().putString("CACHE_CONFIGURATION", "{\"state\":true,\"data\":{\"mainColor\":\"#E60012\"}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each pass sleeps 50 ms of real time so the server's threads can answer, then runs 50 ms of
     * the main looper so posted and delayed UI work runs; the final assert turns a timeout into a
     * failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Reads the live with the given id from the server's private state field by reflection;
     * returns null when no live has that id, which is how a delete is checked.
     */
    private JsonObject live(String id) throws Exception {
        Field f = StandInServer.class.getDeclaredField("state");
        f.setAccessible(true);
        for (com.google.gson.JsonElement e : ((JsonObject) f.get(server)).getAsJsonArray("lives")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The one-element array is an out-parameter: the lambda needs a fixed reference, and the
     * caller gets the list back together with the activity.
     */
    private LiveManagerActivity open(RecyclerView[] list, Intent intent) throws Exception {
        LiveManagerActivity a = Robolectric.buildActivity(LiveManagerActivity.class, intent).setup().get();
        list[0] = a.findViewById(R.id.liveList);
        // The seed holds three lives for this user, and rows appear only after the list loads.
        waitFor(() -> list[0].getChildCount() == 3);
        return a;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Takes the most recent popup window the application shadow saw and asserts it is showing
     * before pressing the button with the given id.
     */
    private static void clickPop(int id) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(id).performClick();
    }

    @Test
    public void listsOwnLivesByStateAndDeletesANewOne() throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        open(list, null);
        // The rows come in seed order: upcoming, draft, ended.
        View upcoming = list[0].getChildAt(0), draft = list[0].getChildAt(1), ended = list[0].getChildAt(2);
        assertEquals("直播预告 2099-01-01 20:30:00", text(upcoming, R.id.liveTime));
        assertEquals("开始直播", text(upcoming, R.id.funTV));
        assertEquals("删除直播", text(draft, R.id.funTV));
        assertEquals(View.GONE, draft.findViewById(R.id.shareView).getVisibility());
        assertEquals("直播结束 2020-01-05 19:00:00", text(ended, R.id.liveTime));
        assertEquals("查看直播", text(ended, R.id.funTV));

        // The draft's action, labelled 删除直播, asks in a popup, and the popup's ok button confirms
        // the delete.
        draft.findViewById(R.id.funLayout).performClick();
        clickPop(R.id.ok);
        waitFor(() -> list[0].getChildCount() == 2);
        // L2 is gone from the server while L9 remains, so only the chosen live is removed.
        assertEquals(null, live("L2"));
        assertNotNull(live("L9"));
    }

    @Test
    public void mineTabOpensTheUsersLives() throws Exception {
        // The config gives home a single 我的 navigate entry of type 3; the test then waits until
        // liveManagerView exists in the home screen.
        AppFactoryGlobalConfig.initServerConfig(new org.json.JSONObject("{\"mainColor\":\"#E60012\",\"navigate\":[{\"id\":\"3\",\"title\":\"我的\",\"type\":\"3\"}]}"), RuntimeEnvironment.getApplication());
        com.fenralia.app.appfactory.activity.home.MainHomeActivity home = Robolectric.buildActivity(com.fenralia.app.appfactory.activity.home.MainHomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.liveManagerView) != null);
        home.findViewById(R.id.liveManagerView).performClick();
        RecyclerView[] list = new RecyclerView[1];
        // The manager screen is built from the intent home started, so it runs as the tab opened
        // it.
        open(list, shadowOf(home).getNextStartedActivity());
        assertEquals("直播预告 2099-01-01 20:30:00", text(list[0].getChildAt(0), R.id.liveTime));
    }

    @Test
    public void startsAnApprovedLiveAndViewsAnEndedOne() throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        LiveManagerActivity a = open(list, null);
        list[0].getChildAt(0).findViewById(R.id.funLayout).performClick();
        clickPop(R.id.ok);
        // Once the popup confirms, starting L1 shows its push address in a toast, ending in the
        // live id.
        assertEquals("横屏推流：rtmp://127.0.0.1/live/L1", ShadowToast.getTextOfLatestToast());

        list[0].getChildAt(2).findViewById(R.id.funLayout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The ended row opens the detail screen by class name with L3 as article_id; its share
        // view then starts a chooser.
        assertEquals("com.gardavia.HeBeiXMLDetailActivity", next.getComponent().getClassName());
        assertEquals("L3", next.getStringExtra("article_id"));
        list[0].getChildAt(2).findViewById(R.id.shareView).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void rowPicksANewStartTimeFromTheWheels() throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        LiveManagerActivity a = open(list, null);
        list[0].getChildAt(0).performClick();
        // The wheel sheet is a DialogFragment, and idling commits its transaction so
        // findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("BWheelView");
        assertEquals("修改开播时间", ((TextView) sheet.getView().findViewById(R.id.titleView)).getText().toString());
        // Submitting without turning the wheels keeps the preset date and time.
        sheet.getView().findViewById(R.id.submit).performClick();
        // Today at the live's own hour and minute (20:30), two hours long as before.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        waitFor(() -> {
            // live throws checked exceptions that a BooleanSupplier cannot, so any failure counts
            // as not yet and the poll goes on.
            try {
                return (today + " 20:30:00").equals(live("L1").get("startTime").getAsString());
            } catch (Exception e) {
                return false;
            }
        });
        // 20:30 plus the two-hour length gives 22:30 on the same day.
        assertEquals(today + " 22:30:00", live("L1").get("endTime").getAsString());
    }

    @Test
    public void accountSearchHighlightsTheKeywordAndReturnsThePick() throws Exception {
        NumberSelectActivity a = Robolectric.buildActivity(NumberSelectActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.numberList);
        a.findViewById(R.id.searchBtn).performClick();
        // With the box empty, the search only shows this toast.
        waitFor(() -> "请输入关键字".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) a.findViewById(R.id.searchEdit)).setText("alpha");
        a.findViewById(R.id.searchBtn).performClick();
        // Two rows come back for alpha; row 1 is the channel named 频道alpha.
        waitFor(() -> list.getChildCount() == 2);
        TextView name = list.getChildAt(1).findViewById(R.id.tv_Name);
        assertEquals("频道alpha", name.getText().toString());
        Spanned s = (Spanned) name.getText();
        ForegroundColorSpan span = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
        // The keyword starts after the two characters of 频道, so the first colour span begins at
        // index 2.
        assertEquals(2, s.getSpanStart(span));
        assertEquals(0xFF011A9E, span.getForegroundColor());

        // Tapping row 0 ends the screen and puts that row's userId, n1, in the result intent.
        list.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
        assertEquals("n1", shadowOf(a).getResultIntent().getStringExtra("userId"));
    }
}

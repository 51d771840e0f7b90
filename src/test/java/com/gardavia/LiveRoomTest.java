/*
 * Robolectric tests of the live room in HeBeiXMLDetailActivity, with HTTP data from a server on
 * port 18080 and room pushes from a secure socket on port 18081. setUp starts the server, clears
 * the static app config by reflection and caches a configuration naming the wss address in MMKV.
 * It then builds the API and signs in. open() starts the room for a live id, waitFor gives the
 * socket both real and looper time, and post() makes the server push red-packet, flag and text
 * events into a running room.
 */
package com.gardavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.ralrevo.app.SignIn;
import com.ralrevo.standin.StandInServer;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

// The host JVM's own TLS, which trusts the stand-in's certificate (see LiveSocketServer).
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    /**
     * Seed file read by the server when each test starts it.
     */
    private static final String SEED = "src/test/resources/live_room_seed.json";
    private StandInServer server;
    /**
     * Kept so tearDown can destroy the activity before the server stops.
     */
    private ActivityController<HeBeiXMLDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(18080, SEED);
        DataInvokeUtil.ServerURL = "http://127.0.0.1:18080/";
        // The field is private and static, so it is opened by reflection and set to null on no
        // instance.
        Field config = AppFactoryGlobalConfig.class.getDeclaredField("serverAppConfigInfo");
        config.setAccessible(true);
        config.set(null, null);
        // The cached configuration's data.wss gives the socket address at port 18081.
        MMKV.defaultMMKV().putString("CACHE_CONFIGURATION", "{\"state\":true,\"data\":{\"wss\":\"wss://127.0.0.1:18081\"}}");
        DataInvokeUtil.initLanmeLorApi();
        // The signed-in user's name, Tester, prefixes the comment this user sends.
        SignIn.as("13800000001", "1234");
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 30 s, and at least 20 s of looper time: a first connection that fails is retried by the 10 s timer
        for (long i = 0, end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && (i < 400 || System.currentTimeMillis() < end); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A condition still false when the loop stops fails the test.
        assertTrue(condition.getAsBoolean());
    }

    private static void post(String pathAndQuery) throws Exception {
        // Posts with an empty body; setDoOutput is required before getOutputStream is used to send
        // it.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new byte[0]);
        }
        // Any status but 200 fails the test at the post, not at a later wait.
        assertEquals(200, c.getResponseCode());
    }

    private HeBeiXMLDetailActivity open(String id) {
        // The title extra, "Live", is what the title view keeps when the room sends nothing.
        controller = Robolectric.buildActivity(HeBeiXMLDetailActivity.class,
                new Intent().putExtra("article_id", id).putExtra("title", "Live")).setup();
        return controller.get();
    }

    private static String text(HeBeiXMLDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void joiningTheRoomShowsWhatTheSocketPushes() throws Exception {
        HeBeiXMLDetailActivity a = open("L1");
        LinearLayout comments = a.findViewById(R.id.commentList), textLive = a.findViewById(R.id.textLiveList);
        // The online count is set once the room is joined, so it gates the checks on room data.
        waitFor(() -> text(a, R.id.onlineCount).contains("在线 1 人"));
        assertEquals("Evening news live", text(a, R.id.liveTitle));
        assertEquals("2099-01-01 20:30:00  From the studio", text(a, R.id.liveSummary));
        // The room starts with two text-live entries and one comment.
        assertEquals(2, textLive.getChildCount());
        assertEquals("Viewer A：Hello", ((TextView) comments.getChildAt(0)).getText().toString());
        assertEquals("弹幕开启", text(a, R.id.danmakuState));

        ((EditText) a.findViewById(R.id.commentEdit)).setText("Great show");
        a.findViewById(R.id.sendComment).performClick();
        // The sent comment is added as the second child once the room echoes it.
        waitFor(() -> comments.getChildCount() == 2);
        assertEquals("Tester：Great show", ((TextView) comments.getChildAt(1)).getText().toString());

        // Three server-side events: a red packet, flags that close comments and the bullet screen,
        // and a new text-live entry.
        post("/api/live/room/red_packet?liveId=L1&title=Lucky&amount=8.8");
        post("/api/live/room/flag?liveId=L1&commentFlag=1&bulletFlag=1");
        post("/api/live/room/text?liveId=L1&content=Second%20guest");
        // Only the last event is waited for; the red packet and flag checks that follow assume the
        // events arrive in the order posted.
        waitFor(() -> textLive.getChildCount() == 3);
        // The red-packet line combines the packet title and its amount.
        assertEquals("红包：Lucky（8.8元）", text(a, R.id.redPacket));
        // commentFlag=1 disables the comment input and bulletFlag=1 shows the bullet screen as
        // closed.
        assertFalse(a.findViewById(R.id.commentEdit).isEnabled());
        assertEquals("弹幕已关闭", text(a, R.id.danmakuState));
    }

    @Test
    public void pingsEveryTenSecondsAndGetsTheServerTime() throws Exception {
        HeBeiXMLDetailActivity a = open("L1");
        waitFor(() -> text(a, R.id.onlineCount).contains("在线 1 人"));
        // The clock stays empty until the first ping is answered.
        assertEquals("", text(a, R.id.liveClock));
        // Ten seconds of looper time fire the ping timer once; the reply sets the clock to an
        // HH:mm:ss time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> text(a, R.id.liveClock).matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void anUnknownLiveGetsNothingFromTheRoom() throws Exception {
        // L404 is not in the seed, so the room sends nothing back.
        HeBeiXMLDetailActivity a = open("L404");
        // No waitFor, since nothing should arrive: one second of real time and a short idle give a
        // reply the chance to show if one did.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The title extra stays, the red-packet view stays hidden and the online count stays
        // empty.
        assertEquals("Live", text(a, R.id.liveTitle));
        assertEquals(View.GONE, a.findViewById(R.id.redPacket).getVisibility());
        assertEquals("", text(a, R.id.onlineCount));
    }
}

/*
 * Robolectric tests for the on-demand audio, live audio and VR video detail screens, and for the
 * push receiver and list clicks that open them, all run against a local StandInServer. setUp seeds
 * the server from a stub, points DataInvokeUtil at it and loads the server's config. It also
 * clears the MMKV keys the tests touch, signs out, registers media durations and binds
 * AbsAudioPlayService. tearDown stops the server and drops the floating read-aloud singleton.
 * Tests move time with settle and wait with until, and they read or edit the server's mutable JSON
 * state to check and steer what the screens receive.
 */
package com.fenralia.app.newsmodule.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.views.FontResizeView;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.service.AbsAudioPlayService;
import com.fenralia.app.newsmodule.utils.CollectionUtils;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.google.gson.JsonObject;
import com.lzf.easyfloat.EasyFloat;
import com.google.gson.JsonArray;
import com.ralrevo.app.SignIn;
import com.ralrevo.standin.StandInServer;
import com.tencent.mmkv.MMKV;
import com.utils.PushClickReceiver;
import com.utils.read.ReadNewsObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The half-screen audio detail, the live audio program guide, the VR video detail and the push click into them. */
@RunWith(RobolectricTestRunner.class)
public class AudioVrDetailTest {
    /**
     * Base of every media source registered in setUp and expected in the url assertions.
     */
    private static final String FILES = "http://127.0.0.1:18080/files/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started in setUp and stopped in tearDown, so each test begins from the seed state.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Uses the same port as ServerURL and FILES; state() is the JSON tree seeded from the
        // stub, and the tests both read and edit it.
        server = StandInServer.start(18080, "stubs/seed/start.json");
        DataInvokeUtil.ServerURL = "http://127.0.0.1:18080/";
        DataInvokeUtil.initLanmeLorApi();
        // Global config is taken from the server's own "config" node, so the app's switches match
        // what the server answers.
        AppFactoryGlobalConfig.initServerConfig(new JSONObject(server.state().get("config").toString()), app);
        // Clears the autoplay flag, the last audio id, the font grade and the audio style, so a
        // value written by an earlier test cannot change this one.
        for (String key : new String[]{"AUTO_PLAY", "Audio_ID", "NEWS_FONT_SIZE", "AUDIO_STYLE"}) MMKV.defaultMMKV().removeValueForKey(key);
        // Every test starts signed out; the ones that need a user call SignIn.as themselves.
        UserInfo.loginOut(app);
        for (String f : new String[]{"a9101-1.mp3", "a9101-2.mp3", "a9102-full.mp3", "fm996.m3u8", "fm996-morning.mp3"}) {
            // MediaInfo(65000, 0) gives each source a 65000 ms duration and no preparation delay,
            // which is why the audio test expects a seek bar max of 65000.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + f), new ShadowMediaPlayer.MediaInfo(65000, 0));
        }
        // Robolectric does not run bound services itself: hand the activity the service's binder
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AbsAudioPlayService.class),
                Robolectric.setupService(AbsAudioPlayService.class).onBind(null));
        // Overlay permission is granted so EasyFloat can show the floating read-aloud window.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // the read-aloud window is one per app: drop the one this test's app made
        EasyFloat.dismissAppFloat(ReadNewsObject.TAG);
        // Resets ReadNewsObject's static instance to null, so the next getInstance call builds a
        // new one for that test's application.
        java.lang.reflect.Field reader = ReadNewsObject.class.getDeclaredField("instance");
        reader.setAccessible(true);
        reader.set(null, null);
    }

    /**
     * Runs ceil(ms / 50) rounds, for example 4 for 200 and 3 for 120, and none for 0. Each round
     * sleeps 50 ms of real time so background threads can progress, then advances the main looper
     * 50 ms so posted and delayed callbacks run.
     */
    private void settle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Turns the interruption into an unchecked failure, so callers need no throws
                // clause.
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * The condition is checked before any wait, so one that is already true returns at once.
     * Otherwise it is retried every 50 ms, and the test fails with "timed out" after 30 seconds of
     * wall time.
     */
    private void until(BooleanSupplier cond) {
        for (long end = System.currentTimeMillis() + 30_000; !cond.getAsBoolean(); settle(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private <T extends Activity> T open(Class<T> screen, String id) {
        // setup() takes the activity through create, start and resume, and the 200 ms settle then
        // lets its first posted work run.
        T activity = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("article_id", id)).setup().get();
        settle(200);
        return activity;
    }

    private String text(Activity a, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Linear search of audioDetail.articles by numeric id, returning null when none matches. The
     * object returned is part of the server's live state, so repeated calls see the counters the
     * server updates.
     */
    private JsonObject article(int id) {
        for (com.google.gson.JsonElement e : server.state().getAsJsonObject("audioDetail").getAsJsonArray("articles")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The audio loads, counts its read, plays and pauses with the seek bar, expands its description, switches its stream line. */
    @Test
    public void audioPlaysPausesAndSwitchesLine() {
        AudioVodDetailActivityHalf a = open(AudioVodDetailActivityHalf.class, "9101");
        until(() -> "晨读：春天的故事".equals(text(a, R.id.titleView)));
        // Opening the screen must report a read to the server, and the test waits until that
        // article's read count reaches 121.
        until(() -> article(9101).get("reads").getAsInt() == 121);
        assertEquals("晨读编辑部", text(a, R.id.tvAuthor));
        assertEquals(2, ((android.widget.LinearLayout) a.findViewById(R.id.linear_layout_relative_component)).getChildCount());
        CheckBox toggle = a.findViewById(R.id.togglePauseBtn);
        toggle.performClick();
        // Playing counts as started only when isPlay is set and the seek bar has taken the 65000
        // ms duration registered in setUp.
        until(() -> a.isPlay && ((SeekBar) a.findViewById(R.id.seekbar)).getMax() == 65000);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        until(() -> !a.isPlay);
        assertFalse(toggle.isChecked());

        a.findViewById(R.id.arrowIco).performClick();
        // After the arrow is tapped, the description has no line limit.
        assertEquals(Integer.MAX_VALUE, ((TextView) a.findViewById(R.id.audioDes)).getMaxLines());

        a.findViewById(R.id.streamLineBtn).performClick();
        // The stream-line picker is the latest dialog, and its list has one row per line.
        ListView lines = findList(ShadowDialog.getLatestDialog());
        assertEquals(2, lines.getCount());
        // Row 1 is the second line, so playback must move to a9101-2.mp3 and the button must show
        // that line's label.
        shadowOf(lines).performItemClick(1);
        until(() -> a.isPlay);
        assertEquals(FILES + "a9101-2.mp3", a.url);
        assertEquals("线路2", text(a, R.id.streamLineBtn));
    }

    private static ListView findList(Dialog dialog) {
        // Takes the first child of the dialog's content frame and casts it, so this fails if the
        // list is not that child.
        return (ListView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** On mobile data the audio stops and asks; "not now" makes the next play tap ask again. */
    @Test
    public void mobileDataAsksBeforePlaying() {
        AudioVodDetailActivityHalf a = open(AudioVodDetailActivityHalf.class, "9101");
        // Waits for the details so the network change reaches a screen that already has its audio.
        until(() -> a.isGetDeatils);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected mobile one; the broadcast on the next line lets the
        // screen's connectivity receiver react.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(100);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.audio_notice_isNotWifi), ((TextView) notice.findViewById(R.id.audio_notice_title)).getText().toString());
        // btn2 declines; the notice must close, and the next play tap must bring it back while
        // isPlay stays false.
        notice.findViewById(R.id.audio_notice_btn2).performClick();
        assertFalse(notice.isShowing());
        a.findViewById(R.id.togglePauseBtn).performClick();
        settle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isPlay);
    }

    /** Paid audio: the price shows and the play panel hides; the stand-in's order stays unpaid; a paid order unlocks the full audio. */
    @Test
    public void paidAudioUnlocksOnlyWhenPaid() {
        SignIn.as("13800000001", "1234");
        AudioVodDetailActivityHalf a = open(AudioVodDetailActivityHalf.class, "9102");
        // Waits both for the price label to show and for the APPFAC_BUY_ENABLE flag to be written,
        // so the purchase path is active before the tap.
        until(() -> a.findViewById(R.id.pay_how_much).isShown() && MMKV.defaultMMKV().decodeBool("APPFAC_BUY_ENABLE", false));
        assertEquals("¥3.00 购买音频", text(a, R.id.pay_how_much));
        assertFalse(a.findViewById(R.id.playPanelLayout).isShown());

        a.findViewById(R.id.pay_how_much).performClick();
        settle(300);
        Dialog pay = ShadowDialog.getLatestDialog();
        RecyclerView goods = pay.findViewById(R.id.goodsList);
        // The goods list fills asynchronously with three entries, and the first one is chosen.
        until(() -> goods.getChildCount() == 3);
        goods.getChildAt(0).performClick();
        pay.findViewById(R.id.payButton).performClick();
        // The pay button must create exactly one order; that order is still unpaid, so the play
        // panel must stay hidden.
        until(() -> server.state().getAsJsonObject("pay").getAsJsonArray("orders").size() == 1);
        settle(200);
        assertFalse(a.findViewById(R.id.playPanelLayout).isShown());

        // Marks the order paid in server state, then hands the screen the purchase result (request
        // 12135, RESULT_OK, buyVip) so it reloads and unlocks the full-length source.
        server.state().getAsJsonObject("pay").getAsJsonArray("orders").get(0).getAsJsonObject().addProperty("paid", true);
        a.onActivityResult(12135, Activity.RESULT_OK, new Intent().putExtra("buyVip", true));
        until(() -> a.findViewById(R.id.playPanelLayout).isShown());
        assertEquals(FILES + "a9102-full.mp3", a.url);
    }

    /** Closing while playing goes on in the floating read-aloud window; reopening that audio resumes it. */
    @Test
    public void closingWhilePlayingFloatsAndReopeningResumes() {
        AudioVodDetailActivityHalf a = open(AudioVodDetailActivityHalf.class, "9101");
        until(() -> a.isGetDeatils);
        a.findViewById(R.id.togglePauseBtn).performClick();
        until(() -> a.isPlay);
        // Finishing while playing must store the audio id under Audio_ID and pass the article to
        // ReadNewsObject with the first line's source.
        a.finish();
        assertEquals(9101L, MMKV.defaultMMKV().decodeLong("Audio_ID", -1L));
        ArticleItem reading = ReadNewsObject.Companion.getInstance(app).getArticle();
        assertEquals(FILES + "a9101-1.mp3", reading.getText_audio_url());

        AudioVodDetailActivityHalf again = open(AudioVodDetailActivityHalf.class, "9101");
        // Reopening the same id must set continuePlay and resume playback.
        assertTrue(again.continuePlay);
        until(() -> again.isPlay);
    }

    /** The font-size dialog from the title bar: the grade is kept and sizes the description. */
    @Test
    public void fontDialogResizesTheDescription() {
        AudioVodDetailActivityHalf a = open(AudioVodDetailActivityHalf.class, "9101");
        a.findViewById(R.id.news_detail_text_size).performClick();
        FontResizeView slider = ShadowDialog.getLatestDialog().findViewById(R.id.fontSizeCtl);
        // The grade starts at 1 because setUp removed NEWS_FONT_SIZE.
        assertEquals(1, slider.getProgress());
        // Calls the seek listener directly with progress 3 and fromUser true, as if the user had
        // dragged the slider.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 3, true);
        assertEquals(3, MMKV.defaultMMKV().getInt("NEWS_FONT_SIZE", 1));
        // Grade 3 must size the description at 20sp, so the expected size in pixels is 20 times
        // scaledDensity.
        assertEquals(20f * app.getResources().getDisplayMetrics().scaledDensity, ((TextView) a.findViewById(R.id.audioDes)).getTextSize(), 0.01);
    }

    /** The live audio's program guide: the days around today fill the left list; a past program plays its replay; one on air past midnight plays live. */
    @Test
    public void programGuideFillsDaysAndPlaysAReplay() {
        // the evening program of its weekday becomes one that began a minute ago and ends just before that time tomorrow
        java.time.LocalDateTime began = java.time.LocalDateTime.now().minusSeconds(60);
        // The guide keys each weekday by getValue() % 7, so Sunday (7) is "0" and Monday is "1".
        // Slot 2 of began's weekday is replaced. Its end is a minute before its start, for example
        // start "21:30" and end "21:29", so it runs across midnight and now falls inside it.
        java.time.format.DateTimeFormatter hhmm = java.time.format.DateTimeFormatter.ofPattern("HH:mm");
        JsonObject overnight = new JsonObject();
        overnight.addProperty("start_time", began.format(hhmm));
        overnight.addProperty("end_time", began.minusSeconds(60).format(hhmm));
        overnight.addProperty("title", "通宵节目");
        overnight.addProperty("playUrl", FILES + "fm996-night.mp3");
        server.state().getAsJsonObject("live_programs").getAsJsonObject("9103")
                .getAsJsonArray(String.valueOf(began.getDayOfWeek().getValue() % 7)).set(2, overnight);
        AudioLiveDetailActivityHalf a = open(AudioLiveDetailActivityHalf.class, "9103");
        until(() -> a.isGetDeatils);
        a.findViewById(R.id.programListBtn).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recycler_left) != null);
        Dialog guide = ShadowDialog.getLatestDialog();
        RecyclerView days = guide.findViewById(R.id.recycler_left), programs = guide.findViewById(R.id.recycler_right);
        // The guide shows five days and three programs for the selected day.
        until(() -> days.getChildCount() == 5 && programs.getChildCount() == 3);
        // Today's row is the one whose tv_date equals today's ISO date; its weekday label must be
        // red, and every other row dark gray.
        for (int i = 0; i < 5; i++) {
            View day = days.getChildAt(i);
            boolean today = java.time.LocalDate.now().toString().equals(((TextView) day.findViewById(R.id.tv_date)).getText().toString());
            assertEquals(today ? Color.RED : Color.DKGRAY, ((TextView) day.findViewById(R.id.tv_week)).getCurrentTextColor());
        }
        // The first day row comes before today, so its first program is over and tapping it plays
        // its replay source.
        days.getChildAt(0).performClick();
        settle(100);
        programs.getChildAt(0).performClick();
        assertEquals(FILES + "fm996-morning.mp3", a.url);

        for (int i = 0; i < 5; i++) {
            // Selects the row for began's date, which is the day before today when the test starts
            // in the first minute after midnight.
            if (began.toLocalDate().toString().equals(((TextView) days.getChildAt(i).findViewById(R.id.tv_date)).getText().toString())) days.getChildAt(i).performClick();
        }
        until(() -> programs.getChildCount() == 3 && "通宵节目".equals(((TextView) programs.getChildAt(2).findViewById(R.id.tv_name)).getText().toString()));
        // The edited program is marked as the one on air, because now lies inside its overnight
        // span.
        assertEquals(app.getString(R.string.program_listening), ((TextView) programs.getChildAt(2).findViewById(R.id.tv_state)).getText().toString());
        programs.getChildAt(2).performClick();
        // Tapping the program on air plays the live stream, not the program's own playUrl.
        assertEquals(FILES + "fm996.m3u8", a.url);
    }

    /** The VR video plays and pauses in the stand-in player, the panel shows the detail and its plays, points are earned, the watch position is kept. */
    @Test
    public void vrVideoPlaysPausesAndKeepsHistory() {
        SignIn.as("13800000001", "1234");
        VideoVodVRDetailActivity a = open(VideoVodVRDetailActivity.class, "9301");
        until(() -> a.findViewById(R.id.videoTitle) != null && "VR看黄山云海".equals(text(a, R.id.videoTitle)));
        // The play count text must come from the server's detail.
        until(() -> "561次播放".equals(text(a, R.id.videoReads)));
        assertEquals("561次播放", text(a, R.id.videoReads));
        JsonArray points = server.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("score_records");
        // Opening the video must add two score records to the first server user, and the second
        // must be marked as study.
        until(() -> points.size() == 2);
        assertEquals("1", points.get(1).getAsJsonObject().get("isStudy").getAsString());

        // In the VR player, child 2 is the play toggle and child 1 holds the title text checked
        // below.
        View toggle = a.vrPlayer.getChildAt(2);
        toggle.performClick();
        // About 1.5 s of real and looper time passes while the video plays.
        settle(1500);
        assertTrue(a.vrPlayer.getIjk().isPlaying());
        toggle.performClick();
        assertEquals("VR看黄山云海 已暂停", ((TextView) a.vrPlayer.getChildAt(1)).getText().toString());
        a.finish();
        String record = CollectionUtils.getReadItem(app, a.articleItem).newsContent;
        // The history entry keeps escaped JSON whose "time" begins with 14 or 15 and has at least
        // four digits, matching roughly 1.5 s of play in ms.
        assertTrue(record, record.matches(".*\\\\\"time\\\\\":1[45]\\d\\d.*"));
    }

    /** A push click opens the audio screen by type; the live one asks for its chat room; a bad payload opens nothing. */
    @Test
    public void pushClickOpensTheScreenOfItsType() {
        // Sets the audio style that the receiver reads when it routes type 10 pushes.
        MMKV.defaultMMKV().encode("AUDIO_STYLE", 1);
        PushClickReceiver receiver = new PushClickReceiver();
        receiver.onReceive(app, push("{\"type\":10,\"article_id\":\"9104\"}"));
        // peek leaves the intent queued, and getNextStartedActivity on the next line consumes it.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(NewAudioLiveActivity.class.getName(), live.getComponent().getClassName());
        // The live audio with a chat room goes to NewAudioLiveActivity and carries its host as
        // AUTHOR.
        assertEquals("host-9", live.getStringExtra("AUTHOR"));
        receiver.onReceive(app, push("{\"type\":10,\"article_id\":\"9103\"}"));
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(AudioLiveDetailActivityHalf.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        receiver.onReceive(app, push("{\"type\":13,\"article_id\":\"9301\"}"));
        // Asserted without waiting, so a type 13 push must start its screen within onReceive.
        assertEquals(VideoVodVRDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        receiver.onReceive(app, push("{\"type\":99,\"article_id\":\"x\"}"));
        settle(100);
        // After an unknown type and a non-numeric id, nothing may be queued even after 100 ms.
        assertNull(shadowOf(app).getNextStartedActivity());
        // a tip-off push carries its id as ReferTarget and no article_id
        receiver.onReceive(app, push("{\"type\":19,\"ReferTarget\":\"77\",\"url\":\"u\"}"));
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tip-off push opened nothing", tip);
        assertEquals("com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity", tip.getComponent().getClassName());
        // The ReferTarget text is passed as the long extra "id".
        assertEquals(77L, tip.getLongExtra("id", 0));
    }

    /** A news list item of an audio or VR type opens its detail screen with the item. */
    @Test
    public void listItemOpensTheDetailOfItsType() {
        ArticleItem item = new ArticleItem();
        item.setId(9101);
        // Type 11 must open the on-demand audio screen with the item itself as the "data"
        // parcelable, and type 13 must open the VR screen.
        NewsItemClickUtils.OpenItemNewsHandle(app, 11, item, new CatalogItem());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioVodDetailActivityHalf.class.getName(), open.getComponent().getClassName());
        assertEquals(9101, ((ArticleItem) open.getParcelableExtra("data")).getId());
        NewsItemClickUtils.OpenItemNewsHandle(app, 13, item, new CatalogItem());
        assertEquals(VideoVodVRDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static Intent push(String content) {
        // The JSON payload travels in CUSTOM_CONTENT; unique_key and TITLE hold fixed values.
        return new Intent().putExtra("CUSTOM_CONTENT", content).putExtra("unique_key", "k1").putExtra("TITLE", "推送");
    }
}

/*
 * Robolectric tests of the self-media author page, the two author bars, the post row, the
 * recommended accounts in audio detail and the SpiderKit follow controller. The server on port
 * 18080 is seeded from spider/seed.json; some tests restart it from stubs/seed/start.json to get
 * other articles and users. In server state, follows maps each user id to the authors that user
 * follows, and spider_tokens maps tokens to user ids. Tests sign in, wait for the token and for
 * the first follow-state answer seen on the LiveEventBus channel, and only then tap follow. Each
 * result is checked in the views and in follows.
 */
package com.lanmelor;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.AudioVodDetailActivityHalf;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
import com.fenralia.app.newsmodule.adaptor.component.CptSubscribeSwitchStyle;
import com.fenralia.app.newsmodule.guanzhu.PageRecords;
import com.fenralia.app.newsmodule.service.AbsAudioPlayService;
import com.fenralia.app.newsmodule.utils.SpiderMediaNumberAttention;
import com.fenralia.app.newsmodule.utils.spider.SpiderKit;
import com.fenralia.app.newsmodule.utils.spider.SpiderStatus;
import com.fenralia.app.newsmodule.view.BaseSpiderView;
import com.fenralia.app.newsmodule.view.BaseSpiderViewX;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmelor.details.MediaAuthorDetailActivity;
import com.lanmelor.details.been.info.SelfMediaInfoMeta;
import com.ralrevo.app.SignIn;
import com.ralrevo.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The self-media author page, the author bars, the post row and the follow controller under them. */
@RunWith(RobolectricTestRunner.class)
public class SelfMediaTest {
    /**
     * Replaced in two tests by a server started from another seed, after stopping the first.
     */
    private StandInServer server;
    /**
     * Bare host activity for the author bar and the follow controller, also used to sign out in
     * setUp.
     */
    private AppCompatActivity host;
    /** Set once a follow-state check has answered: the controller posts each answer. */
    private final AtomicBoolean statusAnswered = new AtomicBoolean();
    /**
     * compareAndSet from false turns the flag true only for an answer that came from a status
     * check; answers to follow taps carry false and leave it unchanged, and once true it stays
     * true. JUnit makes a new instance for each test, so the flag starts false each time.
     */
    private final Observer<SpiderMediaNumberAttention> statusAnswer = answer -> statusAnswered.compareAndSet(false, answer.isFromGetAttentionStatus());

    @Before
    public void setUp() {
        server = StandInServer.start(18080, "src/test/resources/spider/seed.json");
        DataInvokeUtil.ServerURL = "http://127.0.0.1:18080/";
        DataInvokeUtil.initLanmeLorApi();
        AppFactoryGlobalConfig.initServerConfig(null, null);
        // The access token is held statically here, so it is cleared before each test;
        // anExpiredTokenIsRenewedAndTheStatusAskedAgain checks it is set again.
        CptSubscribeSwitchStyle.setAccess_token(null);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserInfo.loginOut(host);
        // observeForever has no lifecycle owner, so the observer stays on the static bus until
        // tearDown removes it; without that, observers of earlier tests would pile up.
        LiveEventBus.get("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION", SpiderMediaNumberAttention.class).observeForever(statusAnswer);
    }

    @After
    public void tearDown() {
        LiveEventBus.get("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION", SpiderMediaNumberAttention.class).removeObserver(statusAnswer);
        server.stop();
    }

    /**
     * Alternates 50 ms of real sleep with 50 ms of looper time for up to 30 s of wall time, then
     * fails the test if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The follow-state check that runs after the token is fetched answers before a follow tap. */
    private void letTheStatusCheckAnswer() throws InterruptedException {
        waitFor(statusAnswered::get);
    }

    /**
     * Set by signIn and read by follows to pick the user's entry in the server's follows map.
     */
    private String userid;

    /** Through the sign-in screen: u100 of the spider seed, 小林 (u1) of the shipped seed. */
    private void signIn(String mobile, String code) {
        // SignIn.as returns the signed-in user, whose id is kept for follows.
        userid = SignIn.as(mobile, code).getUserid();
    }

    private boolean follows(String author) {
        synchronized (server.state()) {
            // A user who follows no one has no entry, which counts as not following.
            JsonArray list = server.state().getAsJsonObject("follows").getAsJsonArray(userid);
            // JsonArray.contains compares by value, so a new JsonPrimitive matches the stored
            // author id.
            return list != null && list.contains(new JsonPrimitive(author));
        }
    }

    private MediaAuthorDetailActivity open(String authorId) {
        // The page reads its author from the "author_id" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaAuthorDetailActivity.class).putExtra("author_id", authorId);
        return Robolectric.buildActivity(MediaAuthorDetailActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only the spider author's id and nickname are set, enough for BaseSpiderViewX to show and
     * follow that author.
     */
    private static ArticleItem article(String authorId, String name) {
        SelfMediaInfoMeta spider = new SelfMediaInfoMeta();
        spider.setUserId(authorId);
        spider.setUserNickName(name);
        ArticleItem item = new ArticleItem();
        item.setSpider(spider);
        return item;
    }

    @Test
    public void authorPageShowsTheAuthorWithTheirItemsAndTogglesTheFollow() throws Exception {
        signIn("13800000100", "0100");
        MediaAuthorDetailActivity page = open("a1");
        View root = page.getWindow().getDecorView();
        RecyclerView items = page.findViewById(R.id.author_articles);
        // Name and items come from separate requests, so both are waited for together; a1 has
        // three items.
        waitFor(() -> "城市观察".equals(text(root, R.id.author_name)) && items.getAdapter().getItemCount() == 3);
        assertEquals("记录城市里的新鲜事", text(root, R.id.author_desc));
        assertEquals("粉丝 0", text(root, R.id.author_fans));
        // The token is fetched after the page opens, and the follow-state check runs once it
        // arrives.
        waitFor(() -> !TextUtils.isEmpty(UserInfo.getUserInfo(page).getAccess_token()));
        letTheStatusCheckAnswer();
        TextView follow = page.findViewById(R.id.author_follow);
        follow.performClick();
        // A follow changes the button text and raises the fan count from 0 to 1, and the server
        // records a1 for this user.
        waitFor(() -> "已关注".contentEquals(follow.getText()) && "粉丝 1".equals(text(root, R.id.author_fans)));
        assertTrue(follows("a1"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // A second tap takes the follow back, and the fan count returns to 0.
        follow.performClick();
        waitFor(() -> "关注".contentEquals(follow.getText()) && "粉丝 0".equals(text(root, R.id.author_fans)));
        assertFalse(follows("a1"));
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheStatusAskedAgain() throws Exception {
        signIn("13800000100", "0100");
        String expired = UserInfo.getUserInfo(host).getAccess_token();
        synchronized (server.state()) {
            // Removing the signed-in token from spider_tokens makes the server treat it as
            // expired.
            server.state().getAsJsonObject("spider_tokens").remove(expired);
        }
        MediaAuthorDetailActivity page = open("a2");
        TextView follow = page.findViewById(R.id.author_follow);
        // The seed has u100 following a2, so the followed state shows only after the page renews
        // the token and asks again.
        waitFor(() -> "已关注".contentEquals(follow.getText()));
        String renewed = UserInfo.getUserInfo(page).getAccess_token();
        assertNotEquals(expired, renewed);
        // The renewed token is stored both in the user info and in CptSubscribeSwitchStyle's
        // static token.
        assertEquals(renewed, CptSubscribeSwitchStyle.getAccess_token());
        synchronized (server.state()) {
            // The server maps the new token to u100.
            assertEquals("u100", server.state().getAsJsonObject("spider_tokens").get(renewed).getAsString());
        }
    }

    @Test
    public void aFollowTheServerRefusesShowsItsMessageAndChangesNothing() throws Exception {
        signIn("13800000100", "0100");
        MediaAuthorDetailActivity page = open("a3");
        waitFor(() -> !TextUtils.isEmpty(UserInfo.getUserInfo(page).getAccess_token()));
        // The token is removed only after the status check has answered, so just the follow tap
        // meets the expired token.
        letTheStatusCheckAnswer();
        synchronized (server.state()) {
            server.state().getAsJsonObject("spider_tokens").remove(UserInfo.getUserInfo(page).getAccess_token());
        }
        TextView follow = page.findViewById(R.id.author_follow);
        follow.performClick();
        // The server's own error message is shown as the toast.
        waitFor(() -> "token expired".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button is clickable again, keeps its unfollowed text, and nothing
        // is stored.
        assertTrue(follow.isClickable());
        assertEquals("关注", follow.getText().toString());
        assertFalse(follows("a3"));
    }

    @Test
    public void signedOutTheFollowIsRefusedWithoutAToken() throws Exception {
        MediaAuthorDetailActivity page = open("a3");
        TextView follow = page.findViewById(R.id.author_follow);
        follow.performClick();
        // The tap disables the button at once, before any reply, and the failed attempt enables it
        // again.
        assertFalse(follow.isClickable());
        waitFor(follow::isClickable);
        assertEquals("关注", follow.getText().toString());
        synchronized (server.state()) {
            // No token was issued, because nobody is signed in.
            assertEquals(0, server.state().getAsJsonObject("spider_tokens").size());
        }
    }

    @Test
    public void postRowOpensTheAuthorAndSharesTheArticle() throws Exception {
        // Opened signed out; the row content does not depend on a user.
        MediaAuthorDetailActivity page = open("a1");
        RecyclerView items = page.findViewById(R.id.author_articles);
        waitFor(() -> items.getAdapter().getItemCount() == 3);
        // Idling lays out the rows, so findViewByPosition(0) returns a view.
        shadowOf(Looper.getMainLooper()).idle();
        View paid = items.getLayoutManager().findViewByPosition(0);
        // The first item's title starts with the paid label, and its date line joins the time and
        // the item type with a dot.
        assertEquals("付费 城市规划解读", text(paid, R.id.videoTitle));
        assertEquals("2026-12-11 18:30 · 文章", text(paid, R.id.publishDate_Des));
        // The row header opens the author page for the row's author.
        paid.findViewById(R.id.sbLanmeLor2Header).performClick();
        Intent author = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaAuthorDetailActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("a1", author.getStringExtra("author_id"));
        paid.findViewById(R.id.icon1).performClick();
        // Sharing starts a chooser; the shared text sits in the wrapped intent under EXTRA_INTENT
        // and holds the article's page for 9102.
        Intent share = shadowOf(page).getNextStartedActivity();
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1:18080/h5/9102"));
        // Row 2 is bound only after scrolling to it and idling.
        items.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("周末去看老街", text(items.getLayoutManager().findViewByPosition(2), R.id.videoTitle));
    }

    @Test
    public void imageTextDetailAuthorBarFollowsTheAuthorAndOpensTheirPage() throws Exception {
        server.stop();
        // start.json holds the image-text article data; spider.seed.json does not.
        server = StandInServer.start(18080, "stubs/seed/start.json");
        synchronized (server.state()) {
            // The added article 9601 names a4 as its spider author, which makes the detail show
            // the author bar.
            server.state().getAsJsonObject("audioDetail").getAsJsonArray("articles").add(JsonParser.parseString(
                    "{\"id\": 9601, \"type\": 1, \"title\": \"读书会的书单\", \"content\": \"<p>书单</p>\", \"spider\": {\"userId\": \"a4\", \"userNickName\": \"读书会\"}}"));
        }
        // The config is rebuilt from the new server's state, so the detail runs with that seed's
        // settings.
        AppFactoryGlobalConfig.initServerConfig(new org.json.JSONObject(server.state().get("config").toString()), RuntimeEnvironment.getApplication());
        signIn("13800000001", "1234");
        ArticleItem item = new ArticleItem();
        item.setId(9601);
        item.setType(1);
        ImageTextDetailActivity2 detail = Robolectric.buildActivity(ImageTextDetailActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageTextDetailActivity2.class).putExtra("data", item)).setup().get();
        // The author bar is added only after the article loads, so its id is waited for before the
        // view is read.
        waitFor(() -> detail.findViewById(R.id.spiderView) != null);
        BaseSpiderView bar = detail.findViewById(R.id.spiderView);
        assertEquals("读书会", bar.getSpiderAuthor().getText().toString());
        // The follow button becomes clickable only once the token has been fetched.
        waitFor(() -> !TextUtils.isEmpty(UserInfo.getUserInfo(detail).getAccess_token()) && bar.getSpiderFollow().isClickable());
        letTheStatusCheckAnswer();
        bar.getSpiderFollow().performClick();
        // A followed bar marks the button selected and changes its text.
        waitFor(() -> bar.getSpiderFollow().isSelected() && "已关注".contentEquals(bar.getSpiderFollow().getText()));
        assertTrue(follows("a4"));
        // Tapping the avatar opens the author page for a4.
        bar.getSpiderImage().performClick();
        Intent author = shadowOf(detail).getNextStartedActivity();
        assertEquals(MediaAuthorDetailActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("a4", author.getStringExtra("author_id"));
    }

    @Test
    public void authorBarXShowsAFollowedAuthorAndUnfollows() throws Exception {
        signIn("13800000100", "0100");
        // The bar is built by hand and given the article directly, with no detail screen around
        // it.
        BaseSpiderViewX bar = new BaseSpiderViewX(host);
        host.setContentView(bar);
        bar.setDate(article("a2", "美食小记"));
        // The seed has u100 following a2, so the bar shows the followed state once the status
        // arrives.
        waitFor(() -> "已关注".contentEquals(bar.getSpiderFollow().getText()));
        bar.getSpiderFollow().performClick();
        waitFor(() -> "关注".contentEquals(bar.getSpiderFollow().getText()));
        assertFalse(follows("a2"));
        bar.getSpiderAuthor().performClick();
        assertEquals("a2", shadowOf(host).getNextStartedActivity().getStringExtra("author_id"));
    }

    @Test
    public void audioDetailRecommendsAccountsThatFlipAndOpenTheAuthor() throws Exception {
        server.stop();
        server = StandInServer.start(18080, "stubs/seed/start.json");
        synchronized (server.state()) {
            // User u1 follows a2, so a2 is the only account marked as followed.
            server.state().add("follows", JsonParser.parseString("{\"u1\": [\"a2\"]}"));
        }
        signIn("13800000001", "1234");
        Application app = RuntimeEnvironment.getApplication();
        // Maps the audio service's component to a real binder from Robolectric.setupService, so
        // the activity's bindService call connects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AbsAudioPlayService.class),
                Robolectric.setupService(AbsAudioPlayService.class).onBind(null));
        AudioVodDetailActivityHalf audio = Robolectric.buildActivity(AudioVodDetailActivityHalf.class,
                new Intent(app, AudioVodDetailActivityHalf.class).putExtra("article_id", "9102")).setup().get();
        View box = audio.findViewById(R.id.linear_layout_relative_component);
        // The refresh button is visible only once the recommended accounts have loaded.
        waitFor(() -> box.findViewById(R.id.refresh) != null && box.findViewById(R.id.refresh).getVisibility() == View.VISIBLE);
        assertEquals("推荐关注", text(box, R.id.title));
        // the list came with the user's follows: 美食小记 (a2) is marked followed
        List<String> ids = Arrays.asList("城市观察", "美食小记", "运动达人", "读书会", "小林");
        for (int slot : new int[]{R.id.first, R.id.second, R.id.third}) {
            View account = box.findViewById(slot);
            String name = ((TextView) ((ViewFlipper) account.findViewById(R.id.cpt_text_switcher)).getCurrentView()).getText().toString();
            assertTrue(name, ids.contains(name));
            // The mark is read from the drawable resource the button's background was created
            // from.
            int mark = shadowOf(account.findViewById(R.id.cpt_attention).getBackground()).getCreatedFromResId();
            // The followed account's button is built from un_attention and every other account's
            // from attention.
            assertEquals(name, "美食小记".equals(name) ? R.drawable.un_attention : R.drawable.attention, mark);
        }
        View first = box.findViewById(R.id.first);
        String shown = ((TextView) ((ViewFlipper) first.findViewById(R.id.cpt_text_switcher)).getCurrentView()).getText().toString();
        first.performClick();
        Intent author = shadowOf(audio).getNextStartedActivity();
        assertEquals(MediaAuthorDetailActivity.class.getName(), author.getComponent().getClassName());
        // The opened author id is worked out from the shown name's position: index 0 gives a1.
        assertEquals("a" + (ids.indexOf(shown) + 1), author.getStringExtra("author_id"));
        // Refresh flips every slot's name switcher to its next child, so child 1 is displayed.
        box.findViewById(R.id.refresh).performClick();
        ViewFlipper names = first.findViewById(R.id.cpt_text_switcher);
        assertEquals(1, names.getDisplayedChild());
        assertTrue(ids.contains(((TextView) names.getCurrentView()).getText().toString()));
    }

    @Test
    public void listStatusReachesObserversAndTheButtonStateChoosesUnfollow() throws Exception {
        signIn("13800000100", "0100");
        TextView button = new TextView(host);
        List<SpiderStatus> seen = new ArrayList<>();
        // The observer watches only a2 and mirrors each status into the button's selected state.
        SpiderKit.INSTANCE.observer(host, status -> {
            seen.add(status);
            button.setSelected(status.getStatus());
        }, "a2");
        // Gson builds the two page records from JSON, only their spiderId fields set.
        PageRecords[] records = new Gson().fromJson("[{\"spiderId\": \"a2\"}, {\"spiderId\": \"a3\"}]", PageRecords[].class);
        SpiderKit.INSTANCE.getAttentionStatusList(host, Arrays.asList(records));
        // The list check reports a2 as followed, since u100 follows a2 in the seed.
        waitFor(() -> seen.contains(new SpiderStatus("a2", true)));
        // attention toggles from the button's current, selected state, so it unfollows a2.
        SpiderKit.INSTANCE.attention(host, "a2", null, button);
        // Both the observer and the button see the unfollow before the server state is checked.
        waitFor(() -> seen.contains(new SpiderStatus("a2", false)) && !button.isSelected());
        assertFalse(follows("a2"));
    }
}

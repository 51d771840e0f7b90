/*
 * Robolectric tests of the short-video channel screens, run against a local server that serves the
 * state loaded from shanshipin.json on port 18080. startServer runs before each test: it points
 * the API host at that server, loads the server's "config" into the app's global config, drops any
 * stored theme and signs a user in. Each test then opens activities, drives their views, and
 * checks both what is shown and what the server's in-memory state holds afterwards. The follows()
 * and praises() helpers read that state. Some tests change server state or the global config
 * before the home screen opens, so the screen is built with the changed values.
 */
package com.torvarex.project.shanshipin;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dlna.DlnaDeviceListActivity;
import com.fenralia.app.appfactory.UserCenterTestBase;
import com.fenralia.app.appfactory.activity.home.MainHomeActivity;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.nav2.utils.DateUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.activity.LoginActivity;
import com.fenralia.app.user.model.UserInfo;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrevo.app.SignIn;
import com.ralrevo.standin.StandInServer;
import com.tencent.mmkv.MMKV;
import com.torvarex.project.shanshipin.activity.PopActivity;
import com.torvarex.project.shanshipin.activity.ShanShiPinAttentionMoreActivity;
import com.lanmelor.activity.MySubscribeActivity;
import com.lanmelor.details.MediaAuthorDetailActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonPrimitive;
import androidx.viewpager.widget.ViewPager;
import com.torvarex.project.shanshipin.activity.TikTokActivity;
import com.torvarex.project.shanshipin.listadpter.LiveAdapterNew;
import com.torvarex.project.shanshipin.widget.MyJzvdStd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The short-video channel tab (type 32): live cards, a channel's schedule, the author rows and the player. */
public class ShanShiPinTest extends UserCenterTestBase {

    @Before
    @Override
    public void startServer() throws Exception {
        // The stream and video URLs asserted below name port 18080, the same port passed here.
        server = StandInServer.start(18080, "src/test/resources/shanshipin.json");
        app = RuntimeEnvironment.getApplication();
        // ServerURL is assigned before initLanmeLorApi runs, so any setup there that reads it sees
        // the test host.
        DataInvokeUtil.ServerURL = app.getString(com.ralrevo.app.R.string.apihost);
        DataInvokeUtil.initLanmeLorApi();
        // The server's "config" is a Gson value and initServerConfig takes an org.json JSONObject,
        // so it is passed across through its string form.
        AppFactoryGlobalConfig.initServerConfig(new JSONObject(server.state().get("config").toString()), app);
        // Removes IN_USE_THEME from the default MMKV store, so no theme stored under that key is
        // in effect when the screens open.
        MMKV.defaultMMKV().removeValueForKey("IN_USE_THEME");
        // The follow, collect and like checks read the records of "u1", the user this phone number
        // is expected to sign in as.
        SignIn.as("13800000001", "1234");
    }

    /**
     * Finds a RecyclerView on the home screen and waits until it has an adapter and at least rows
     * children laid out. Because rows is a minimum, getChildAt(rows - 1) is valid once this
     * returns.
     */
    private RecyclerView list(MainHomeActivity home, int id, int rows) {
        RecyclerView list = home.findViewById(id);
        until(() -> list.getAdapter() != null && list.getChildCount() >= rows);
        return list;
    }

    /** Player cards from the server; the cast button; a card opens its schedule on today, a program closes it and plays on the card. */
    @Test
    public void liveCardsAndSchedule() {
        MainHomeActivity home = open(MainHomeActivity.class, null);
        View card = list(home, R.id.liveList, 1).getChildAt(0);
        assertEquals("新闻综合频道", text(card, R.id.tv_title));
        assertEquals("http://127.0.0.1:18080/files/live/news.m3u8", ((MyJzvdStd) card.findViewById(R.id.videoPlayer)).jzDataSource.getCurrentUrl());
        click(card, R.id.castButton);
        // The cast button must hand the card's own stream URL to the DLNA device list as
        // "playUrl".
        assertEquals("http://127.0.0.1:18080/files/live/news.m3u8", started(home, DlnaDeviceListActivity.class).getStringExtra("playUrl"));

        card.performClick();
        // The launched intent is turned into a real PopActivity through a controller, so the test
        // can recreate it below.
        ActivityController<PopActivity> sheetScreen = Robolectric.buildActivity(PopActivity.class, started(home, PopActivity.class)).setup();
        // Three titles are the three days of the guide.
        until(() -> sheetScreen.get().getMTitles().size() == 3);
        settle(300);
        // the schedule survives the screen being recreated, as on rotation
        sheetScreen.recreate();
        PopActivity sheet = sheetScreen.get();
        until(() -> sheet.getMTitles().size() == 3);
        assertEquals("新闻综合频道", text(sheet.getWindow().getDecorView(), R.id.text_channel_name));
        // the guide's days are the server's, "今日" is the one dated today on this device
        String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // The guide is expected to start the day before today in the Asia/Shanghai zone. Tab i is
        // then that day plus i, so the tabs cover yesterday, today and tomorrow.
        LocalDate first = LocalDate.now(ZoneId.of("Asia/Shanghai")).minusDays(1);
        int today = -1;
        for (int i = 0; i < 3; i++) {
            LocalDate day = first.plusDays(i);
            // LocalDate.toString gives yyyy-MM-dd, compared with DateUtils' date string. If the
            // device date differs from the Shanghai date, no tab matches and today stays -1.
            boolean isToday = day.toString().equals(DateUtils.getDateFormatProgram());
            if (isToday) today = i;
            // getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday; % 7 turns Sunday
            // into 0 to index "星期日". For example, Saturday gives 6, which is "星期六".
            assertEquals(isToday ? "今日" : weekdays[day.getDayOfWeek().getValue() % 7], ((SlidingTabLayout) sheet.findViewById(R.id.slidingTabLayout)).getTitleView(i).getText().toString());
        }
        // Where no tab is dated today, the first tab is expected to be selected.
        assertEquals(Math.max(today, 0), ((SlidingTabLayout) sheet.findViewById(R.id.slidingTabLayout)).getCurrentTab());
        settle(300);
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments, so position 1 is the middle day's program list.
        RecyclerView programs = (RecyclerView) sheet.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_pop + ":1").getView();
        assertEquals(3, programs.getAdapter().getItemCount());
        View program = programs.getChildAt(0);
        assertEquals("早间新闻", text(program, R.id.tvProgramTitle));
        program.performClick();
        settle(100);
        // Picking a program closes the sheet.
        assertTrue(sheet.isFinishing());
        // the pick plays on the card that opened the schedule
        MyJzvdStd player = card.findViewById(R.id.videoPlayer);
        assertEquals("http://127.0.0.1:18080/files/live/news-0700.m3u8", player.jzDataSource.getCurrentUrl());
        assertEquals(cn.jzvd.Jzvd.STATE_PLAYING, player.state);
    }

    /** A channel without a guide: the server refuses, no tab is built and the sheet stays. */
    @Test
    public void channelWithoutGuide() {
        // Only the id is set. 9002 is a channel for which the server has no guide.
        ArticleItem channel = new ArticleItem();
        channel.setId(9002);
        PopActivity sheet = open(PopActivity.class, new Intent(app, PopActivity.class).putExtra("articleItem", channel));
        settle(500);
        // With no guide, no title exists and the sheet is left open.
        assertEquals(0, sheet.getMTitles().size());
        assertFalse(sheet.isFinishing());
    }

    /** Style 1: poster cards; an audio channel (type 10) shows the audio background. */
    @Test
    public void posterCardsForStyleOne() {
        // The style is changed on the server before the home screen opens, so the page is built in
        // style 1.
        server.state().getAsJsonObject("shanshipin").addProperty("style", 1);
        MainHomeActivity home = open(MainHomeActivity.class, null);
        RecyclerView lives = list(home, R.id.liveList, 1);
        assertTrue(lives.getAdapter() instanceof LiveAdapterNew);
        assertEquals(View.GONE, lives.getChildAt(0).findViewById(R.id.audioBg).getVisibility());
        // Row 2 may be off screen, so it is scrolled to and given time to bind.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        lives.scrollToPosition(2);
        settle(200);
        View audio = lives.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("交通广播 FM99.6", text(audio, R.id.tv_title));
        assertEquals(View.VISIBLE, audio.findViewById(R.id.audioBg).getVisibility());
    }

    /** Author rows by type; play opens the player, where like, unlike, collect and comment reach the server. */
    @Test
    public void authorRowsAndPlayer() {
        MainHomeActivity home = open(MainHomeActivity.class, null);
        RecyclerView feed = list(home, R.id.authorList, 2);
        // The author feed is expected to give a video row first and a live row second.
        View video = feed.getChildAt(0), live = feed.getChildAt(1);
        assertEquals("城市观察", text(video, R.id.userName));
        assertTrue(video.findViewById(R.id.videoPlayIcon).isShown());
        assertFalse(video.findViewById(R.id.liveStatus).isShown());
        assertEquals("直播中", text(live, R.id.liveStatus));
        assertEquals("1288人正在观看", text(live, R.id.viewCount));

        click(video, R.id.logo);
        Intent intent = started(home, TikTokActivity.class);
        // The player receives the clicked item as a parcel under "articleItem".
        ArticleItem item = intent.getParcelableExtra("articleItem");
        assertEquals("http://127.0.0.1:18080/files/ugc/v1.mp4", item.getUrl());
        // The same intent opens the player, as the app would.
        TikTokActivity player = open(TikTokActivity.class, intent);
        View root = player.getWindow().getDecorView();
        assertEquals("清晨的滨江步道", text(root, R.id.tiktokTitle));
        click(root, R.id.likeImage);
        // praises() reads the likes of post 9201, so the first video row is expected to be item
        // 9201. The test waits for both the server and the screen to agree.
        until(() -> praises().size() == 1 && player.isSupport());
        assertEquals("1", text(root, R.id.likeCount));
        click(root, R.id.likeImage);
        // A second click on the like icon removes the like, so the like list is empty again.
        until(() -> praises().size() == 0 && !player.isSupport());
        click(root, R.id.collectImage);
        // The collection is checked in the user record of u1 and in the icon's selected state.
        until(() -> user("u1").getAsJsonArray("collections").size() == 1 && root.findViewById(R.id.collectImage).isSelected());
        click(root, R.id.commentImage);
        assertTrue(player.getCommentDialogFram().isShowing());
    }

    /** The player pauses when the user leaves and plays again on coming back. */
    @Test
    public void playerResumesAfterLeavingAndComingBack() {
        ArticleItem item = new ArticleItem();
        item.setId(9201);
        item.setUrl("http://127.0.0.1:18080/files/ugc/v1.mp4");
        // Built through a controller so the test can drive pause, stop, restart and resume itself.
        ActivityController<TikTokActivity> screen = Robolectric.buildActivity(TikTokActivity.class, new Intent(app, TikTokActivity.class).putExtra("articleItem", item)).setup();
        TikTokActivity player = screen.get();
        until(() -> player.getMVideoView().isPlaying());
        // Leaving the screen: pause, then stop, the order in which Android calls them.
        screen.pause().stop();
        settle(100);
        assertFalse(player.getMVideoView().isPlaying());
        // Coming back: restart, start, then resume, the order in which Android calls them.
        screen.restart().start().resume();
        until(() -> player.getMVideoView().isPlaying());
    }

    /**
     * Gives an empty array while no user has followed anyone or u1 has no entry, so the size-0
     * checks also hold before any follow.
     */
    private JsonArray follows() {
        JsonObject all = server.state().getAsJsonObject("follows");
        return all == null || !all.has("u1") ? new JsonArray() : all.getAsJsonArray("u1");
    }

    /** "more" opens the categories as tabs under one title bar; a category's account follows and unfollows on the server. */
    @Test
    public void categoriesFollowAndUnfollow() {
        MainHomeActivity home = open(MainHomeActivity.class, null);
        click(home.getWindow().getDecorView(), R.id.attentionMore);
        ShanShiPinAttentionMoreActivity more = open(ShanShiPinAttentionMoreActivity.class, started(home, ShanShiPinAttentionMoreActivity.class));
        // one title bar: the screen's own header, and not the base bar's back above it
        ArrayList<View> baseBack = new ArrayList<>();
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION gathers the views whose content description holds
        // the "back" string. An empty list means the base bar's back button is absent.
        more.getWindow().getDecorView().findViewsWithText(baseBack, more.getString(R.string.back), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(baseBack.isEmpty());
        assertTrue(more.findViewById(R.id.ivBack).isShown());
        TabLayout tabs = more.findViewById(R.id.tab);
        // Two tabs, one for each category the server returns.
        until(() -> tabs.getTabCount() == 2);
        assertEquals("生活", String.valueOf(tabs.getTabAt(1).getText()));
        settle(300);
        // The ViewPager's first child is taken as the list of accounts in the first category.
        RecyclerView accounts = (RecyclerView) ((ViewPager) more.findViewById(R.id.viewPager)).getChildAt(0);
        until(() -> accounts.getChildCount() == 2);
        View row = accounts.getChildAt(1);
        assertEquals("读书会", text(row, R.id.tvName));
        click(row, R.id.tvFollow);
        // Following must both add "a4" to u1's follows on the server and select the button.
        until(() -> follows().contains(new JsonPrimitive("a4")) && row.findViewById(R.id.tvFollow).isSelected());
        click(row, R.id.tvFollow);
        // Unfollowing must empty u1's follows again and clear the selection.
        until(() -> follows().size() == 0 && !row.findViewById(R.id.tvFollow).isSelected());
    }

    /** A recommended account is followed, then shows in my strip; the strip leads to my subscriptions and the author. */
    @Test
    public void recommendFollowShowsInMyStrip() {
        MainHomeActivity home = open(MainHomeActivity.class, null);
        RecyclerView recommend = list(home, R.id.recommendList, 4);
        View row = recommend.getChildAt(2);
        assertEquals("运动达人", text(row, R.id.tvName));
        click(row, R.id.tvFollow);
        until(() -> follows().contains(new JsonPrimitive("a3")) && row.findViewById(R.id.tvFollow).isSelected());

        // A new home screen is opened so the followed-accounts strip is fetched again after the
        // follow.
        MainHomeActivity again = open(MainHomeActivity.class, null);
        RecyclerView strip = list(again, R.id.recyclerview, 1);
        // Only "a3" is followed, so the strip has one item.
        assertEquals(1, strip.getAdapter().getItemCount());
        click(strip.getChildAt(0), R.id.iv);
        assertEquals("a3", started(again, MediaAuthorDetailActivity.class).getStringExtra("author_id"));
        click(again.getWindow().getDecorView(), R.id.myAttention);
        MySubscribeActivity mine = open(MySubscribeActivity.class, started(again, MySubscribeActivity.class));
        RecyclerView subscribed = mine.findViewById(R.id.subscribeList);
        until(() -> subscribed.getChildCount() == 1 && subscribed.getChildAt(0).findViewById(R.id.tvFollow).isSelected());
        assertEquals("运动达人", text(subscribed.getChildAt(0), R.id.tvName));
    }

    /**
     * Gives the likes of post 9201, or an empty array when there are none.
     */
    private JsonArray praises() {
        JsonObject all = server.state().getAsJsonObject("praises");
        return all == null || !all.has("9201") ? new JsonArray() : all.getAsJsonArray("9201");
    }

    /** Playing needs sign-in when the config says login_play 1. */
    @Test
    public void playNeedsSignInWhenConfigured() {
        // Set on the global config before the home screen opens, so the play click checks sign-in.
        AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play = 1;
        // Signs out, so the play click finds no user.
        UserInfo.loginOut(app);
        MainHomeActivity home = open(MainHomeActivity.class, null);
        click(list(home, R.id.authorList, 1).getChildAt(0), R.id.logo);
        // The returned intent is not used. The step relies on started to check that LoginActivity
        // was launched.
        started(home, LoginActivity.class);
    }

    /** A muted user gets no comment box. */
    @Test
    public void mutedUserCannotComment() {
        // Signs in a second user, expected to be muted in the server's data.
        SignIn.as("13800000003", "3333");
        ArticleItem item = new ArticleItem();
        item.setId(9201);
        TikTokActivity player = open(TikTokActivity.class, new Intent(app, TikTokActivity.class).putExtra("articleItem", item));
        click(player.getWindow().getDecorView(), R.id.commentImage);
        // The muted user gets the toast "禁言中" instead of the comment dialog.
        assertEquals("禁言中", ShadowToast.getTextOfLatestToast());
        assertFalse(player.getCommentDialogFram().isShowing());
    }
}

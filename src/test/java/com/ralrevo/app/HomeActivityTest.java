/*
 * Exercises HomeActivity's start-up paths against StandInServer on port 18080: consent dialog,
 * server config with its cached fallback, splash images, start ad, update dialog, device lock,
 * guide, home tabs and background caching. Each test writes a JSON seed with serve, may preset
 * MMKV keys, launches with launch, and then polls with waitFor or nextStarted. Both alternate real
 * sleeps with advancing the main looper, so network threads and posted work both progress. reset
 * clears the static config and ad host before each test, and stop shuts the server down after it
 * so the next test can start its own on the same port.
 */
package com.ralrevo.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenralia.app.appfactory.StartAdInfoActivity;
import com.fenralia.app.appfactory.activity.home.GuideActivity;
import com.fenralia.app.appfactory.activity.home.MainHomeActivity;
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta;
import com.fenralia.app.appfactory.dialog.UserPrivacyDialog;
import com.fenralia.app.assembly.views.UpdateDialog;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.SplashListImgData;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.ralrevo.standin.StandInServer;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's jobs, run against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    /**
     * Written with single quotes that serve turns into double quotes. %s sits inside the top-level
     * object, so extras start with a comma: config(",'is_grey':1") ends with
     * ...'type':'25'}],'is_grey':1}.
     */
    private static final String CONFIG = "{'ad_host':'http://127.0.0.1:18080/','is_grey':0,'is_force':0,'mainColor':'#E60012',"
            + "'navigate':[{'id':'25','title':'商城','type':'25'}]%s}";
    private StandInServer server;
    private ActivityController<HomeActivity> controller;

    @Before
    public void reset() throws Exception {
        // The config is held in a static field, so it is nulled by reflection; otherwise
        // getAppServerConfigInfo could return a previous test's config.
        Field config = AppFactoryGlobalConfig.class.getDeclaredField("serverAppConfigInfo");
        config.setAccessible(true);
        config.set(null, null);
        // Emptied so the ad host check in serverConfigSetsTheAdHostAndTheCache proves this run set
        // it.
        DataInvokeUtil.BMS_ADHOPST = "";
    }

    @After
    public void stop() {
        // server stays null if a test failed before serve ran.
        if (server != null) {
            server.stop();
        }
    }

    private void serve(String seed) throws Exception {
        // Each test gets a fresh temp file. Since every ' becomes ", seed text cannot contain a
        // literal apostrophe.
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(18080, file.getPath());
    }

    private static String config(String extra) {
        return String.format(CONFIG, extra);
    }

    /**
     * Storing PRIVACY_POLICY_KEY before setup skips the consent dialog; launch(false) does not
     * clear the key, it only leaves it unset.
     */
    private HomeActivity launch(boolean agreed) {
        if (agreed) {
            MMKV.defaultMMKV().encode("PRIVACY_POLICY_KEY", true);
        }
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        return controller.get();
    }

    /**
     * Polls for up to 30 seconds of wall time and fails with an AssertionError reading "timed
     * out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the next started activity and returns its intent. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // A one-element array lets the lambda keep the intent, which getNextStartedActivity
        // consumes on read.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void firstStartAsksConsentAndAgreeGoesOnToHome() throws Exception {
        serve("{'config':" + config("") + "}");
        HomeActivity home = launch(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserPrivacyDialog && dialog.isShowing());
        assertNotNull(home.findViewById(R.id.splash_imageView));
        dialog.findViewById(R.id.tv_i_known).performClick();
        assertTrue(MMKV.defaultMMKV().getBoolean("PRIVACY_POLICY_KEY", false));
        assertEquals(MainHomeActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void disagreeClosesTheApp() throws Exception {
        serve("{'config':" + config("") + "}");
        HomeActivity home = launch(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_not_agree).performClick();
        assertTrue(home.isFinishing());
        assertFalse(MMKV.defaultMMKV().getBoolean("PRIVACY_POLICY_KEY", false));
    }

    @Test
    public void serverConfigSetsTheAdHostAndTheCache() throws Exception {
        serve("{'config':" + config(",'ad_host':'http://127.0.0.1:18080/ads/'") + "}");
        HomeActivity home = launch(true);
        nextStarted(home);
        assertEquals("http://127.0.0.1:18080/ads/", DataInvokeUtil.BMS_ADHOPST);
        org.json.JSONObject cache = new org.json.JSONObject(MMKV.defaultMMKV().getString("CACHE_CONFIGURATION", "{}"));
        assertEquals("http://127.0.0.1:18080/ads/", cache.getJSONObject("data").getString("ad_host"));
        assertFalse(MMKV.defaultMMKV().getBoolean("IS_FIRST_START", true));
        // The second-level navigation of each item is loaded into the cached config.
        assertTrue(cache.getJSONObject("data").getJSONArray("navigate").getJSONObject(0).has("second_nav"));
    }

    @Test
    public void greyModeDesaturatesTheWindow() throws Exception {
        serve("{}");
        MMKV.defaultMMKV().putString("CACHE_CONFIGURATION", "{'state':true,'data':" + config(",'is_grey':1") + "}");
        HomeActivity home = launch(true);
        assertEquals(View.LAYER_TYPE_HARDWARE, home.getWindow().getDecorView().getLayerType());
    }

    @Test
    public void failedConfigOnFirstStartFallsBackToThePackagedConfig() throws Exception {
        serve("{}");
        HomeActivity home = launch(true);
        nextStarted(home);
        assertEquals("商城", AppFactoryGlobalConfig.getAppServerConfigInfo(home).getNavigate().get(0).title);
        assertTrue(MMKV.defaultMMKV().getBoolean("IS_FIRST_START", true));
    }

    @Test
    public void failedConfigLaterUsesTheCachedConfig() throws Exception {
        serve("{}");
        MMKV.defaultMMKV().putBoolean("IS_FIRST_START", false);
        MMKV.defaultMMKV().putString("CACHE_CONFIGURATION", "{'state':true,'data':{'navigate':[{'id':'9','title':'缓存','type':'25'}]}}");
        HomeActivity home = launch(true);
        nextStarted(home);
        assertEquals("缓存", AppFactoryGlobalConfig.getAppServerConfigInfo(home).getNavigate().get(0).title);
    }

    @Test
    public void cachedSplashImagesMakeTheCarousel() throws Exception {
        serve("{'config':" + config("") + "}");
        MMKV.defaultMMKV().putBoolean("IS_FIRST_START", false);
        MMKV.defaultMMKV().encode("starting_img_time", 2);
        MMKV.defaultMMKV().encode("START_IMAGE_ARR", new SplashListImgData(Arrays.asList("http://127.0.0.1:18080/files/a.png", "http://127.0.0.1:18080/files/b.png")));
        HomeActivity home = launch(true);
        assertEquals(4000, home.totalSplashImageShowDuration);
    }

    /**
     * Seeds one ad with count 5 and clicks 0 plus one splash image, and points files_dir at
     * stubs/seed/files for the files the URLs name. It returns once the skip ring becomes visible.
     */
    private HomeActivity launchWithAd() throws Exception {
        serve("{'config':" + config("") + ",'ads':[{'id':'a1','img_url':'http://127.0.0.1:18080/files/ad.png','url':'http://127.0.0.1:18080/files/ad.html','count':5,'clicks':0}],"
                + "'splash':{'images':['http://127.0.0.1:18080/files/s1.png'],'duration':2},'files_dir':'" + new File("stubs/seed/files").getAbsolutePath() + "'}");
        MMKV.defaultMMKV().putBoolean("IS_FIRST_START", false);
        MMKV.defaultMMKV().putString("CACHE_CONFIGURATION", "{'state':true,'data':" + config("") + "}");
        HomeActivity home = launch(true);
        waitFor(() -> home.findViewById(R.id.splash_adv_ship).getVisibility() == View.VISIBLE);
        return home;
    }

    @Test
    public void startAdShowsWithItsRingAndTappingItOpensTheAdPage() throws Exception {
        HomeActivity home = launchWithAd();
        // The ad host's splash images are kept for the next start.
        assertEquals(Arrays.asList("http://127.0.0.1:18080/files/s1.png"), MMKV.defaultMMKV().decodeParcelable("START_IMAGE_ARR", SplashListImgData.class).getDatss());
        assertEquals(2, MMKV.defaultMMKV().getInt("starting_img_time", 0));
        home.findViewById(R.id.adImageView).performClick();
        ShadowActivity.IntentForResult ad = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(StartAdInfoActivity.class.getName(), ad.intent.getComponent().getClassName());
        assertEquals(10086, ad.requestCode);
        assertEquals("http://127.0.0.1:18080/files/ad.html", ad.intent.getStringExtra("url"));
        waitFor(() -> server.state().getAsJsonArray("ads").get(0).getAsJsonObject().get("clicks").getAsInt() == 1);
        // The for-result start is also queued as a plain started activity; draining it leaves
        // nextStarted to see only the home intent.
        shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(ad.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainHomeActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // The home screen opens once, although the result also reloads the navigation.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void tappingTheRingSkipsTheAd() throws Exception {
        HomeActivity home = launchWithAd();
        home.findViewById(R.id.splash_adv_ship).performClick();
        assertEquals(MainHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void newerVersionShowsTheUpdateDialogAndCancelGoesOn() throws Exception {
        serve("{'config':" + config(",'android_update_versio':{'version_code':99999,'version_name':'3.0.0','downloadURL':'http://127.0.0.1:18080/files/update.apk','releaseNote':'新功能'}") + "}");
        HomeActivity home = launch(true);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.tx_cancel).performClick();
        assertEquals(MainHomeActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void forcedUpdateBlocksAndCancelClosesTheApp() throws Exception {
        serve("{'config':" + config(",'is_force':1,'android_update_versio':{'version_code':99999,'version_name':'3.0.0','downloadURL':'http://127.0.0.1:18080/files/update.apk'}") + "}");
        HomeActivity home = launch(true);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tx_cancel).performClick();
        assertTrue(home.isFinishing());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void deviceCredentialLockOpensOnResult12() throws Exception {
        serve("{'config':" + config("") + "}");
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        MMKV.defaultMMKV().putBoolean("USE_SYS_LOCK", true);
        MMKV.defaultMMKV().putBoolean("USE_PSW", true);
        HomeActivity home = launch(true);
        ShadowActivity.IntentForResult lock = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(12, lock.requestCode);
        // Drains the plain copy of the for-result start, as in the start ad test.
        shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(lock.intent, Activity.RESULT_OK, null);
        assertEquals(MainHomeActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void unseenGuideImagesOpenTheGuideWhoseButtonMarksItSeen() throws Exception {
        serve("{'config':" + config(",'guide_img':['http://127.0.0.1:18080/files/g1.png']") + "}");
        HomeActivity home = launch(true);
        Intent guide = nextStarted(home);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        activity.findViewById(com.fenralia.app.appfactory.R.id.guide_enter).performClick();
        assertTrue(MMKV.defaultMMKV().decodeBool("GUIDE_PAGE_TAG", false));
        assertEquals(MainHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsATabForEachRegisteredNavigationType() throws Exception {
        serve("{}");
        MMKV.defaultMMKV().putString("CACHE_CONFIGURATION", "{'state':true,'data':{'navigate':[{'id':'1','title':'未注册','type':'999'},{'id':'25','title':'商城','type':'25'}]}}");
        launch(true);
        MainHomeActivity main = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        android.view.ViewGroup tabs = main.findViewById(com.fenralia.app.appfactory.R.id.main_tabs);
        assertEquals(1, tabs.getChildCount());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab_0") instanceof com.fenralia.app.newsmodule.fragment.youzan.YouZanNavigateWebFragmentNull);
    }

    @Test
    public void backgroundWorkCachesChannelsBaseJsAndTheme() throws Exception {
        // Epoch seconds; the theme window runs from two days before now to two days after (86400 s
        // per day), so it is current when fetched.
        long now = System.currentTimeMillis() / 1000;
        serve("{'config':" + config("") + ",'channels':[{'id':'11','name':'要闻'}],'base_js':{'base_js_string':'js();','base_js_string_head':'head();'},"
                + "'themes':[{'id':'t1','title':'春节','use_type':1,'use_start_time':" + (now - 86400 * 2) + ",'use_end_time':" + (now + 86400 * 2) + "}]}");
        HomeActivity home = launch(true);
        // All three writes come from background work, so the test waits for every key before
        // checking their values.
        waitFor(() -> MMKV.defaultMMKV().getString("CHANNEL_LIST", null) != null
                && MMKV.defaultMMKV().getString("BASE_JS_STRING", null) != null
                && MMKV.defaultMMKV().decodeParcelable("IN_USE_THEME", ThemeMeta.class) != null);
        assertTrue(MMKV.defaultMMKV().getString("CHANNEL_LIST", "").contains("要闻"));
        assertEquals("head();", MMKV.defaultMMKV().getString("BASE_JS_STRING_HEAD", ""));
        assertEquals("t1", MMKV.defaultMMKV().decodeParcelable("IN_USE_THEME", ThemeMeta.class).getId());
        home.finish();
    }
}

package com.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.example.sdk2.statisticssdk.Statistics2MainInit;
import com.fenralia.app.appfactory.utils.PushLogLocationCallback;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrevo.standin.StandInServer;
import com.utils.statics.SobeyNewsInfoVisit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndStatisticsTest {
    private StandInServer server;
    /**
     * The Robolectric application, used for permission and location setup and passed to the code
     * under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = StandInServer.start(18080, "stubs/seed/start.json");
        // The API base is set to the local server before initLanmeLorApi runs.
        DataInvokeUtil.ServerURL = "http://127.0.0.1:18080/";
        DataInvokeUtil.initLanmeLorApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls until the array exists and holds at least size entries, or 30 seconds pass, then
     * demands exactly size, so any extra entry already present at the check also fails.
     */
    private JsonArray waitForList(String key, int size) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; (server.state().getAsJsonArray(key) == null || server.state().getAsJsonArray(key).size() < size) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        JsonArray list = server.state().getAsJsonArray(key);
        assertNotNull(key, list);
        assertEquals(size, list.size());
        return list;
    }

    /** The geocoder of Robolectric has no addresses, so a fix has coordinates only. */
    private void locateAt(double lat, double lng) {
        // Fine location is granted so the app may read the position set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // Stored as the last known GPS location, stamped with the current time.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void pushClickIsReportedWithTheLocation() throws Exception {
        locateAt(39.9, 116.4);
        PushKit.INSTANCE.pushClickCallBack(app, "push-1");
        JsonObject click = waitForList("push_clicks", 1).get(0).getAsJsonObject();
        assertEquals("push-1", click.get("unique_key").getAsString());
        // Longitude comes first: locateAt(39.9, 116.4) gives 116.4,39.9.
        assertEquals("116.4,39.9", click.get("long_lat").getAsString());
        assertFalse(click.has("province"));
    }

    @Test
    public void pushLogWithoutLocationPermissionGoesOutWithoutLocation() throws Exception {
        // Both location permissions are denied, so getLocation has no position to add.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Map<String, String> log = new HashMap<>();
        log.put("msg_id", "m7");
        PermissionUtil.INSTANCE.getLocation(app, new PushLogLocationCallback(log));
        JsonObject sent = waitForList("push_logs", 1).get(0).getAsJsonObject();
        assertEquals("m7", sent.get("msg_id").getAsString());
        // The log still goes out, with the msg_id it was given but no long_lat.
        assertFalse(sent.has("long_lat"));
    }

    @Test
    public void newsVisitSendsEnterAndLeaveToTheServer() throws Exception {
        Statistics2MainInit.SDKInit(app, "stat-app", "2.0.121", "wifi", "official");
        // SDKInit sends one event of its own; waiting for it fixes where the visit's events start
        // in the list.
        waitForList("statistics", 1);
        ActivityController<AppCompatActivity> page = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ArticleItem item = new ArticleItem();
        item.setId(42);
        item.setTitle("两会速览");
        item.setType(3);
        item.setSummary("摘要");
        // The visit is made while the page is alive and the page is destroyed after it; the list
        // must then hold five entries.
        new SobeyNewsInfoVisit(page.get(), item, "c9");
        page.destroy();
        JsonArray events = waitForList("statistics", 5);
        assertEquals("newsInfoVisit", events.get(1).getAsJsonObject().get("event").getAsString());
        // fields is one pipe-separated string, and its prefix carries the article id 42, its title
        // and the column id c9.
        assertTrue(events.get(1).getAsJsonObject().get("fields").getAsString().startsWith("||42|两会速览||0|c9|0|0|"));
        assertEquals("pageInfoVisit", events.get(4).getAsJsonObject().get("event").getAsString());
        // Entry 3 carries the column id c9 as well.
        assertTrue(events.get(3).getAsJsonObject().get("fields").getAsString().contains("|1|c9|"));
    }

    @Test
    public void blankPageVisitIsStillReported() throws Exception {
        Statistics2MainInit.SDKInit(app, "stat-app", "2.0.121", "wifi", "official");
        waitForList("statistics", 1);
        ActivityController<AppCompatActivity> page = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // A null article must still produce a visit record.
        new com.utils.statics.SobeyPageInfoVisit(page.get(), null, "c9");
        page.destroy();
        JsonArray events = waitForList("statistics", 3);
        assertEquals("pageInfoVisit", events.get(2).getAsJsonObject().get("event").getAsString());
        // With no article, every text field of the record is empty, leaving only the separators
        // and the fixed values.
        assertEquals("||||0|1|||", events.get(2).getAsJsonObject().get("fields").getAsString());
    }
}

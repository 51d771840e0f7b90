// Stand-in for the Sobey statistics SDK 2 (com.example.sdk2.statisticssdk, not served by any registry):
// each call becomes one record in an in-memory list and a log line, and is uploaded to the app's
// API host (string resource "apihost", the server stand-in) once SDKInit has given a context.
package com.example.sdk2.statisticssdk;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Statistics2MainInit {
    private static final String TAG = "Statistics2";
    private static final List<String> events = new ArrayList<>();
    private static final ExecutorService uploader = Executors.newSingleThreadExecutor();
    private static Context context;
    private static String appId, appVersion, network, channel;

    private static synchronized void record(String event, Object... fields) {
        StringBuilder sb = new StringBuilder(event);
        for (Object f : fields) sb.append('|').append(f);
        events.add(sb.toString());
        Log.i(TAG, "#" + events.size() + " " + sb + " (app " + appId + ", " + network + ")");
        if (context != null) upload(event, sb.substring(event.length()));
    }

    /** Posts event and its "|"-joined fields to {apihost}api/statistics/event, in call order. */
    private static void upload(String event, String fields) {
        int id = context.getResources().getIdentifier("apihost", "string", context.getPackageName());
        if (id == 0) return;
        String host = context.getString(id);
        uploader.execute(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(host + (host.endsWith("/") ? "" : "/") + "api/statistics/event").openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                String body = "event=" + URLEncoder.encode(event, "UTF-8") + "&app=" + URLEncoder.encode(String.valueOf(appId), "UTF-8")
                        + "&fields=" + URLEncoder.encode(fields, "UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
                c.getResponseCode();
                c.disconnect();
            } catch (Exception e) {
                Log.e(TAG, "upload of " + event + " failed: " + e);
            }
        });
    }

    public static void SDKInit(Context ctx, String id, String version, String net, String channelName) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appId = id;
        appVersion = version;
        network = net;
        channel = channelName;
        record("SDKInit", context.getPackageName(), version, net, channelName);
    }

    public static void appLogin(String mobile, int type) {
        record("appLogin", mobile, type);
    }

    public static void appStart(String channelName) {
        record("appStart", channelName, appVersion, channel);
    }

    public static void newsInfoCollect(String mobile, String id, String title, String sourceType, boolean collect) {
        record("newsInfoCollect", mobile, id, title, sourceType, collect);
    }

    public static void commentaryLog(String mobile, String id, String title, String content, String sourceType) {
        record("commentaryLog", mobile, id, title, content, sourceType);
    }

    public static void shareLog(String mobile, String id, String title, int shareType, String sourceType) {
        record("shareLog", mobile, id, title, shareType, sourceType);
    }

    public static void thumbsUpLog(String mobile, String id, String title, int operationType, String sourceType) {
        record("thumbsUpLog", mobile, id, title, operationType, sourceType);
    }

    public static void newsVideoPlay(String mobile, String id, String title, int length, boolean complete) {
        record("newsVideoPlay", mobile, id, title, length, complete);
    }

    public static void searchLog(String mobile, String keyWord) {
        record("searchLog", mobile, keyWord);
    }

    public static void tvPlay(String mobile, String channelId, String channelName, int hbLen, int liveType) {
        record("tvPlay", mobile, channelId, channelName, hbLen, liveType);
    }

    public static void livePlay(String mobile, String id, String title, int hbLen, int liveType, int totalTime, String offTime) {
        record("livePlay", mobile, id, title, hbLen, liveType, totalTime, offTime);
    }

    public static void reportLog(String mobile, String sourceId, String sourceContent, String blTitle, String sourceType) {
        record("reportLog", mobile, sourceId, sourceContent, blTitle, sourceType);
    }

    public static void newsInfoVisit(String mobile, String id, String title, String source, String action, String columnId,
                                     int stayTime, String itemType, String intoTime, String author, String summary) {
        record("newsInfoVisit", mobile, id, title, source, action, columnId, stayTime, itemType, intoTime, author, summary);
    }

    public static void pageInfoVisit(String mobile, String id, String title, int stayTime, String action,
                                     String itemType, String source, String columnId) {
        record("pageInfoVisit", mobile, id, title, stayTime, action, itemType, source, columnId);
    }
}

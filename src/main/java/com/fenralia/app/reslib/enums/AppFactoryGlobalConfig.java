package com.fenralia.app.reslib.enums;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.fenralia.app.reslib.map.SLocation;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app config from the server (or its cache, or the packaged assets file), and the app-wide
 * location and default image.
 */
public class AppFactoryGlobalConfig {
    public static Drawable defaultImageLoadDrawable;
    public static SLocation location;
    private static ServerAppConfigInfo serverAppConfigInfo;

    /**
     * The current config; before any was loaded, the last cached one (or an empty one).
     */
    public static ServerAppConfigInfo getAppServerConfigInfo(Context context) {
        if (serverAppConfigInfo == null) {
            serverAppConfigInfo = new ServerAppConfigInfo();
            String cache = MMKV.defaultMMKV().getString("CACHE_CONFIGURATION", null);
            if (!TextUtils.isEmpty(cache)) {
                try {
                    initServerConfig(new JSONObject(cache).optJSONObject("data"), context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return serverAppConfigInfo;
    }

    public static void initServerConfig(JSONObject values, Context context) {
        ServerAppConfigInfo info = values == null ? null : new Gson().fromJson(values.toString(), ServerAppConfigInfo.class);
        serverAppConfigInfo = info == null ? new ServerAppConfigInfo() : info;
    }

    public static Drawable getDefaultImageLoadDrawable() {
        return defaultImageLoadDrawable;
    }

    public static void setLocation(SLocation sLocation) {
        location = sLocation;
    }

    public static String getLongitude() {
        return location == null ? "" : String.valueOf(location.longitude);
    }

    public static String getLatitude() {
        return location == null ? "" : String.valueOf(location.latitude);
    }

    public static String getAddressStr() {
        return location == null || location.addrStr == null ? "" : location.addrStr;
    }

    public static class ServerAppConfigInfo {
        public int is_grey;
        public String wss;
        public String spider_cms;
        public String loading;
        private String ad_host;
        private String loading_img;
        private int is_force;
        private UpdateVersion android_update_versio;
        private List<String> guide_img;
        private String mainColor;
        private List<NavigateItem> navigate;

        public String getAd_host() {
            return ad_host == null ? "" : ad_host;
        }

        public String getLoading_img() {
            return loading_img;
        }

        public int getIs_force() {
            return is_force;
        }

        public UpdateVersion getAndroid_update_versio() {
            return android_update_versio;
        }

        public List<String> getGuide_img() {
            return guide_img == null ? new ArrayList<>() : guide_img;
        }

        public JSONArray getGuide_img_json() {
            return new JSONArray(getGuide_img());
        }

        public String getMainColor() {
            return mainColor;
        }

        /** The colour that marks highlighted text: the main colour. */
        public String getColor() {
            return mainColor;
        }

        public List<NavigateItem> getNavigate() {
            return navigate == null ? new ArrayList<>() : navigate;
        }

        public static class OtherConfig {
            public static boolean isTodayFirst;
        }

        /**
         * The newest app version that the server offers.
         */
        public static class UpdateVersion {
            public int version_code;
            public String version_name;
            public String downloadURL;
            public String releaseNote;
        }

        /**
         * One item of the home navigation; type picks the tab's module.
         */
        public static class NavigateBarStyle {
            public String bg_color;
            public String text_color;
        }

        public static class NavigateItem {
            public String id;
            public String title;
            public String type;
            public List<NavigateItem> second_nav;
        }
    }
}

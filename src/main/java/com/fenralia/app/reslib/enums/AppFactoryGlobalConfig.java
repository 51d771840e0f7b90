package com.fenralia.app.reslib.enums;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.fenralia.app.reslib.map.SAddress;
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
    /** The location's point as text, "" until there is one. */
    public static String latitude = "", longitude = "";
    private static ServerAppConfigInfo serverAppConfigInfo;

    /**
     * The current config; before any was loaded, the last cached one (or an empty one).
     */
    public static ServerAppConfigInfo getAppServerConfigInfo(Context context) {
        // The config loads only once. Later calls return the same object until initServerConfig
        // replaces it.
        if (serverAppConfigInfo == null) {
            // The empty config is set first, so bad cached JSON, which is only logged, still
            // leaves a non-null config.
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
        // A null values gives an empty config. Otherwise Gson's result replaces the whole object,
        // and fields the JSON leaves out keep their initial values, such as is_round 1.
        ServerAppConfigInfo info = values == null ? null : new Gson().fromJson(values.toString(), ServerAppConfigInfo.class);
        serverAppConfigInfo = info == null ? new ServerAppConfigInfo() : info;
        // OtherConfig's fields are static, so they are filled by hand. When "OtherConfig" is
        // missing, the previous values stay.
        JSONObject other = values == null ? null : values.optJSONObject("OtherConfig");
        if (other != null) {
            // A missing key gives "" from optString and 0 from optInt, so it overwrites the
            // earlier value.
            ServerAppConfigInfo.OtherConfig.wallet_mini_program_id = other.optString("wallet_mini_program_id");
            ServerAppConfigInfo.OtherConfig.wallet_mini_program_url = other.optString("wallet_mini_program_url");
            ServerAppConfigInfo.OtherConfig.login_play = other.optInt("login_play");
            ServerAppConfigInfo.OtherConfig.title_align = other.optString("title_align");
            ServerAppConfigInfo.OtherConfig.source_time_align = other.optString("source_time_align");
        }
    }

    public static Drawable getDefaultImageLoadDrawable() {
        // This is null until defaultImageLoadDrawable is assigned.
        return defaultImageLoadDrawable;
    }

    public static void setLocation(SLocation sLocation) {
        location = sLocation;
        latitude = sLocation == null ? "" : String.valueOf(sLocation.latitude);
        longitude = sLocation == null ? "" : String.valueOf(sLocation.longitude);
    }

    public static String getLongitude() {
        return location == null ? "" : String.valueOf(location.longitude);
    }

    public static String getLatitude() {
        return location == null ? "" : String.valueOf(location.latitude);
    }

    public static SAddress getAddress() {
        // This is null when there is no location, or when the location has no address.
        return location == null ? null : location.address;
    }

    public static String getAddressStr() {
        // This never returns null.
        return location == null || location.addrStr == null ? "" : location.addrStr;
    }

    public static class ServerAppConfigInfo {
        public int is_grey;
        public String wss;
        public String spider_cms;
        /** 1 when a like can be taken back, so the user's like state is asked from the server. */
        public int cancelSupport;
        /** Poster sharing: is_poster 1 adds the poster item to a post's share panel. */
        public SharePoster share_poster;
        private OtherFunction otherFunction;
        // list rows and the news detail: 1 shows the item
        private int show_hit_count, show_interaction_count, show_publish_date, show_source;
        public int is_comment;
        /** 0: images get square corners. */
        private int is_round = 1;
        public int content_show_disclaimer, content_show_hit_count, content_show_keyword, content_show_publish_date,
                content_show_responsible_editor, content_show_source, show_author, show_weather;
        public int show_author_bold, show_hit_count_bold, show_publish_date_bold, show_responsible_editor_bold, show_source_bold;
        public String show_author_color, show_hit_count_color, show_publish_date_color, show_responsible_editor_color, show_source_color;

        public int getShow_hit_count() {
            return show_hit_count;
        }

        public int getShow_interaction_count() {
            return show_interaction_count;
        }

        public int getShow_publish_date() {
            return show_publish_date;
        }

        public int getShow_source() {
            return show_source;
        }

        public boolean isRound() {
            // is_round starts at 1, so images get rounded corners unless the config sends 0.
            return is_round != 0;
        }
        public String loading;
        /** State images: no network and no content. */
        public String network;
        public String noContent;
        private String ad_host;
        private String loading_img;
        private int is_force;
        private UpdateVersion android_update_versio;
        private List<String> guide_img;
        private String mainColor;
        private String content_list;
        private int base;
        private List<NavigateItem> navigate;
        private NavigateBarStyle link_news_bar;
        private com.fenralia.app.reslib.config.NewsDetailStyleConfig news_detail_config;

        /** The news detail style (top bar and bottom buttons), or null when the config has none. */
        public com.fenralia.app.reslib.config.NewsDetailStyleConfig getNewsDetailConfig() {
            return news_detail_config;
        }

        public String getAd_host() {
            // This never returns null; a missing host reads as "".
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
            // A missing list gives a new empty list on each call, and adding to it does not change
            // the config.
            return guide_img == null ? new ArrayList<>() : guide_img;
        }

        public JSONArray getGuide_img_json() {
            // This wraps getGuide_img, so a missing list gives an empty JSON array rather than
            // null.
            return new JSONArray(getGuide_img());
        }

        /** The main colour as a colour int (the app's red when the config has none or a bad one). */
        public int getMainColor() {
            try {
                return Color.parseColor(mainColor);
            } catch (Exception e) {
                return Color.parseColor("#E60012");
            }
        }

        /** "1": list images at the start of a row. */
        public String getContent_list() {
            return content_list;
        }

        /** The title bar colours of link (external web) pages, or null. */
        public NavigateBarStyle getLinkNewsBar() {
            return link_news_bar;
        }

        /** The colour that marks highlighted text: the main colour. */
        public String getColor() {
            // This returns the raw string, unlike getMainColor, so it may be null or not a valid
            // colour.
            return mainColor;
        }

        public String getNetwork() {
            return network;
        }

        /** The detail title: 0 the frame's title, 1 the catalog name, 2 the article title, 3 none. */
        public int getBase() {
            return base;
        }

        public List<NavigateItem> getNavigate() {
            // A missing list gives a new empty list on each call, and adding to it does not change
            // the config.
            return navigate == null ? new ArrayList<>() : navigate;
        }

        public OtherFunction getOtherFunction() {
            return otherFunction;
        }

        /** Switches of optional features. */
        public static class OtherFunction {
            public int voice_comment;
            public int support;
            private int anonymous_comment;

            public int getSupport() {
                return support;
            }

            public int getAnonymous_comment() {
                return anonymous_comment;
            }
        }

        public static class OtherConfig {
            /**
             * These static fields hold one app-wide copy, which is overwritten by every
             * initServerConfig call that has an OtherConfig object.
             */
            public static boolean isTodayFirst;
            public static String wallet_mini_program_id;
            public static String wallet_mini_program_url;
            // for the H5 pages: MoFan signing key, Weimob client id and the app's API host
            public static String morefun_secret = "";
            public static String weimob_client_id = "";
            public static String app_api = "";
            /** 1: playing a video needs a signed-in user. */
            public static int login_play;
            /** "2": the detail's title, and its source and time row, are centred. */
            public static String title_align, source_time_align;
            /** The image server's crop suffix for list images. */
            public static String img_cut = "";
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

        /** Colours of a title bar. */
        public static class SharePoster {
            public int is_poster;
        }

        public static class NavigateBarStyle {
            public String bg_color;
            public String text_color;
        }

        /**
         * One item of the home navigation; type picks the tab's module.
         */
        public static class NavigateItem {
            public String id;
            public String title;
            public String type;
            public String url;
            public List<NavigateItem> second_nav;
            // An ask-politics tab's catalog settings (see CatalogItem).
            public int politics_type;
            public String politics_identification;
        }
    }
}

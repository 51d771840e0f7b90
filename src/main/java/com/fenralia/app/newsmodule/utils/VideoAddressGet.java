package com.fenralia.app.newsmodule.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/** The play addresses of a video JSON: its "address" array of {url}, or null. */
public class VideoAddressGet {
    public static JSONArray getAddress(JSONObject video) {
        return video == null ? null : video.optJSONArray("address");
    }
}

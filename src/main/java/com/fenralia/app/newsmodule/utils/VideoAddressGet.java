package com.fenralia.app.newsmodule.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The play addresses of a video or audio JSON: its "address" list of {url}.
 */
public class VideoAddressGet {
    public static JSONArray getAddress(JSONObject json) {
        // Null when json is null or holds no "address" array.
        return json == null ? null : json.optJSONArray("address");
    }
}

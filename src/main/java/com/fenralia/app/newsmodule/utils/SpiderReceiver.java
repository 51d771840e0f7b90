package com.fenralia.app.newsmodule.utils;

import org.json.JSONObject;

/**
 * The follow status answer: state 200 (ok) or 800 (token expired), and whether the author is followed.
 */
public class SpiderReceiver {
    public int state;
    public boolean isAttentend;

    public void parse(JSONObject json) {
        // optInt gives 0 when state is missing, which is neither 200 nor 800.
        state = json.optInt("state");
        isAttentend = json.optBoolean("isAttentend");
    }
}

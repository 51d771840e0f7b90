/*
 * Holds the fields of a spider answer, read from JSON.
 */
package com.fenralia.app.newsmodule.utils;

import org.json.JSONObject;

/**
 * The answer of the spider follow and auth calls.
 */
public class SpiderFactoryReceiver {
    public boolean state;
    public String message;
    public String access_token;
    public String code;

    /**
     * Missing keys leave state false and the strings as "", not null.
     */
    public void parse(JSONObject json) {
        state = json.optBoolean("state");
        message = json.optString("message");
        access_token = json.optString("access_token");
        code = json.optString("code");
    }
}

package com.fenralia.app.model.news;

import org.json.JSONObject;

/**
 * A plain answer: its state and the whole JSON object.
 */
public class BaseMessageReciver {
    public boolean state;
    public JSONObject orginData;

    /**
     * json must not be null; the whole object is kept for fields this class does not read.
     */
    public void parse(JSONObject json) {
        orginData = json;
        // A missing state reads as false.
        state = json.optBoolean("state", false);
    }
}

package com.fenralia.app.assembly.common;

import org.json.JSONObject;

/**
 * A plain answer: its state and the whole JSON object.
 */
public class BaseIJsonParseable {
    public boolean state;
    public JSONObject orginData;

    public void parse(JSONObject json) {
        orginData = json;
        // A missing state counts as false.
        state = json.optBoolean("state", false);
    }
}

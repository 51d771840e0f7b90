/*
 * readFromJson needs isSupport (getInt throws JSONException when it is missing), while a missing
 * supportCount becomes 0.
 */
package com.fenralia.app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's like of an item: isSupport 1 liked, 0 not.
 */
public class SupportReciver {
    private int isSupport;
    private long supportCount;

    public void readFromJson(JSONObject json) throws JSONException {
        isSupport = json.getInt("isSupport");
        supportCount = json.optLong("supportCount");
    }

    public int getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(int isSupport) {
        this.isSupport = isSupport;
    }

    public long getSupportCount() {
        return supportCount;
    }
}

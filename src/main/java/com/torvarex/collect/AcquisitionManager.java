/*
 * Logs reading and commenting events to Logcat under the tag Acquisition, through one shared
 * instance from getInstance. Each entry names the event, the item id and the user's id.
 */
package com.torvarex.collect;

import android.util.Log;

import com.fenralia.app.user.model.UserInfo;

/**
 * The app's behaviour log (reads and comments), written to the log.
 */
public class AcquisitionManager {
    private static final AcquisitionManager INSTANCE = new AcquisitionManager();

    public static AcquisitionManager getInstance() {
        return INSTANCE;
    }

    /**
     * All three methods call user.getUserid(), so a null user throws a NullPointerException before
     * anything is logged.
     */
    public void readEnter(UserInfo user, String id, String domain, String url, String title, String content) {
        Log.i("Acquisition", "read enter " + id + " by " + user.getUserid());
    }

    public void readExit(UserInfo user, String id, String domain, String url, String title, String content) {
        Log.i("Acquisition", "read exit " + id + " by " + user.getUserid());
    }

    public void comment(UserInfo user, String id, String domain, String url, String title, String content, String text) {
        Log.i("Acquisition", "comment " + id + " by " + user.getUserid() + ": " + text);
    }
}

// Stand-in for the event-report SDK's button-click events (com.eventTrack, not served by any
// registry): it logs a follow or unfollow of a self-media account instead of sending it.
package com.eventTrack;

import android.util.Log;

public class DataCollectRequestButtonClickExpansion {
    /** attention: 1 follow, -1 unfollow. */
    public static void operateMeidaAttention(String page, String mediaId, String mediaName, int attention, String userId, String userName) {
        Log.i("DataCollect", page + " media=" + mediaId + "/" + mediaName + " attention=" + attention + " user=" + userId + "/" + userName);
    }
}

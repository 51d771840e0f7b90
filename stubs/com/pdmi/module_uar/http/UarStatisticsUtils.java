// Stand-in for the UAR statistics SDK (com.pdmi.module_uar): it logs the events it is given.
package com.pdmi.module_uar.http;

import android.util.Log;

public class UarStatisticsUtils {
    public static void statisticsFocus(boolean follow, int type, String id) {
        Log.i("UarStatistics", (follow ? "follow " : "unfollow ") + type + " " + id);
    }
}

// Stand-in for the event-report SDK (com.eventTrack.ReportManager, not served by any registry): it logs
// each event with a running count instead of sending it.
package com.eventTrack;

import android.util.Log;

public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();
    private int reported;

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    private synchronized void report(String event, String detail) {
        reported++;
        Log.i("ReportManager", "#" + reported + " " + event + (detail.isEmpty() ? "" : " " + detail));
    }

    public void open_app() {
        report("open_app", "");
    }

    public void user_click_check_in(String page, String module, String button) {
        report("user_click_check_in", "page=" + page + " module=" + module + " button=" + button);
    }
}

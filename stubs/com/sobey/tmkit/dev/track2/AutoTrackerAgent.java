// Stand-in for the Sobey tracking SDK's click hook (com.sobey.tmkit.dev.track2.AutoTrackerAgent, not
// served by any registry): when click events are on, it logs the clicked view's screen, id and user.
package com.sobey.tmkit.dev.track2;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;

public class AutoTrackerAgent {
    public static void onViewClick(View view) {
        if (view == null || !AutoTracker.clickEventEnabled || !AutoTracker.getInstance().started()) return;
        String id = "no-id";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = String.valueOf(view.getId());
            }
        }
        Log.i(AutoTracker.TAG, "click " + view.getContext().getClass().getSimpleName() + "/"
                + view.getClass().getSimpleName() + "#" + id + " user=" + AutoTracker.getInstance().userCode());
    }
}

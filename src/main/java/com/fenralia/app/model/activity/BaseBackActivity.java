package com.fenralia.app.model.activity;

import android.os.Bundle;

import com.fenralia.app.assembly.util.Utility;

/**
 * A screen with a way back; it closes on start when {@link #whenOfflineFinishPage()} asks so and
 * the device is offline.
 */
public abstract class BaseBackActivity extends SwipeBackFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (whenOfflineFinishPage() && !Utility.netstatusOk(this)) {
            Utility.showToast(this, "网络不可用");
            finish();
        }
    }

    protected boolean whenOfflineFinishPage() {
        return false;
    }
}

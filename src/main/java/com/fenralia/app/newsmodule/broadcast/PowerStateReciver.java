package com.fenralia.app.newsmodule.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.ToastUtil;

/** Tells the viewer of a video when the charger is plugged in or out. */
public class PowerStateReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than ACTION_POWER_CONNECTED shows the disconnected text, so register
        // this only for the two power actions.
        ToastUtil.show(context, Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()) ? R.string.power_connected : R.string.power_disconnected);
    }
}

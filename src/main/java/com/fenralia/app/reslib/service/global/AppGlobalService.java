/*
 * Registers the app-wide receiver in onCreate and unregisters it in onDestroy, so the broadcast is
 * heard only while the service lives. START_STICKY asks the system to recreate the service after
 * it is killed, and binding is refused.
 */
package com.fenralia.app.reslib.service.global;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.fenralia.app.reslib.broadcast.AppGlobalBroadcast;

/**
 * Keeps the app-wide receiver registered, so that the implicit "AppGlobalBroadcast" reaches it.
 */
public class AppGlobalService extends Service {
    /**
     * Kept so that onDestroy can unregister the same instance.
     */
    private AppGlobalBroadcast receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new AppGlobalBroadcast();
        registerReceiver(receiver, new IntentFilter(AppGlobalBroadcast.ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

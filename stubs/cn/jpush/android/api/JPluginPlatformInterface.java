// Stand-in for JPush's vendor-push plugin (cn.jpush.android.api.JPluginPlatformInterface, JPush SDK not
// served): no vendor channel on the JVM, so it only records which activity the plugin is attached to.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JPluginPlatformInterface {
    private static final String TAG = "JPluginPlatform";
    private final Context context;
    private Activity attached;

    public JPluginPlatformInterface(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void onStart(Activity activity) {
        attached = activity;
        Log.d(TAG, "onStart " + activity.getClass().getName() + " in " + context.getPackageName());
    }

    public void onStop(Activity activity) {
        if (attached == activity) attached = null;
        Log.d(TAG, "onStop " + activity.getClass().getName());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + activity.getClass().getName() + " request=" + requestCode
                + " result=" + resultCode + " attached=" + (attached == activity));
    }
}

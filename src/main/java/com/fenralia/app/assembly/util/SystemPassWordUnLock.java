/*
 * Opens the system screen that asks for the lock-screen PIN, pattern or password, or shows a toast
 * when no intent is produced.
 */
package com.fenralia.app.assembly.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/** Unlocks with the device lock-screen credential; the result arrives on requestCode 12. */
public class SystemPassWordUnLock {
    private final Activity activity;

    public SystemPassWordUnLock(Activity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    public void showAuthenticationScreen(Activity activity) {
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard returns a null intent when no secure lock screen is set, which sends
        // control to the toast branch.
        Intent intent = keyguardManager == null ? null
                : keyguardManager.createConfirmDeviceCredentialIntent("解锁", "请输入锁屏密码");
        if (intent != null) {
            activity.startActivityForResult(intent, 12);
        } else {
            Toast.makeText(activity, "未设置锁屏密码", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Runs a fingerprint check and reports every outcome through a single FingerListener callback.
 * Before scanning it checks API level, sensor presence and enrolled fingers, in that order. Those
 * early failures set isSystemLock so the caller can switch to the device password.
 */
package com.fenralia.app.assembly.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/** Unlocks with the system fingerprint reader. */
@SuppressWarnings("deprecation")
public class SystemFingerUnLock {
    private final Activity activity;
    private CancellationSignal cancellationSignal;

    private SystemFingerUnLock(Activity activity) {
        this.activity = activity;
    }

    public static SystemFingerUnLock instance(Activity activity) {
        return new SystemFingerUnLock(activity);
    }

    public void authenticate(final FingerListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onResult(false, "当前系统不支持指纹识别", true);
            return;
        }
        FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null || !manager.isHardwareDetected()) {
            listener.onResult(false, "设备不支持指纹识别", true);
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            listener.onResult(false, "未录入指纹，请先在系统设置中录入指纹", true);
            return;
        }
        // Cancelling the previous signal ends an earlier scan started by this same object, so one
        // instance listens for at most one scan at a time; instance() always builds a new object.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                listener.onResult(true, "验证成功", false);
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that doesn't match leaves the scan running, so no fallback is
                // requested.
                listener.onResult(false, "验证失败，请重试", false);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Only lockout errors, temporary or permanent, send isSystemLock true; other
                // errors, such as a cancel, pass the system text with false.
                listener.onResult(false, errString, errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT);
            }
        }, null);
    }

    public interface FingerListener {
        /** isSystemLock true: fall back to the system password. */
        void onResult(boolean isOk, CharSequence content, boolean isSystemLock);
    }
}

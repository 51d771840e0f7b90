package com.fenralia.app.user.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Facts about this device that the app reports to its servers.
 */
public class DeviceInfo {

    private static final String PREFS = "device_info";
    private static final String KEY_UUID = "device_uuid";

    private final Context context;
    /** The network protocol the app talks: "http", or "https" when the API host is secure. */
    public String netProtocol;

    /** What the servers are told about the device. */
    public static class Device4SeverInfo {
        public String device_model;
        public String system_version;
        public String device_flag;
    }

    private DeviceInfo(Context context) {
        Context app = context.getApplicationContext();
        // Keeping the application context means this object holds no activity.
        this.context = app != null ? app : context;
        // This is read once per instance, and getDeviceInfo makes a new instance on each call.
        netProtocol = com.fenralia.app.reslib.util.DataInvokeUtil.ServerURL.startsWith("https") ? "https" : "http";
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        return new DeviceInfo(context);
    }

    /** A tablet: the smallest screen width is 600 dp or more. */
    public boolean isPad() {
        // For example, a smallest width of 360 dp gives false, and 600 dp gives true.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The device id. The IMEI itself is no longer readable, so ANDROID_ID stands for it; when
     * that is empty a random UUID is made once and kept, so the id stays the same across starts.
     */
    @SuppressLint("HardwareIds")
    public String getMobileIMEI() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // These preferences are kept apart from "user_info", so signing out keeps the id.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            // The UUID is made only when none is stored. Clearing the app's data makes a new one.
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public Device4SeverInfo getDeviceInfo4Server() {
        Device4SeverInfo info = new Device4SeverInfo();
        info.device_model = android.os.Build.MODEL;
        info.system_version = android.os.Build.VERSION.RELEASE;
        // This may be ANDROID_ID or the stored UUID, so the servers must not expect an IMEI
        // format.
        info.device_flag = getMobileIMEI();
        return info;
    }
}

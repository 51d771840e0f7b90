/*
 * Downloads a package from the "url" extra on a background thread, saves it as update.apk under
 * FileUtil's base path, and starts the package installer on it. Each start command stops the
 * service with its own start id when the work ends.
 */
package com.fenralia.app.assembly.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.assembly.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the update package given by extra "url" and opens the installer. */
public class UpdateDownloadService extends Service {
    private static final String TAG = "UpdateDownloadService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The intent may be null, and a missing or empty url ends this start at once.
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            // START_NOT_STICKY: the system does not restart the service for this command if the
            // process is killed.
            return START_NOT_STICKY;
        }
        // onStartCommand runs on the main thread, so the network work goes to its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The name is fixed, so every download replaces the previous package.
                String path = FileUtil.getBasePath(UpdateDownloadService.this) + "/" + "update.apk";
                if (download(url, path)) {
                    install(path);
                }
                // Called after success or failure. stopSelf(startId) stops the service only if no
                // newer start has arrived since.
                stopSelf(startId);
            }
        }, TAG).start();
        return START_NOT_STICKY;
    }

    private boolean download(String url, String path) {
        File file = new File(path);
        // An old package is removed first, so a failed download cannot leave a stale file behind
        // to be installed.
        if (file.exists()) {
            file.delete();
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect timeout 15 s, read timeout 30 s; a stalled transfer ends in the catch block.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // HttpURLConnection follows redirects within the same protocol only; an http-to-https
            // redirect returns its 3xx code and is refused by the next check.
            conn.setInstanceFollowRedirects(true);
            // Any code other than 200 counts as failure, including 206 or other 2xx.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "download " + url + " -> " + conn.getResponseCode());
                return false;
            }
            // try-with-resources closes both streams even if a read or write throws.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return true;
        } catch (Exception e) {
            Log.w(TAG, "download " + url, e);
            // A partly written file is removed, so no truncated package reaches the installer.
            file.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void install(String path) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the installer open the uri from getFileUrlSafety; it is added
            // only from Android N on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            i.setDataAndType(Utility.getFileUrlSafety(this, path), "application/vnd.android.package-archive");
            startActivity(i);
        } catch (Exception e) {
            // A failed install start is only logged. The service still stops afterwards.
            Log.w(TAG, "install " + path, e);
        }
    }
}

/*
 * Handles the app-wide broadcast that AppGlobalService registers for. Intents whose pkg extra is
 * not this app's package are dropped, then the integer code picks the work. Code 1 stores the URL
 * list in MMKV right away; code 3 keeps the broadcast alive with goAsync and downloads on a new
 * thread into a .part file that is renamed once complete. Any other code, and code 3 without a
 * URL, does nothing.
 */
package com.fenralia.app.reslib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.fenralia.app.reslib.enums.SplashListImgData;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * App-wide broadcast "AppGlobalBroadcast": code 1 caches the splash image URLs (comma separated)
 * for the next start; code 3 downloads the splash ad audio into the advertAudio folder.
 */
public class AppGlobalBroadcast extends BroadcastReceiver {
    public static final String ACTION = "AppGlobalBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!context.getPackageName().equals(intent.getStringExtra("pkg"))) {
            return;
        }
        String url = intent.getStringExtra("url");
        int code = intent.getIntExtra("code", 0);
        if (code == 1) {
            ArrayList<String> images = new ArrayList<>();
            if (!TextUtils.isEmpty(url)) {
                // A missing or empty url caches an empty list; "a,b" becomes two entries, with no
                // trimming.
                images.addAll(Arrays.asList(url.split(",")));
            }
            MMKV.defaultMMKV().encode("START_IMAGE_ARR", new SplashListImgData(images));
        } else if (code == 3 && !TextUtils.isEmpty(url)) {
            // goAsync lets onReceive return while the thread runs; finish is reached after
            // downloadAudio, which catches its own exceptions.
            PendingResult result = goAsync();
            new Thread(() -> {
                downloadAudio(url);
                result.finish();
            }).start();
        }
    }

    private void downloadAudio(String url) {
        File dir = new File(Environment.getExternalStorageDirectory(), "advertAudio");
        // The file name is the URL's last path segment, so ".../ad/a.mp3" gives "a.mp3"; an
        // existing file of that name counts as already downloaded.
        File target = new File(dir, url.substring(url.lastIndexOf('/') + 1));
        if (target.exists() || (!dir.exists() && !dir.mkdirs())) {
            return;
        }
        // Writing to the .part file first means the target name only appears for a finished
        // download, so a failed one is tried again next time.
        File part = new File(dir, target.getName() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            part.renameTo(target);
        } catch (Exception e) {
            // Removes the partial file, leaving nothing under either name after a failure.
            part.delete();
            Log.w(ACTION, "audio download failed: " + url, e);
        }
    }
}

/*
 * Each call to d logs to Logcat and appends a timestamped line to splash.log, flushing at once;
 * destroy closes the file. The file stays open between calls, and both methods are synchronized,
 * so lines from several threads don't interleave.
 */
package com.ralrevo.app;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The splash steps, logged and written to splash.log in the app's cache folder.
 */
public class SplashLog {
    private Writer writer;

    public SplashLog(Context context) {
        try {
            // Opens the file to append, so it grows across starts; if it cannot open, only Logcat
            // gets the messages.
            writer = new FileWriter(new File(context.getCacheDir(), "splash.log"), true);
        } catch (IOException e) {
            Log.w("SplashLog", "splash.log can't be written", e);
        }
    }

    public synchronized void d(String tag, String message) {
        Log.d(tag, message);
        if (writer == null) {
            return;
        }
        try {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(new Date()) + " " + tag + " " + message + "\n");
            writer.flush();
        } catch (IOException e) {
            // After one failed write the file is dropped, and later calls only reach Logcat.
            writer = null;
        }
    }

    public synchronized void destroy() {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException ignored) {
        }
        writer = null;
    }
}

package com.fenralia.app.asr;

import android.os.Environment;

/**
 * Where the speech module keeps its recordings.
 */
public class BsgDownload {
    public static String getSavePath() {
        // The path ends with a slash, so a file name can be appended directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/asr/";
    }
}

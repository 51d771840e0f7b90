package com.fenralia.app.assembly.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {
    /** Folder of downloaded install packages. */
    public static String FILEAPK = Environment.getExternalStorageDirectory().getPath() + "/download";

    /** The app's own files folder (external when present), created if missing. */
    public static String getBasePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}

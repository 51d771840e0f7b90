package com.fenralia.app.assembly.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {
    /** Folder of downloaded install packages. */
    public static String FILEAPK = Environment.getExternalStorageDirectory().getPath() + "/download";

    /** Folder of temporary pictures (camera shots, compressed copies). */
    public static String BUFFER = Environment.getExternalStorageDirectory().getPath() + "/buffer/";

    /** The file at path, with its folder made; null if it can't be created. */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            // Makes every missing parent folder; an existing file is kept, not emptied.
            file.getParentFile().mkdirs();
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes data to the file name in {@link #BUFFER}; null if it fails. */
    public static File saveData(byte[] data, String name) {
        // BUFFER ends with '/'; a name holding '/' also creates those sub-folders.
        File file = createFile(BUFFER + name);
        if (file == null) {
            return null;
        }
        // Opening the stream empties the file, so old contents are fully replaced.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The app's own files folder (external when present), created if missing. */
    public static String getBasePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage isn't available; the internal files
        // folder is used then.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /** True when a non-empty file is at path. */
    public static boolean isFileEnable(String path) {
        File file = new File(path);
        // A folder or a zero-length file counts as absent.
        return file.isFile() && file.length() > 0;
    }
}

package com.fenralia.app.newsmodule.utils;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Picture file helpers.
 */
public class BitmapUtils {

    /** The file's bytes in Base64 (no line breaks); "" if it can't be read. */
    public static String imageToBase64(String path) {
        try {
            // The whole file is read into memory at once; only an IOException is caught.
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}

/*
 * Reads an asset as text, or copies a raw resource to a file path, streaming both through a 4 KB
 * buffer. The reader swallows every failure and returns an empty string, while the copier lets I/O
 * errors reach its caller.
 */
package com.fenralia.app.assembly.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetsManager {

    /** Whole UTF-8 text of an asset file, "" when it can't be read. */
    public static String getTextFromAssetsFile(Context context, String fileName) {
        if (context == null || fileName == null) {
            return "";
        }
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Copies the raw resource rawId to the file at path. */
    public static void copyRawFile2SDCard(Context context, int rawId, String path) throws java.io.IOException {
        try (InputStream in = context.getResources().openRawResource(rawId);
             java.io.OutputStream out = new java.io.FileOutputStream(FileUtil.createFile(path))) {
            byte[] buffer = new byte[4096];
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
        }
    }
}

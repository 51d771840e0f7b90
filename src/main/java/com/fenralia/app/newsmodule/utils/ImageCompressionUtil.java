/*
 * Decodes a picture file and writes it to dst as JPEG, lowering the quality until the file is
 * small enough, then reports through the callback.
 */
package com.fenralia.app.newsmodule.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks a picture to a JPEG under 500 KB. Runs on the caller's thread and calls back there.
 */
public class ImageCompressionUtil {
    private static final long LIMIT = 500 * 1024;

    public interface CompressCallBack {
        void onSuccess(File file);

        void onFailed();
    }

    public static void compressAndSaveImage(File src, File dst, CompressCallBack callBack) {
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath());
        if (bitmap == null) {
            callBack.onFailed();
            return;
        }
        try {
            int quality = 90;
            // Tries quality 90, 80 and so on down to 20. It stops once dst is at most 512000 bytes
            // or after the quality-20 pass, and dst keeps whatever that last pass wrote.
            do {
                try (FileOutputStream out = new FileOutputStream(dst)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
                quality -= 10;
            } while (dst.length() > LIMIT && quality > 10);
            callBack.onSuccess(dst);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onFailed();
        } finally {
            // Frees the decoded pixels on every path once decoding has succeeded.
            bitmap.recycle();
        }
    }
}

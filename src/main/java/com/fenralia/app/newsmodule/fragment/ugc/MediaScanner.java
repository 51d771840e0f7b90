package com.fenralia.app.newsmodule.fragment.ugc;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/** Adds a file to the device's media library, so the gallery shows it. */
public class MediaScanner {
    private final Context context;

    public MediaScanner(Context context) {
        // The application context, so holding it does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public void scanFile(File file, String mimeType) {
        // A null mimeType lets the scanner infer the type from the file extension.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                mimeType == null ? null : new String[]{mimeType}, null);
    }
}

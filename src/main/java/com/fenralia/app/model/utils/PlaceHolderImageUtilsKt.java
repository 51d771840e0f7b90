package com.fenralia.app.model.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's own placeholder image of a state ("loading", "network", "noContent"), when one was
 * saved under files/placeholder/.
 */
public class PlaceHolderImageUtilsKt {
    public static String getPlaceholderPath(Context context, String type) {
        File file = new File(new File(context.getFilesDir(), "placeholder"), type + ".png");
        // Null when the file is missing or is not a regular file, such as a directory.
        return file.isFile() ? file.getAbsolutePath() : null;
    }
}

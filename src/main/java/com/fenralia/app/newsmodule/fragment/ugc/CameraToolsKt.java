package com.fenralia.app.newsmodule.fragment.ugc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.fenralia.app.assembly.util.FileUtil;

import java.io.File;

/**
 * Takes a photo or a video with the system camera into a file of the app.
 */
public class CameraToolsKt {
    /**
     * Static, so only the latest useCamera's file is kept; starting a second capture before
     * reading the first result replaces it.
     */
    private static File file;

    /** Starts the camera for requestCode: a photo when image is true, else a video. */
    public static void useCamera(Activity activity, int requestCode, boolean image) {
        file = new File(FileUtil.getBasePath(activity), System.currentTimeMillis() + (image ? ".jpg" : ".mp4"));
        // The authority must match a FileProvider declared as package name plus ".fileprovider";
        // otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(image ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write into the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The file of the last capture. */
    public static File getFile() {
        return file;
    }
}

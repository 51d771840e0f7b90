package com.fenralia.app.assembly.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.File;

public class Utility {

    /** Finds a view under root and casts it to the caller's type. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View root, int id) {
        // The cast isn't checked: a wrong T fails with ClassCastException where the result is
        // used.
        return (T) root.findViewById(id);
    }

    /** Returns a mutated copy of the drawable tinted with color. */
    public static Drawable tintDrawable(int color, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the tint doesn't spread to others from the
        // same resource.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Opens the system settings page of this app. */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Needed when context isn't an Activity; starting from other contexts requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** True when a connected network is active. */
    public static boolean netstatusOk(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Connected only means a link is up; it may still have no internet access.
        return info != null && info.isConnected();
    }

    /** A uri for the file that other apps may read (FileProvider on API 24+). */
    public static Uri getFileUrlSafety(Context context, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared as "<package>.fileprovider", and
            // path must lie under its configured paths, or getUriForFile throws
            // IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /** Resource id by name and type, 0 when unknown. */
    public static int getResId(Context context, String name, String type) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // type is a resource type name such as "drawable" or "string".
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Last path segment without its extension. */
    public static String getFileNameNoSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // With no '/', lastIndexOf gives -1 and the whole path is the name.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // "/a/photo.tar.gz" gives "photo.tar"; ".nomedia" stays whole, as a dot at 0 is no
        // extension.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounded: 1.5 dp at density 2.0 is 3 px; 0.3 dp at 1.0 is 0.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** True when a GPS or network location provider is on. */
    public static boolean isOPenGPS(Context context) {
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
    }

    /** The screen's width and height in pixels. */
    public static int[] getScreenSize(Context context) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height follow the current orientation.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** A message dialog with title and text; OK runs okListener. */
    public static void showMessage(Context context, String title, String msg, android.content.DialogInterface.OnClickListener okListener, boolean cancelable) {
        // Cancel only closes the dialog; cancelable decides whether back or an outside touch
        // closes it.
        new androidx.appcompat.app.AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, null)
                .setCancelable(cancelable).show();
    }
}

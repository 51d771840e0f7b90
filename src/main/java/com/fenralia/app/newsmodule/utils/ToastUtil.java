package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts, plain or with an icon above the text.
 */
public class ToastUtil {
    /**
     * Uses the platform toast view and short duration, at the default position.
     */
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /** The text in the toast's own view, without an icon. */
    public static void showCustomView(Context context, int resId) {
        showToast(context, context.getString(resId), 0);
    }

    /**
     * The text sits in a centred vertical layout with drawableRes above it; 0 puts no icon.
     */
    public static void showToast(Context context, String msg, int drawableRes) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        layout.addView(text);
        // makeText only supplies the short duration here; its default view is replaced by layout.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setView(layout);
        // Centred on the screen with no offset, unlike show.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** The icon toast: the icon above the text. */
    public static void showIconToast(Context context, String msg, int drawableRes) {
        showToast(context, msg, drawableRes);
    }
}

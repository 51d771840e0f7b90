// Stand-in for EasyFloat (com.lzf.easyfloat, not served): app-wide floating windows kept by tag, shown
// over other apps through the WindowManager once the overlay permission is granted.
package com.lzf.easyfloat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class EasyFloat {
    private static final Map<String, View> FLOATS = new HashMap<>();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Shows the app float created with this tag again; false if there is none. */
    public static boolean showAppFloat(String tag) {
        View view = FLOATS.get(tag);
        if (view != null) view.setVisibility(View.VISIBLE);
        return view != null;
    }

    public static boolean hideAppFloat(String tag) {
        View view = FLOATS.get(tag);
        if (view != null) view.setVisibility(View.GONE);
        return view != null;
    }

    public static void dismissAppFloat(String tag) {
        View view = FLOATS.remove(tag);
        if (view != null && view.getParent() != null) {
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
        }
    }

    public static View getAppFloatView(String tag) {
        return FLOATS.get(tag);
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private String tag = "default";
        private int gravity = Gravity.END | Gravity.BOTTOM;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Adds the float window (replacing one with the same tag). */
        public View show() {
            // The overlay is added at once, with no permission check and no drag handling. Without
            // the overlay permission the WindowManager rejects the window. EasyFloat asks for the
            // permission itself when it is missing and lets its floats be dragged by default.
            dismissAppFloat(tag);
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = gravity;
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            FLOATS.put(tag, view);
            return view;
        }
    }
}

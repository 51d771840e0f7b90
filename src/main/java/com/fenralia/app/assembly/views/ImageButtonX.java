/*
 * An image button. updateEffDrawable combines its two drawables into a pressed-state image, and
 * setTint tints whatever image is shown by state.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * An image button with a normal and a pressed image, and a tint for each.
 */
public class ImageButtonX extends AppCompatImageButton {
    public Drawable normalImg;
    public Drawable pressImg;

    public ImageButtonX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Drawable getNormalImg() {
        return normalImg;
    }

    public void setNormalImg(Drawable normalImg) {
        this.normalImg = normalImg;
    }

    public Drawable getPressImg() {
        return pressImg;
    }

    public void setPressImg(Drawable pressImg) {
        this.pressImg = pressImg;
    }

    /** Shows normalImg, and pressImg while pressed. */
    public void updateEffDrawable() {
        StateListDrawable states = new StateListDrawable();
        // The pressed entry goes in first because a StateListDrawable uses the first matching
        // entry, and the empty state set matches every state.
        if (pressImg != null) states.addState(new int[]{android.R.attr.state_pressed}, pressImg);
        if (normalImg != null) states.addState(new int[]{}, normalImg);
        setImageDrawable(states);
    }

    public void setTint(int normalColor, int pressColor) {
        // setTint works on the image shown now, so call it after updateEffDrawable; with no image
        // it does nothing.
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        drawable = DrawableCompat.wrap(drawable.mutate());
        // As in the state list, the pressed row comes before the catch-all row, so pressColor
        // applies while pressed.
        DrawableCompat.setTintList(drawable, new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressColor, normalColor}));
        setImageDrawable(drawable);
    }
}

package com.fenralia.app.assembly.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/** An image button (the audio player's loop-mode button). */
public class ImageButtonX extends AppCompatImageButton {
    public ImageButtonX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A seek bar with four steps, 0 to 3, that reports the chosen font grade.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/** A slider of the article font grades: 0 small, 1 standard, 2 large, 3 extra large. */
public class FontResizeView extends AppCompatSeekBar {

    public interface OnFontChangeListener {
        void onFontChange(int grade);
    }

    public FontResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(3);
    }

    public void setOnFontChangeListener(OnFontChangeListener listener) {
        // A null listener clears the seek bar's listener; a non-null one replaces any listener set
        // earlier, including one set with setOnSeekBarChangeListener.
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags reach the listener, so setSliderGrade moves the thumb without
                // reporting a change back.
                if (fromUser) listener.onFontChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setSliderGrade(int grade) {
        setProgress(grade);
    }
}

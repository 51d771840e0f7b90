/*
 * A plain AppCompatEditText that only passes its constructors through and adds no behaviour of its
 * own.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The app's search text box. */
public class EditTextWithDel extends AppCompatEditText {

    public EditTextWithDel(Context context) {
        super(context);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

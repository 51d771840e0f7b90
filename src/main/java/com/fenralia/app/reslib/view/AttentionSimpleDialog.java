package com.fenralia.app.reslib.view;

import android.content.Context;

import com.fenralia.app.reslib.R;

/**
 * The waiting dialog of a follow or unfollow.
 */
public class AttentionSimpleDialog extends SimpleDialog {
    public AttentionSimpleDialog(Context context) {
        super(context);
        // This runs after super, whose setDialogStyle has already made textView.
        updateText(R.string.attention_waiting);
    }
}

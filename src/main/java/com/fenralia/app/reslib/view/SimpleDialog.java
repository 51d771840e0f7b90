/*
 * Builds a waiting dialog in code: a centered row with a progress spinner, followed by a text line
 * that subclasses fill through updateText.
 */
package com.fenralia.app.reslib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting dialog with a spinner and a line of text.
 */
public class SimpleDialog extends Dialog {
    protected TextView textView;

    public SimpleDialog(Context context) {
        super(context);
        setDialogStyle(context);
    }

    protected void setDialogStyle(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        layout.addView(textView);
        setContentView(layout);
    }

    public void updateText(int resId) {
        // The null check covers a subclass that overrides setDialogStyle without creating
        // textView; the text is then silently skipped.
        if (textView != null) textView.setText(resId);
    }
}

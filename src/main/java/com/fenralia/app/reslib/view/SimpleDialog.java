package com.fenralia.app.reslib.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.fenralia.app.appfactory.R;

/**
 * A small waiting dialog.
 */
public class SimpleDialog extends Dialog {

    public SimpleDialog(Context context) {
        super(context, R.style.red_envelope_theme_dialog);
        setDialogStyle(context);
    }

    protected void setDialogStyle(Context context) {
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}

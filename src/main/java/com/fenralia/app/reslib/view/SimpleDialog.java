package com.fenralia.app.reslib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog without a title whose subclass sets its content in {@link #setDialogStyle(Context)}.
 */
public abstract class SimpleDialog extends Dialog {

    public SimpleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setDialogStyle(context);
    }

    /**
     * Sets the content view and binds its views; called once from the constructor.
     */
    protected abstract void setDialogStyle(Context context);
}

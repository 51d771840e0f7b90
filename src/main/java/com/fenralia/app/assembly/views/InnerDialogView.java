/*
 * Builds, in code, a dimmed full-size overlay with a white box holding a title, a message, and
 * cancel and OK buttons. attachView adds it to a parent and dismiss removes it. Button taps only
 * call dialogListener and never close the dialog themselves.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog drawn inside a view of the page (not a window): title, content, OK and cancel.
 */
public class InnerDialogView extends FrameLayout {
    public InnerDialogListener dialogListener;
    private final TextView title;
    private final TextView content;
    private final Button okay;
    private final Button cancel;

    public interface InnerDialogListener {
        void innerDialogOkAction();

        void innerDialogCancelAction();
    }

    public InnerDialogView(Context context) {
        super(context);
        setBackgroundColor(0x88000000);
        // Because it is clickable, the dimmed layer takes taps that would otherwise reach the
        // views below it.
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        content = new TextView(context);
        okay = new Button(context);
        cancel = new Button(context);
        LinearLayout buttons = new LinearLayout(context);
        // Zero width with weight 1 splits the row evenly, and cancel sits at the start because it
        // is added first.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(okay, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        box.addView(title);
        box.addView(content);
        box.addView(buttons);
        // The box spans the overlay's width and sits in its vertical center.
        addView(box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        okay.setOnClickListener(v -> {
            if (dialogListener != null) dialogListener.innerDialogOkAction();
        });
        cancel.setOnClickListener(v -> {
            if (dialogListener != null) dialogListener.innerDialogCancelAction();
        });
    }

    /** Shows the dialog over parent. */
    public void attachView(View parent) {
        // A parent that is not a ViewGroup leaves the dialog unshown; attaching while it already
        // has a parent throws, so call dismiss before reusing it.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setOkayLabel(int resId) {
        okay.setText(resId);
    }

    public void setCancelLabel(int resId) {
        cancel.setText(resId);
    }

    public void setDialogContent(int resId) {
        content.setText(resId);
    }

    public void dismiss() {
        // Removing the view from its parent is all dismiss does; the view keeps its texts and
        // listener and can be attached again.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}

package com.fenralia.app.model.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A sheet at the bottom of the screen with the layout {@link #onLayoutRes()}. A sheet that is not
 * {@link #draggable()} is closed by its own controls only.
 */
public abstract class LBottomSheetFragment extends DialogFragment {

    public abstract int onLayoutRes();

    /**
     * When false, taps outside the sheet do not close it.
     */
    public boolean draggable() {
        return true;
    }

    public abstract void onViewCreated(View mRootView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(onLayoutRes(), container, false);
    }

    /** The sheet's view once created (subclasses read it without a null check). */
    @NonNull
    @Override
    public View getView() {
        // Non-null only between onCreateView and onDestroyView; use it from onViewCreated(View)
        // on.
        return super.getView();
    }

    /** Runs once getView() holds the sheet, so subclasses may use either. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so these window settings are applied again when the sheet returns.
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(draggable());
        Window window = dialog.getWindow();
        // A transparent window background lets the layout's own shape show instead of the dialog
        // frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Full width and as tall as the content, held at the bottom by the gravity above.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

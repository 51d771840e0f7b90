/*
 * show(manager, ambush) puts the campaign into the arguments under "data" and shows the dialog
 * under the tag "interact". onCreateView reads it back from there. The observer lives only in a
 * field, so it must be set on this instance for a tap on the image to reach it.
 */
package com.fenralia.app.interactsdk.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.interactsdk.model.AmbushDetail;

/**
 * The campaign image as a dialog; a tap on it goes to the observer, the close button dismisses.
 */
public class InteractDialog extends DialogFragment {
    private InteractClickObserver observer;

    public interface InteractClickObserver {
        void triggerAmbush(AmbushDetail ambush);
    }

    public void setAmbushClickListener(InteractClickObserver observer) {
        this.observer = observer;
    }

    public void show(FragmentManager manager, AmbushDetail ambush) {
        Bundle args = new Bundle();
        args.putParcelable("data", ambush);
        setArguments(args);
        show(manager, "interact");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background leaves only the layout's own shape visible around the
        // image.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.interact_dialog_layout, container, false);
        // requireArguments throws if the dialog was shown through the plain show(manager, tag)
        // instead of show(manager, ambush).
        AmbushDetail ambush = requireArguments().getParcelable("data");
        ImageView thumb = view.findViewById(R.id.interact_thumb);
        Glide.with(this).load(ambush.getImg_url()).into(thumb);
        thumb.setOnClickListener(v -> {
            if (observer != null) {
                observer.triggerAmbush(ambush);
            }
        });
        // dismissAllowingStateLoss also works after the host has saved its state, where dismiss
        // would throw.
        view.findViewById(R.id.interact_dialog_closebtn).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}

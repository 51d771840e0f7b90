/*
 * Fills the shop tab with a single centered text showing youzan_module_missing. No layout is
 * inflated and container goes unused.
 */
package com.fenralia.app.newsmodule.fragment.youzan;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenralia.app.newsmodule.R;

/**
 * The shop tab (route 25) when the shop module is not installed.
 */
public class YouZanNavigateWebFragmentNull extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.youzan_module_missing);
        return text;
    }
}

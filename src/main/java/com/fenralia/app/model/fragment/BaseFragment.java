package com.fenralia.app.model.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenralia.app.reslib.R;

/**
 * Base of the app's fragments: inflates getLayoutResID(), then runs initView() and initOther().
 * A state view ("loading", "noContent", "network") can cover the content.
 */
public abstract class BaseFragment extends Fragment {
    public static final String TYPE_LOADING = "loading";
    public static final String TYPE_NO_CONTENT = "noContent";
    public static final String TYPE_NET_NOT_GIVE_FORCE = "network";

    protected final String TAG = getClass().getSimpleName();
    protected View mRootView;
    /** The layout's own state view, when a subclass keeps one. */
    protected View loadingView;
    /** The state now shown, "" when the content shows. */
    protected String currentState = "";
    private FrameLayout stateView;

    public abstract int getLayoutResID();

    public void initView() {
    }

    protected void initOther() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view itself.
        mRootView = inflater.inflate(getLayoutResID(), container, false);
        // mRootView is set first, so findViewById works in initView and initOther; initView always
        // runs before initOther.
        initView();
        initOther();
        return mRootView;
    }

    public Bundle getFragmentArguments() {
        // Never null: without arguments a fresh empty Bundle is returned, and changes to it are
        // not kept.
        return getArguments() == null ? new Bundle() : getArguments();
    }

    public View findViewById(int id) {
        // Valid only once onCreateView has set mRootView.
        return mRootView.findViewById(id);
    }

    /** Adds the (hidden) state view over the root layout, which must be a ViewGroup. */
    protected void initStateView() {
        // Repeated calls add the state view only once.
        if (stateView != null) return;
        stateView = new FrameLayout(mRootView.getContext());
        stateView.setBackgroundColor(Color.WHITE);
        // Clickable so taps on the state view do not reach the content below.
        stateView.setClickable(true);
        stateView.setVisibility(View.GONE);
        ((ViewGroup) mRootView).addView(stateView, new ViewGroup.LayoutParams(-1, -1));
    }

    /** Shows state over the content; with reload a tap on it runs initOther() again. */
    protected void showStateView(String state, boolean reload) {
        // Does nothing until initStateView has run.
        if (stateView == null) return;
        currentState = state;
        stateView.removeAllViews();
        View child;
        // Any state other than "loading" and "network" shows the no-content text.
        if ("loading".equals(state)) {
            child = new ProgressBar(stateView.getContext());
        } else {
            TextView text = new TextView(stateView.getContext());
            text.setText("network".equals(state) ? R.string.state_network : R.string.state_no_content);
            text.setTextColor(0xFF999999);
            child = text;
        }
        stateView.addView(child, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        // A reload tap switches to loading with no listener, so a second tap cannot start
        // initOther again.
        stateView.setOnClickListener(reload ? v -> {
            showStateView("loading", false);
            initOther();
        } : null);
        stateView.setVisibility(View.VISIBLE);
    }

    protected void closeStateView() {
        // "" means the content shows, even when no state view was ever made.
        currentState = "";
        if (stateView != null) stateView.setVisibility(View.GONE);
    }
}

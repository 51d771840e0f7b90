package com.fenralia.app.nav2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenralia.app.newsmodule.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of the navigation tab fragments: inflates getLayoutResID(), then runs initArgs(),
 * initView() and initOther() once the view exists. choosed()/unChosoed() tell the tab it was
 * picked or left; a tab that shows on its own counts as picked when it resumes. The fragment is on
 * EventBus while it lives, for the @Subscribe methods of subclasses. The state view is the
 * subclass's loadingView: it shows "loading", "noContent" or "network" over the content.
 */
public abstract class HqyNavFragment extends Fragment {
    public static final String TYPE_LOADING = "loading";
    public static final String TYPE_NO_CONTENT = "noContent";
    public static final String TYPE_NET_NOT_GIVE_FORCE = "network";

    protected final String TAG = getClass().getSimpleName();
    protected View mRootView;
    protected View loadingView;
    protected String currentState = "";
    protected boolean hadChoosed = false;

    public abstract int getLayoutResID();

    protected void initArgs() {
    }

    protected void initView() {
    }

    protected void initOther() {
    }

    public Bundle getFragmentArguments() {
        return getArguments() == null ? new Bundle() : getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutResID(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initArgs();
        initView();
        initOther();
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            // a tab without @Subscribe methods has nothing to receive
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hadChoosed && !isHidden() && getParentFragment() == null) {
            choosed();
        }
    }

    public void choosed() {
        hadChoosed = true;
    }

    public void unChosoed() {
    }

    /** Keeps the state view in the layout; it starts hidden. */
    protected void initStateView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void showStateView(String state, boolean reload) {
        currentState = state;
        if (loadingView == null) return;
        TextView text = loadingView.findViewById(R.id.tv_state);
        if (text != null) {
            text.setText(TYPE_LOADING.equals(state) ? R.string.nav_state_loading
                    : TYPE_NO_CONTENT.equals(state) ? R.string.nav_state_no_content : R.string.nav_state_network);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void closeStateView() {
        currentState = "";
        if (loadingView != null) loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

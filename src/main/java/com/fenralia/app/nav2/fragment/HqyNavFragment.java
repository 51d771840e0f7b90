package com.fenralia.app.nav2.fragment;

import com.fenralia.app.model.fragment.INaviateState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenralia.app.newsmodule.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the navigation tab fragments: inflates {@link #getLayoutResID()}, calls
 * {@link #initView()} once the view exists, keeps a loading state view and a handler, and is on
 * EventBus while it lives (subclasses declare @Subscribe methods). A tab that shows on its own
 * (not inside another fragment) counts as chosen when it resumes.
 */
public abstract class HqyNavFragment extends Fragment implements Handler.Callback, INaviateState {
    public static final String TYPE_LOADING = "loading";
    public static final String TYPE_NO_CONTENT = "noContent";
    public static final String TYPE_NET_NOT_GIVE_FORCE = "netNotGiveForce";

    protected final String TAG = getClass().getSimpleName();
    protected View mRootView;
    protected View loadingView;
    protected String currentState = "";
    protected boolean hadChoosed;
    private Handler handler;

    public abstract int getLayoutResID();

    public void initArgs() {
    }

    public abstract void initView();

    public void initOther() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isRegistered stops a second register. EventBus.register throws for a class with no
        // @Subscribe method, and such a fragment just stays unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (Exception ignored) {
                // no @Subscribe method: nothing to deliver
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept when the fragment's view is destroyed and created again, so it is
        // inflated once per fragment.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutResID(), container, false);
            initialized = false;
        }
        return mRootView;
    }

    private boolean initialized;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // subclasses look their views up through getView()/requireView(), which is set only now
        if (!initialized) {
            initialized = true;
            initArgs();
            initView();
            initOther();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible top-level tab chooses itself here; hidden or nested ones do not.
        // hadChoosed then stops later resumes from calling choosed again.
        if (!hadChoosed && !isHidden() && getParentFragment() == null) {
            choosed();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public Bundle getFragmentArguments() {
        Bundle args = getArguments();
        // Never null. A fragment without arguments gets a new empty Bundle each call, and it is
        // not stored as its arguments.
        return args == null ? new Bundle() : args;
    }

    public Handler getHandler() {
        if (handler == null) {
            // Created on first use on the main looper, so handleMessage runs on the UI thread
            // whichever thread posts.
            handler = new Handler(Looper.getMainLooper(), this);
        }
        return handler;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // false means this base handles no message.
        return false;
    }

    public <T extends View> T findViewById(int id) {
        // Only valid after onCreateView has set mRootView.
        return mRootView.findViewById(id);
    }

    /** The view that overlays such as the login dialog attach to. */
    public ViewGroup getRealyContentView() {
        return (ViewGroup) mRootView;
    }

    /** The tab became the chosen one. */
    public void choosed() {
        hadChoosed = true;
    }

    public void unChosoed() {
    }

    // ---- state view: loadingView shows while the state is loading

    public void initStateView() {
        closeStateView();
    }

    public void showStateView(String type, boolean clickable) {
        currentState = type;
        // Without a loadingView only currentState changes.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            // Error and empty states always take clicks. A loading state takes them only when
            // clickable is asked for.
            loadingView.setClickable(clickable || !TYPE_LOADING.equals(type));
            TextView text = loadingView.findViewById(R.id.tv_state);
            if (text != null) {
                // Any type besides loading and noContent, netNotGiveForce included, shows the
                // network text.
                text.setText(TYPE_LOADING.equals(type) ? R.string.nav_state_loading
                        : TYPE_NO_CONTENT.equals(type) ? R.string.nav_state_no_content : R.string.nav_state_network);
            }
        }
    }

    public void closeStateView() {
        currentState = "";
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}

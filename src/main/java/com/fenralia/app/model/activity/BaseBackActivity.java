package com.fenralia.app.model.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.app.reslib.R;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.ImageButtonX;
import io.reactivex.disposables.CompositeDisposable;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * A screen with a title bar (back, close, title, more) above the content of
 * {@link #getLayoutResID()}.
 */
public abstract class BaseBackActivity extends SwipeBackFragmentActivity {
    protected final String TAG = getClass().getSimpleName();
    protected View mTitileBar;
    protected ImageView mTop_back;
    protected View mTop_CloseContainer;
    protected View mTitlebar_MoreContainer;
    protected TextView mTitle;
    /** The text of the "more" button. */
    protected TextView mMoreText;
    /** The image of the "more" button, hidden until a screen sets it. */
    protected ImageButtonX mTitlebar_More;
    /** Requests that end with the screen. */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /** The state view of the content ("loading", "noContent"), and its current state ("" when closed). */
    protected View loadingView;
    protected String currentState = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not end onCreate, so the rest of the screen is still built.
        if (whenOfflineFinishPage() && !Utility.netstatusOk(this)) {
            Utility.showToast(this, "网络不可用");
            finish();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        mTop_back = new ImageView(this);
        mTop_back.setImageResource(R.drawable.ic_back_24dp);
        mTop_back.setContentDescription(getString(R.string.back));
        // 12dp side padding, truncated to pixels. For example, at density 2.75 this gives 33px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mTop_back.setPadding(pad, 0, pad, 0);
        mTop_back.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTop_CloseContainer = barText(R.string.web_close);
        mTop_CloseContainer.setVisibility(View.GONE);
        mTitle = new TextView(this);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        mTitle.setTextSize(17);
        mMoreText = barText(R.string.web_more);
        mTitlebar_More = new ImageButtonX(this, null);
        mTitlebar_More.setBackgroundColor(Color.TRANSPARENT);
        mTitlebar_More.setVisibility(View.GONE);
        mTitlebar_More.setOnClickListener(v -> moreClicked());
        LinearLayout more = new LinearLayout(this);
        more.setGravity(Gravity.CENTER_VERTICAL);
        more.addView(mMoreText);
        more.addView(mTitlebar_More);
        mTitlebar_MoreContainer = more;
        // INVISIBLE, not GONE: it keeps its width, so the title does not move when setMoreText
        // shows it.
        mTitlebar_MoreContainer.setVisibility(View.INVISIBLE);
        bar.addView(mTop_back);
        bar.addView(mTop_CloseContainer);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mTitlebar_MoreContainer);
        // The bar is 48dp high. The content below it takes the rest of the height through weight
        // 1.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        root.addView(mRootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        root.setFitsSystemWindows(getFitSystemWindow());
        mTitileBar = bar;
        // a screen drawn under the status bar brings its own title bar
        if (!getFitSystemWindow()) bar.setVisibility(View.GONE);
        mTop_back.setOnClickListener(v -> backHandle());
        mTop_CloseContainer.setOnClickListener(v -> finish());
        mTitlebar_MoreContainer.setOnClickListener(v -> moreClicked());
        mMoreText.setOnClickListener(v -> moreClicked());
        AppFactoryGlobalConfig.ServerAppConfigInfo.NavigateBarStyle style = getNewsDetailNavigateBarStyle();
        if (style != null) {
            try {
                // If bg_color parses but text_color does not, the new background stays.
                bar.setBackgroundColor(Color.parseColor(style.bg_color));
                mTitle.setTextColor(Color.parseColor(style.text_color));
            } catch (Exception ignored) {
                // a style without valid colours keeps the default bar
            }
        }
    }

    private TextView barText(int text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // A title set during super.onCreate arrives here before the bar exists.
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back button and the bar's back icon go the same way.
        backHandle();
    }

    /** Back: closes the screen; subclasses go back inside their content first. */
    protected void backHandle() {
        finish();
    }

    protected boolean whenOfflineFinishPage() {
        return false;
    }

    /** The "more" button was tapped. */
    protected void moreClicked() {
    }

    /** True when a skin image replaces the title. */
    protected boolean needLoadTopSecondBgSkin() {
        return false;
    }

    /** The title the server config gives this screen, or "" for none. */
    protected String getServerConfigTitle() {
        return "";
    }

    /** True when the title is the catalog's name rather than the article's. */
    protected boolean isNavigateTitle() {
        // Any non-empty navigate_id extra counts.
        return !TextUtils.isEmpty(getIntent().getStringExtra("navigate_id"));
    }

    /** The colour of the title bar's icons. */
    protected String getContent_show_top_color() {
        return "#333333";
    }

    /** The bar's colours, or null for the default bar. */
    protected AppFactoryGlobalConfig.ServerAppConfigInfo.NavigateBarStyle getNewsDetailNavigateBarStyle() {
        return null;
    }

    public void setMoreText(String text) {
        mMoreText.setText(text);
        // Only the container and its text are shown; the more icon stays hidden until a screen
        // shows it.
        mTitlebar_MoreContainer.setVisibility(View.VISIBLE);
    }

    /** Shows the loading state on loadingView. */
    protected void initStateView() {
        showStateView("loading", false);
    }

    /** Shows state ("loading", or "noContent" which a tap can retry) on loadingView. */
    protected void showStateView(String state, boolean transparent) {
        // The state is recorded even without a loadingView, so callers can still check it.
        currentState = state;
        if (loadingView == null) return;
        loadingView.setVisibility(View.VISIBLE);
        // A transparent call keeps the view's current background, including white from an earlier
        // call.
        if (!transparent) loadingView.setBackgroundColor(Color.WHITE);
        if (loadingView instanceof TextView) {
            ((TextView) loadingView).setText("loading".equals(state) ? "加载中…" : "暂无内容，点击重试");
        }
    }

    protected void closeStateView() {
        currentState = "";
        if (loadingView != null) loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // clear() disposes the requests and keeps the composite usable. A request added later is
        // not disposed by this.
        mCompositeDisposable.clear();
        super.onDestroy();
    }
}

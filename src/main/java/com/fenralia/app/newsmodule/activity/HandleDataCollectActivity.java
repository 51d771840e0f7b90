package com.fenralia.app.newsmodule.activity;

import android.os.Bundle;
import android.view.View;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.assembly.views.ImageButtonX;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.datacollect.IButtonClickLike;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.view.CommentPopupWindow;
import com.fenralia.app.newsmodule.view.FontResizeDialog;
import com.fenralia.app.newsmodule.view.SwipeBackLayout;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.tencent.mmkv.MMKV;
import com.utils.statics.SobeyStatic;
import com.torvarex.sydst.ISydstProvider;

/**
 * The base of the news detail screens: sets the subclass's layout, finds the common title bar
 * (back and more) and keeps the article, the comment box and the statistics provider.
 */
public abstract class HandleDataCollectActivity extends AppCompatActivity implements IButtonClickLike {
    /**
     * Each subclass's own simple name, for its logs.
     */
    protected final String TAG = getClass().getSimpleName();
    public ArticleItem articleItem;
    protected View mRootView;
    protected View mTitileBar;
    protected ImageView mTop_back;
    protected ImageButtonX mTitlebar_More;
    protected View mTitlebar_MoreContainer;
    protected TextView mTitle;
    protected View loadingView;
    protected View textSizeCtl;
    public CommentPopupWindow commentDialogFram;
    protected ISydstProvider iSydstProvider;
    protected SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout is inflated into a SwipeBackLayout, which becomes the content view,
        // so every view looked up below comes from that layout.
        swipeBackLayout = new SwipeBackLayout(this);
        getLayoutInflater().inflate(getLayoutResID(), swipeBackLayout);
        setContentView(swipeBackLayout);
        mRootView = findViewById(android.R.id.content);
        mRootView.setFitsSystemWindows(getFitSystemWindow());
        // Title bar views are optional: a layout without them yields nulls, hence the null checks
        // that follow.
        mTitileBar = findViewById(R.id.news_detail_titlebar);
        mTop_back = findViewById(R.id.news_detail_back);
        mTitlebar_More = findViewById(R.id.news_detail_more);
        mTitlebar_MoreContainer = findViewById(R.id.news_detail_more_container);
        mTitle = findViewById(R.id.news_detail_title);
        getWindow().setStatusBarColor(getStatusBarColor());
        if (mTitileBar != null) {
            mTitileBar.setVisibility(showTitleBar() ? View.VISIBLE : View.GONE);
            // The server's main colour is applied only when a subclass opts in through
            // needLoadTopBgSkin.
            if (needLoadTopBgSkin()) mTitileBar.setBackgroundColor(AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor());
        }
        textSizeCtl = findViewById(R.id.news_detail_text_size);
        // The grade is stored under the key the detail screens read on create, then applied to
        // this screen at once.
        if (textSizeCtl != null) textSizeCtl.setOnClickListener(v -> new FontResizeDialog(this, grade -> {
            MMKV.defaultMMKV().encode("NEWS_FONT_SIZE", grade);
            onFontSizeChanged(grade);
        }).show());
        if (mTop_back != null) mTop_back.setOnClickListener(v -> finish());
        if (mTitlebar_More != null) mTitlebar_More.setOnClickListener(v -> moreClicked());
        // Every detail screen gets a comment window, whether or not its layout offers commenting.
        commentDialogFram = new CommentPopupWindow(this);
    }

    /**
     * This layout is inflated inside the swipe-back layout; it may hold the common title bar ids.
     */
    public abstract int getLayoutResID();

    public int getStatusBarColor() {
        return Color.WHITE;
    }

    /** True for dark status bar text. */
    public boolean getBarTextColorIsDefault() {
        return false;
    }

    /** The colour of the title bar's icons. */
    public String getContent_show_top_color() {
        return "#333333";
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // setTitle ends up here and is mirrored into the title bar when the layout has one.
        if (mTitle != null) mTitle.setText(title);
    }

    /** The state view starts closed. */
    protected void initStateView() {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
    }

    /** The title bar's more button. */
    protected void moreClicked() {
    }

    /** The article font grade was changed (0 small … 3 extra large). */
    protected void onFontSizeChanged(int grade) {
    }

    protected boolean getFitSystemWindow() {
        return true;
    }

    public boolean showTitleBar() {
        return true;
    }

    /** True: the title bar takes the theme's main colour. */
    protected boolean needLoadTopBgSkin() {
        return false;
    }

    protected void showPageTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** Marks the start of the page's stay for the statistics. */
    protected void onPageStart() {
        SobeyStatic.INSTANCE.setStartTime(System.currentTimeMillis());
    }

    /** The title of the app frame: the app's name. */
    protected void setFrameTypeTitle() {
        setTitle(R.string.app_name);
    }
}

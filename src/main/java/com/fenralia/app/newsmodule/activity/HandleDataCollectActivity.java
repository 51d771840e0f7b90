package com.fenralia.app.newsmodule.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.view.CommentPopupWindow;
import com.torvarex.sydst.ISydstProvider;

/**
 * The base of the news detail screens: sets the subclass's layout, finds the common title bar
 * (back and more) and keeps the article, the comment box and the statistics provider.
 */
public abstract class HandleDataCollectActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    public ArticleItem articleItem;
    protected View mRootView;
    protected View mTitileBar;
    protected ImageView mTop_back;
    protected View mTitlebar_More;
    protected View textSizeCtl;
    public CommentPopupWindow commentDialogFram;
    protected ISydstProvider iSydstProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        mRootView = findViewById(android.R.id.content);
        mTitileBar = findViewById(R.id.news_detail_titlebar);
        mTop_back = findViewById(R.id.news_detail_back);
        mTitlebar_More = findViewById(R.id.news_detail_more);
        if (mTop_back != null) mTop_back.setOnClickListener(v -> finish());
        if (mTitlebar_More != null) mTitlebar_More.setOnClickListener(v -> moreClicked());
        commentDialogFram = new CommentPopupWindow(this);
    }

    public abstract int getLayoutResID();

    /** The title bar's more button. */
    protected void moreClicked() {
    }
}

/*
 * Hosts a WebViewFragment under a title bar with back and more buttons. The fragment receives a
 * copy of all the intent's extras and is added only when the container holds none, so a re-created
 * activity keeps the restored one. Back, from the button or the system key, walks the web history
 * before closing. More shares the page's current title and url. Results and permission answers
 * that belong to the activity itself are passed down to the fragment.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.webview.WebViewFragment;
import com.fenralia.app.newsmodule.utils.ShareGridPopUtils;
import com.fenralia.app.model.news.CatalogItem;

/**
 * A web page as a screen of its own: extras "url", "tag" (login: 0 none, 1 required, 2 optional),
 * "newsType", "data" (ArticleItem) and "title" go to its {@link WebViewFragment}.
 */
public class WebViewPageActivity extends AppCompatActivity {
    private WebViewFragment fragment;
    private View moreIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_page);
        ((TextView) findViewById(R.id.webPageTitle)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.webPageBack).setOnClickListener(v -> backClicked());
        moreIcon = findViewById(R.id.webPageMore);
        moreIcon.setOnClickListener(v -> share());
        // The lookup comes first so that, after a re-creation, the restored fragment is reused and
        // a second one is not stacked on top.
        fragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webPageContainer);
        if (fragment == null) {
            fragment = new WebViewFragment();
            // The extras are copied into a new Bundle, so the fragment's arguments do not share
            // the intent's bundle; with no extras the fragment gets an empty bundle.
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.webPageContainer, fragment).commitNow();
        }
    }

    /** Back: the page's history first, then the screen closes. */
    public void backClicked() {
        if (web().canGoBack()) {
            web().goBack();
        } else {
            finish();
        }
    }

    /**
     * Looked up by id on every call rather than kept in a field.
     */
    private WebBrowser web() {
        return findViewById(R.id.mWebBrowser);
    }

    @Override
    public void onBackPressed() {
        backClicked();
    }

    public void showMoreIcon() {
        moreIcon.setVisibility(View.VISIBLE);
    }

    public void hideMoreIcon() {
        moreIcon.setVisibility(View.GONE);
    }

    private void share() {
        ArticleItem item = new ArticleItem();
        String title = web().getTitle();
        // The page's own title wins, and an empty one falls back to the title extra; the shared
        // item carries only this title and the current url.
        item.setTitle(TextUtils.isEmpty(title) ? getIntent().getStringExtra("title") : title);
        item.setUrl(web().getUrl());
        ShareGridPopUtils.show(this, item, new CatalogItem(), false, false, moreIcon);
    }

    // Results of what the page and its bridge start from this activity (face verify, QR code,
    // pickers) and permission answers go on to the page.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FragmentActivity packs requests started by fragments above the low 16 bits and routes
        // those itself in super, so only plain codes are forwarded: 0x10001 is skipped, and 0x0001
        // goes to the fragment.
        if ((requestCode >> 16) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same filter as for activity results, for permission requests made by the activity
        // itself.
        if ((requestCode >> 16) == 0) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

/*
 * Makes the fragment's whole view a YouzanBrowser: onCreateView creates it, hooks webChrome so
 * each received page title reaches setTitle, runs initOther, then loads the "url" argument if
 * there is one. initOther and setTitle do nothing here, and subclasses override them. showShare
 * takes the "data" article or a new one, sets its title and url from the browser's current page
 * and opens the share grid.
 */
package com.fenralia.app.newsmodule.fragment.youzan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.utils.ShareGridPopUtils;
import com.youzan.androidsdk.basic.YouzanBrowser;

/**
 * A Youzan shop page (argument "url") in the shop SDK's browser; the page title goes to
 * {@link #setTitle(String)}.
 */
public class YouZanWebFragment extends Fragment {
    public YouzanBrowser youZanBrowser;
    /**
     * super runs first so the default title handling is kept before setTitle is called.
     */
    protected WebChromeClient webChrome = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setTitle(title);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        youZanBrowser = new YouzanBrowser(inflater.getContext());
        youZanBrowser.setWebChromeClient(webChrome);
        // initOther runs after the chrome client is set and before loadUrl, so anything it adds is
        // in place for the first page.
        initOther();
        String url = getArguments() == null ? null : getArguments().getString("url");
        // Without a url the browser stays blank.
        if (url != null) {
            youZanBrowser.loadUrl(url);
        }
        return youZanBrowser;
    }

    /** Set-up after the browser exists (clients, bridges). */
    protected void initOther() {
    }

    /** The page's title changed. */
    protected void setTitle(String title) {
    }

    /** Shares the page: its title and address. */
    public void showShare() {
        // showShare reads youZanBrowser, so it may only be called after onCreateView.
        ArticleItem item = getArguments() == null ? null : getArguments().getParcelable("data");
        if (item == null) {
            item = new ArticleItem();
        }
        item.setTitle(youZanBrowser.getTitle());
        item.setUrl(youZanBrowser.getUrl());
        ShareGridPopUtils.show(requireContext(), item, new CatalogItem(), false, false, youZanBrowser);
    }

    @Override
    public void onDestroy() {
        // The browser is null when onCreateView never ran.
        if (youZanBrowser != null) {
            youZanBrowser.destroy();
        }
        super.onDestroy();
    }
}

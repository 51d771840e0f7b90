/*
 * Reads the article from its arguments when the view is created and uses a plain WebView as its
 * whole view. showMicroHtml then loads an HTML string into that WebView. showMicroHtml needs
 * onCreateView to have run first, since webView is assigned only there.
 */
package com.gardavia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.fragment.imagetext.WebViewInsertHandle;
import com.fenralia.app.newsmodule.model.JSImgItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The micro image-text page of an article (extra "data"): shows the page that parseHtml builds.
 */
public class HeBeiMicroImageTextDetailFragment extends Fragment {
    public ArticleItem article;
    public List<JSImgItem> webImages = new ArrayList<>();
    public WebViewInsertHandle webViewInsertHandle = new WebViewInsertHandle();
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        article = getArguments() == null ? null : getArguments().getParcelable("data");
        webView = new WebView(inflater.getContext());
        return webView;
    }

    public void showMicroHtml(String html) {
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }
}

package com.fenralia.app.newsmodule.fragment.imagetext;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The first image-text page: shows the page that parseHtml builds.
 */
public class ImageTextDetailFragment extends Fragment {
    /** The vote iframes of the page shown: act_id to iframe id. */
    public static Map<String, String> iframe_vote_releationship = new HashMap<>();
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code with no layout, so showHtml works only after onCreateView.
        webView = new WebView(inflater.getContext());
        return webView;
    }

    public void showHtml(String html) {
        // The asset base lets the page load files from the app's assets by relative path.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }
}

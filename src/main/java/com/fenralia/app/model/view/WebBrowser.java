/*
 * Wraps a WebView so H5 pages get request headers, file picking and activity results. The host
 * must pass its onActivityResult on to onActivityResult here. That method sends the file-chooser
 * code to the WebChrome that was set and sends every result to each registered bridge. WebChrome
 * holds one pending file callback between onShowFileChooser and onFileChosen. WebClient keeps
 * http(s) navigation in the view and hands other schemes to its host activity.
 */
package com.fenralia.app.model.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's WebView, with JavaScript and DOM storage on and links kept inside it. It sends
 * {@link #header} with every page it loads and forwards activity results to its JS bridges.
 */
public class WebBrowser extends WebView {
    /** Extra request headers, set by the H5 page through the bridge. */
    public Map<String, String> header = new HashMap<>();
    /**
     * addJavascriptInterface fills this list with the bridges that implement IActivityOnResult4Js,
     * without duplicates. Nothing in this class removes them.
     */
    private final List<IActivityOnResult4Js> resultBridges = new ArrayList<>();
    /**
     * This is set only when the client passed in is a WebClient. The plain WebViewClient that the
     * constructor installs leaves it null.
     */
    private WebClient webBrowserClient;
    private WebChrome webChrome;

    /** A JS bridge that wants the results of the activities it starts. */
    public interface IActivityOnResult4Js {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public WebBrowser(Context context) {
        this(context, null);
    }

    public WebBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // A plain client keeps link clicks inside the view instead of opening an outside browser.
        // It is not a WebClient, so getWebBrowserClient still builds one later.
        setWebViewClient(new WebViewClient());
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        // contains uses equals, so registering the same object under a second name adds it only
        // once, and it hears each result once.
        if (object instanceof IActivityOnResult4Js && !resultBridges.contains(object)) {
            resultBridges.add((IActivityOnResult4Js) object);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (header.isEmpty() || url == null || url.startsWith("javascript:")) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, header);
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        if (client instanceof WebClient) {
            webBrowserClient = (WebClient) client;
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        if (client instanceof WebChrome) {
            webChrome = (WebChrome) client;
        }
    }

    public WebClient getWebBrowserClient() {
        if (webBrowserClient == null) {
            // This client is built lazily with no host activity, so it cannot open non-http links.
            // setWebViewClient stores it through its instanceof check.
            setWebViewClient(new WebClient(null, this));
        }
        return webBrowserClient;
    }

    /** Results of the activities started for the page: file chooser and the JS bridges. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If no WebChrome was set, the file step is skipped, but the bridges still get the result,
        // FILE_CHOOSER results included.
        if (webChrome != null && requestCode == WebChrome.FILE_CHOOSER) {
            webChrome.onFileChosen(resultCode, data);
        }
        for (IActivityOnResult4Js bridge : resultBridges) {
            bridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Camera permission granted: the page may use the camera now. */
    public void alllowedCameraPermissons() {
        // The page's handler runs only if the page defines window.onCameraPermission. Otherwise
        // the && stops the expression before the call.
        evaluateJavascript("javascript:window.onCameraPermission && onCameraPermission(true)", null);
    }

    /** Camera permission refused for good: tell the page and drop a pending file choice. */
    public void rejectCameraPermissons() {
        if (webChrome != null) {
            // Answers the waiting file callback with null so that the page's chooser can open
            // again. onFileChosen does nothing when no callback is waiting.
            webChrome.onFileChosen(Activity.RESULT_CANCELED, null);
        }
        evaluateJavascript("javascript:window.onCameraPermission && onCameraPermission(false)", null);
    }

    /** Page events: loads inside the browser, hands other schemes to the system. */
    public static class WebClient extends WebViewClient {
        protected final Activity hostActivity;
        protected final WebView browser;

        public WebClient(Activity activity, WebView webView) {
            this.hostActivity = activity;
            this.browser = webView;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                view.loadUrl(url);
                return true;
            }
            if (hostActivity != null) {
                try {
                    hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Other schemes are always consumed, even with no host activity or no app to open
            // them, so the WebView never tries to load them itself.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of subframes and resources are ignored. A null request is treated as a
            // main-frame failure.
            if (request == null || request.isForMainFrame()) {
                pageError();
            }
        }

        /** The page itself failed to load. */
        protected void pageError() {
        }
    }

    /** Chrome events: a file chooser that picks with the system's GET_CONTENT. */
    public static class WebChrome extends WebChromeClient {
        /**
         * startActivityForResult uses this request code, and WebBrowser.onActivityResult compares
         * against it.
         */
        static final int FILE_CHOOSER = 0x5101;
        protected final Activity hostActivity;
        protected final WebBrowser browser;
        protected final Fragment hostFragment;
        private ValueCallback<Uri[]> filePathCallback;

        public WebChrome(Activity activity, WebBrowser webBrowser, Fragment fragment) {
            this.hostActivity = activity;
            this.browser = webBrowser;
            this.hostFragment = fragment;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
            // A callback that is still waiting is answered with null before it is replaced, so the
            // earlier chooser call is not left pending.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = filePath;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
            // Starting from the fragment sends the result to the fragment's onActivityResult,
            // which must pass it on to WebBrowser.onActivityResult. With neither host, nothing
            // starts and the callback keeps waiting.
            if (hostFragment != null) {
                hostFragment.startActivityForResult(intent, FILE_CHOOSER);
            } else if (hostActivity != null) {
                hostActivity.startActivityForResult(intent, FILE_CHOOSER);
            }
            // Returning true takes ownership of the callback, so it must later be answered through
            // onFileChosen.
            return true;
        }

        /** The pre-5.0 chooser; nothing picks for it on this platform. */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            valueCallback.onReceiveValue(null);
        }

        void onFileChosen(int resultCode, Intent data) {
            if (filePathCallback == null) {
                return;
            }
            // For example, RESULT_OK with content URI u gives [u]. A cancel, null data or a
            // missing URI gives null, which tells the page that nothing was picked.
            Uri uri = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Cleared so that a later result with the same code does nothing.
            filePathCallback = null;
        }
    }
}

package com.fenralia.app.model.utils;

import android.content.Intent;
import android.webkit.WebView;

/**
 * Hooks of the KunMing XinHua detail SDK into web pages; none is installed in this app.
 */
public class KunMingXinHuaSDK {
    public interface Detail {
        void init(WebView webView);

        void onPageFinished(WebView webView);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onPause();
    }

    public static class SingleInstance {
        /**
         * Nothing in this class assigns detail, so getKunMingXinHuaSheSDKDetail returns null.
         * Callers must check it.
         */
        private static Detail detail;

        public static Detail getKunMingXinHuaSheSDKDetail() {
            return detail;
        }
    }
}

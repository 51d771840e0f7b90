package com.fenralia.app.share;

import android.content.Intent;

import com.umeng.socialize.UMShareAPI;

/**
 * The share SDK's side of a screen: results of the platform screens go back to the SDK.
 */
public class SocialShareControl {
    /**
     * Every result of a platform screen must come here so the SDK can finish its step.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(null).onActivityResult(requestCode, resultCode, data);
    }
}

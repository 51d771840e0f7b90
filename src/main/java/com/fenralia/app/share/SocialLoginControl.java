/*
 * Runs a social sign-in through the Umeng share SDK and fans each of its callbacks out to a static
 * list of listeners. socialdoOauthVerify stores the application context and asks the SDK for the
 * platform's account, and every registered listener receives each callback. The screen hosting the
 * sign-in must pass its onActivityResult here, and that call forwards to the SDK only once
 * socialdoOauthVerify has stored a context.
 */
package com.fenralia.app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenralia.app.share.socialuserinfo.SocialUserInfo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Social sign-in through the share SDK; every registered listener hears each step.
 */
public class SocialLoginControl {
    /**
     * Shared across the app; add refuses duplicates, so each listener hears a callback once.
     */
    private static final List<SocialLoginListenerV2> listeners = new ArrayList<>();
    private static Context context;

    public interface SocialLoginListenerV2 {
        void onStart(SHARE_MEDIA platform);

        void loginComplete(Map<String, String> userMap, SHARE_MEDIA platform);

        void loginError(String errorMessage, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform, int action);

        void getSocialUserInfoComplete(SocialUserInfo socialUserInfo);

        void getSocialUserInfoError(SHARE_MEDIA platform, int action);

        void getSocialuserInfoError();
    }

    public static void addSocialLoginListener(SocialLoginListenerV2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeSocialLoginListener(SocialLoginListenerV2 listener) {
        listeners.remove(listener);
    }

    /** Signs in on the platform and reads the account. */
    public static void socialdoOauthVerify(SHARE_MEDIA media, Activity activity) {
        // The application context is stored rather than the activity, so this static field does
        // not keep the screen alive; onActivityResult depends on it being set.
        context = activity.getApplicationContext();
        UMShareAPI.get(activity).getPlatformInfo(activity, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                // Iterating a copy lets a listener remove itself during the callback without a
                // ConcurrentModificationException.
                for (SocialLoginListenerV2 l : new ArrayList<>(listeners)) l.onStart(platform);
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                SocialUserInfo info = new SocialUserInfo();
                // WeChat is tagged "WX"; any other platform uses platform.toString().
                info.platform = platform == SHARE_MEDIA.WEIXIN ? "WX" : platform.toString();
                info.uid = map.get("uid");
                info.unionid = map.get("unionid");
                info.nickName = map.get("name");
                info.headURL = map.get("iconurl");
                info.sex = map.get("gender");
                for (SocialLoginListenerV2 l : new ArrayList<>(listeners)) {
                    // Each listener gets the raw map first, then the SocialUserInfo built from its
                    // uid, unionid, name, iconurl and gender keys.
                    l.loginComplete(map, platform);
                    l.getSocialUserInfoComplete(info);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                for (SocialLoginListenerV2 l : new ArrayList<>(listeners)) {
                    // A null Throwable yields a null message instead of a crash.
                    l.loginError(t == null ? null : t.getMessage(), platform);
                    l.getSocialUserInfoError(platform, action);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                for (SocialLoginListenerV2 l : new ArrayList<>(listeners)) l.onCancel(platform, action);
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (context != null) {
            UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
        }
    }
}

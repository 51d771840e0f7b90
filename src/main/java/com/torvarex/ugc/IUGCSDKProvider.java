package com.torvarex.ugc;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/** The short-video SDK's services, found through ARouter when the SDK module is in the app. */
public interface IUGCSDKProvider extends IProvider {
    /**
     * Callers reach this through ARouter's lookup, which gives null when the SDK module is absent.
     */
    void saveVideoToDCIM(Context context, String videoPath, long duration, String coverPath);
}

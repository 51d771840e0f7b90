package com.torvarex.jgpush;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The push module, found through ARouter when it is installed.
 */
public interface IUmPushSdk extends IProvider {
    /**
     * Given the launching activity when the app starts.
     */
    void onAppStart(Activity activity);
}

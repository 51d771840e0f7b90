package com.torvarex.youzan;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The shop module, found through ARouter when it is installed.
 */
public interface IYouZanProvider extends IProvider {
    /**
     * Callers reach this through ARouter's lookup, which gives null when the shop module is not
     * installed.
     */
    void userLogout(Context context);
}

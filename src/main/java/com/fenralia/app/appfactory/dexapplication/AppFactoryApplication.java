package com.fenralia.app.appfactory.dexapplication;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.tencent.mmkv.MMKV;

/**
 * The application: key-value storage and the module router are ready before the first screen.
 */
public class AppFactoryApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any MMKV.defaultMMKV() call.
        MMKV.initialize(this);
        // Must run before any screen is routed.
        ARouter.init(this);
        // Screens opened without the launcher (a push tap) reach the API host too.
        DataInvokeUtil.ServerURL = getString(R.string.apihost);
    }
}

/*
 * Decides whether the server offers a newer build, and shows the update dialog for the version
 * found in the app's server config. isNeedUpdate compares version codes. forceUpdateInfo and
 * updateInfo both build an UpdateUiFactory and hand it to show, which reads the release note,
 * download url and version name.
 */
package com.fenralia.app.appfactory.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.fenralia.app.assembly.views.OnContinueListener;
import com.fenralia.app.assembly.views.UpdateUiFactory;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * The update prompt from the config's "android_update_versio".
 */
public class UpdateConfigs {
    private final Activity activity;

    public UpdateConfigs(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when the offered version code is newer than the installed one.
     */
    public boolean isNeedUpdate(AppFactoryGlobalConfig.ServerAppConfigInfo.UpdateVersion version) {
        try {
            // versionCode is widened to long so it can be compared with the offered code.
            long installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // A null version means no update. Example: offered code 12 against installed 11 gives
            // true, and 11 against 11 gives false.
            return version != null && version.version_code > installed;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the prompt is skipped rather than shown.
            return false;
        }
    }

    /**
     * The forced update: cancelling closes the app.
     */
    public void forceUpdateInfo(Activity context) {
        UpdateUiFactory factory = new UpdateUiFactory();
        // The force flag is set on the factory before show builds the dialog from it.
        factory.setIsforece(true);
        show(context, factory, null);
    }

    /**
     * The optional update: cancelling goes on with onContinueListener.
     */
    public void updateInfo(Activity context, OnContinueListener onContinueListener) {
        // A new factory is built per call, so the forced flag never carries over from an earlier
        // prompt.
        show(context, new UpdateUiFactory(), onContinueListener);
    }

    private void show(Activity context, UpdateUiFactory factory, OnContinueListener onContinueListener) {
        // The version is read from the config at show time, not from the one passed to
        // isNeedUpdate.
        AppFactoryGlobalConfig.ServerAppConfigInfo.UpdateVersion version = AppFactoryGlobalConfig.getAppServerConfigInfo(context).getAndroid_update_versio();
        if (version == null) {
            // With no version in the config, an empty UpdateVersion stands in, so the dialog still
            // opens with whatever that object holds.
            version = new AppFactoryGlobalConfig.ServerAppConfigInfo.UpdateVersion();
        }
        factory.getUpdateDialog(context, version.releaseNote, version.downloadURL, version.version_name, onContinueListener, false);
    }
}

package com.fenralia.app.appfactory.dialog;

import android.app.Activity;

/**
 * Dialogs shown by the app's screens.
 */
public class DialogUtils {

    /**
     * The first-start consent dialog; it can only be left through its two buttons.
     */
    public static void showUserAgreeAndPrivacyDialog(Activity activity, UserPrivacyDialog.ClickListener clickListener) {
        UserPrivacyDialog dialog = new UserPrivacyDialog(activity);
        // The dialog belongs to this activity.
        dialog.setOwnerActivity(activity);
        // The back key and taps outside do not close the dialog.
        dialog.setCancelable(false);
        dialog.clickListener = clickListener;
        dialog.show();
    }
}

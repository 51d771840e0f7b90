package com.fenralia.app.model.interfaces;

/**
 * Called when the user chooses to open the system settings to grant a permission.
 */
public interface GoSettingListener {

    /**
     * Only the choice is reported here, not whether the permission is later granted.
     */
    void onSetPermission();
}

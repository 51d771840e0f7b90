package com.fenralia.app.model.interfaces;

/**
 * A screen that asks for permissions before building its view. The view is built through
 * afterCreateView and initView once the must permissions are granted.
 */
public interface IPermissionsAction {

    /** Permissions without which the screen is not built. */
    String[] getMustPermissions();

    /** Permissions that are asked for too but may be refused. */
    String[] getNormalPermissions();

    /** A must permission was permanently refused. */
    void someOnePermissionDenied();

    /**
     * Part of building the view; not called while a must permission is missing.
     */
    void afterCreateView();

    void initView();
}

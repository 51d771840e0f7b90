package com.fenralia.app.model.interfaces;

/**
 * Outcome of one permission request: already held, granted now, or refused.
 */
public interface IPermissionsAgree {

    /**
     * Called instead of onAgree when the permission was held and nothing had to be asked.
     */
    void hasPermissions();

    void onAgree();

    void onRefuse();
}

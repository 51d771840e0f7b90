package com.fenralia.app.reslib.map;

import androidx.annotation.Nullable;

/**
 * Receives the result of SystemLocationUtils. Both values are null when no location could be
 * had; address is null too when the position could not be turned into an address.
 */
public interface SLocationListener {

    /**
     * Called on the main thread. address is the same object as location.address.
     */
    void callBack(@Nullable SLocation location, @Nullable SAddress address);
}

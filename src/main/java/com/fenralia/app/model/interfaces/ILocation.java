package com.fenralia.app.model.interfaces;

import androidx.annotation.NonNull;

import com.fenralia.app.reslib.map.SLocation;

/**
 * Result of a one-shot location request: exactly one of the two methods is called.
 */
public interface ILocation {

    void onLocation(@NonNull SLocation location);

    /**
     * Called instead of onLocation when no location could be had.
     */
    void onFail();
}

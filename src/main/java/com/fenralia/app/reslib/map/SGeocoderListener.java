package com.fenralia.app.reslib.map;

import android.location.Address;

import java.util.List;

/** Result of a geocoder lookup, on the main thread. */
public interface SGeocoderListener {
    /**
     * Called on the main thread. The list may be empty.
     */
    void success(List<Address> addressList);

    /**
     * Called on the main thread when the lookup threw or gave no list.
     */
    void error();
}

// Stand-in for the VR player's playlist entry (com.dgw.vrplay.ui.VRVideo, artifact not identified).
package com.dgw.vrplay.ui;

import android.net.Uri;

public class VRVideo {
    private final String title;
    private final Uri uri;
    private final boolean panorama;

    /** {@code panorama}: the original's third argument (the app always passes true), kept as given. */
    public VRVideo(String title, Uri uri, boolean panorama) {
        this.title = title;
        this.uri = uri;
        this.panorama = panorama;
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isPanorama() {
        return panorama;
    }
}

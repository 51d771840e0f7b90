package com.torvarex.project.shanshipin.activity;

/**
 * Told the size of the video once the player knows it.
 */
public interface IVideoSizeChange {
    /**
     * Width comes first, then height.
     */
    void onVideoSize(int videoWidth, int videoHeight);
}

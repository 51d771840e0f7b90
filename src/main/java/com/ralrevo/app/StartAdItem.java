package com.ralrevo.app;

import com.fenralia.app.admode.IAdResultItem;

/**
 * The start ad from the ad host: image, page, seconds shown and optional audio.
 */
public class StartAdItem implements IAdResultItem {
    public String id;
    public String img_url;
    public String url;
    public int count;
    /**
     * Optional. Its file name after the last '/' names the local audio file.
     */
    public String audio;

    @Override
    public String getAdId() {
        return id;
    }
}

package com.fenralia.app.quanzi.model;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * A picked file of the publish-post screen.
 */
public class FaBuDongTaiBean {
    /**
     * This is set when the item is created from a pick; submit uploads the file at its path.
     */
    private LocalMedia localMedia;

    public LocalMedia getLocalMedia() { return localMedia; }
    public void setLocalMedia(LocalMedia localMedia) { this.localMedia = localMedia; }
}

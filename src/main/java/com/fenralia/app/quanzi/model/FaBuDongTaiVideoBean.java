package com.fenralia.app.quanzi.model;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * A picked video and the image chosen as its cover.
 */
public class FaBuDongTaiVideoBean extends FaBuDongTaiBean {
    /**
     * The image picked as the video's cover; null until the setter is called.
     */
    private LocalMedia localVideoFengmianMedia;

    public LocalMedia getLocalVideoFengmianMedia() { return localVideoFengmianMedia; }
    public void setLocalVideoFengmianMedia(LocalMedia localVideoFengmianMedia) { this.localVideoFengmianMedia = localVideoFengmianMedia; }
}

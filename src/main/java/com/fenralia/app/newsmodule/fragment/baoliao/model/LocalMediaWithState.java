package com.fenralia.app.newsmodule.fragment.baoliao.model;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * A picked media file with its upload state.
 */
public class LocalMediaWithState {
    /**
     * Used as a map key in CMSApi. With no equals override, keys match only the same instance.
     */
    private final LocalMedia localMedia;

    public LocalMediaWithState(LocalMedia localMedia) {
        this.localMedia = localMedia;
    }

    public LocalMedia getLocalMedia() {
        return localMedia;
    }
}

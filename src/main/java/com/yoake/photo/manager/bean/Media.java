package com.yoake.photo.manager.bean;

import java.io.Serializable;

/**
 * A picked medium: a local file (path) or a network material (netMedia).
 */
public class Media implements Serializable {
    public static final int IMAGE = 1;

    /**
     * Either field may be null. Both are Serializable, so the whole object can go into an Intent
     * or a Bundle.
     */
    public String path;
    public NetMedia netMedia;

    public Media(String path, NetMedia netMedia) {
        this.path = path;
        this.netMedia = netMedia;
    }

    public static class NetMedia implements Serializable {
        public String logo;

        public NetMedia(String logo) {
            this.logo = logo;
        }
    }
}

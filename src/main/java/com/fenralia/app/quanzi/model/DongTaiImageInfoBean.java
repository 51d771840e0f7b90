package com.fenralia.app.quanzi.model;

/**
 * One image of a post's imageInfo JSON.
 */
public class DongTaiImageInfoBean {
    /**
     * This is the "path" key that FaBuDongTaiActivity.submit writes into imageInfo.
     */
    private String path;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}

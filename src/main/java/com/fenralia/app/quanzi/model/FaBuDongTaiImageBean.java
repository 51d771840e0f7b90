package com.fenralia.app.quanzi.model;

/**
 * A picked image; the first one carries the cover label.
 */
public class FaBuDongTaiImageBean extends FaBuDongTaiBean {
    /**
     * updateCover sets this, and it is true only for the first item.
     */
    private boolean isShowFengmianLabel;

    public boolean isShowFengmianLabel() { return isShowFengmianLabel; }
    public void setShowFengmianLabel(boolean showFengmianLabel) { isShowFengmianLabel = showFengmianLabel; }
}

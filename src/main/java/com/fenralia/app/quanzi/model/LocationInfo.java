package com.fenralia.app.quanzi.model;

import com.fenralia.app.reslib.map.PoiInfo;

/**
 * A row of the place picker: the place, whether it is the checked one, and its kind (-1 for the
 * fixed "no place" and "my place" rows).
 */
public class LocationInfo {
    /**
     * This starts as an empty place rather than null, so getPoiInfo returns null only after
     * setPoiInfo(null).
     */
    private PoiInfo poiInfo = new PoiInfo();
    private boolean isLocalChecked;
    private int localLocationType;

    public PoiInfo getPoiInfo() { return poiInfo; }
    public void setPoiInfo(PoiInfo poiInfo) { this.poiInfo = poiInfo; }
    public boolean isLocalChecked() { return isLocalChecked; }
    public void setLocalChecked(boolean localChecked) { isLocalChecked = localChecked; }
    public int getLocalLocationType() { return localLocationType; }
    public void setLocalLocationType(int localLocationType) { this.localLocationType = localLocationType; }
}

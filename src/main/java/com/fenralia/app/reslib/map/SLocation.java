package com.fenralia.app.reslib.map;

/**
 * A located position: coordinates plus, when they could be resolved, the administrative areas
 * and the readable address.
 */
public class SLocation {

    public String province;
    public String city;
    public String district;
    /**
     * SystemLocationUtils never sets this, because the geocoder has no such code.
     */
    public String adCode;
    /** The full readable address, for example the first address line of the geocoder. */
    public String addrStr;
    public double latitude;
    public double longitude;
    /**
     * Null when geocoding failed or found nothing. Province, city, district and addrStr then stay
     * null too.
     */
    public SAddress address;

    public SLocation() {
    }
}

package com.fenralia.app.reslib.map;

/**
 * The readable address of a location, split into its parts.
 */
public class SAddress {

    /**
     * The full address line, or the non-empty parts joined without separators. It may be empty.
     */
    public String address;
    public String province;
    public String city;
    public String district;
    public String street;
}

/*
 * Holds a point that cannot change after construction and makes it Parcelable. writeToParcel
 * writes latitude and then longitude, and the creator reads them back in that same order.
 */
package com.fenralia.app.reslib.map;

import android.os.Parcel;
import android.os.Parcelable;

/** A point: latitude and longitude in degrees. */
public class LatLng implements Parcelable {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final LatLngCreator CREATOR = new LatLngCreator();

    public static class LatLngCreator implements Creator<LatLng> {
        /**
         * Builds a point straight from two numbers, with no parcel involved.
         */
        public LatLng creatorLatLng(double latitude, double longitude) {
            return new LatLng(latitude, longitude);
        }

        @Override
        public LatLng createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first double read becomes the
            // latitude, matching the write order.
            return new LatLng(in.readDouble(), in.readDouble());
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    }
}

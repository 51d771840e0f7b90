/*
 * Wraps the list of splash image URLs as a Parcelable so that it can be stored in MMKV.
 * writeToParcel and the Parcel constructor write and read one string list, and they must stay in
 * step.
 */
package com.fenralia.app.reslib.enums;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached splash carousel image URLs (MMKV "START_IMAGE_ARR").
 */
public class SplashListImgData implements Parcelable {
    private List<String> datss = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public SplashListImgData(List<String> datss) {
        this.datss = datss;
    }

    /**
     * Reads back exactly the one list that writeToParcel wrote.
     */
    protected SplashListImgData(Parcel in) {
        datss = in.createStringArrayList();
    }

    public List<String> getDatss() {
        return datss;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(datss);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SplashListImgData> CREATOR = new Creator<SplashListImgData>() {
        @Override
        public SplashListImgData createFromParcel(Parcel in) {
            return new SplashListImgData(in);
        }

        @Override
        public SplashListImgData[] newArray(int size) {
            return new SplashListImgData[size];
        }
    };
}

/*
 * Carries a campaign's name, page URL and image URL. Gson fills it by field name in the presenter,
 * and the dialog passes it through a Parcel in its arguments.
 */
package com.fenralia.app.interactsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A campaign ("ambush") of the interact service: its name, page and image.
 */
public class AmbushDetail implements Parcelable {
    private String act_name;
    private String act_url;
    private String img_url;

    public AmbushDetail() {
    }

    /**
     * Reads the strings in the same order writeToParcel writes them (name, page, image). Changing
     * one side without the other mixes up the fields.
     */
    protected AmbushDetail(Parcel in) {
        act_name = in.readString();
        act_url = in.readString();
        img_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(act_name);
        dest.writeString(act_url);
        dest.writeString(img_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AmbushDetail> CREATOR = new Creator<AmbushDetail>() {
        @Override
        public AmbushDetail createFromParcel(Parcel in) {
            return new AmbushDetail(in);
        }

        @Override
        public AmbushDetail[] newArray(int size) {
            return new AmbushDetail[size];
        }
    };

    public String getAct_name() {
        return act_name;
    }

    public String getAct_url() {
        return act_url;
    }

    public String getImg_url() {
        return img_url;
    }
}

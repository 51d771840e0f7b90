/*
 * Holds six string fields describing an author (icon, level name and description, id, avatar URL,
 * nickname) and moves them through Android Parcels. writeToParcel writes the fields in a fixed
 * order, and both the Parcel constructor and readFromParcel read them back in that same order.
 * Adding or reordering a field therefore means changing all three together. CREATOR lets the
 * framework rebuild single instances and arrays from a Parcel.
 */
package com.fenralia.app.appfactory.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthorInfo implements Parcelable {

    /**
     * Parcel uses this to rebuild objects: createFromParcel delegates to the protected Parcel
     * constructor, and newArray returns an array of null slots of the requested size.
     */
    public static final Parcelable.Creator<AuthorInfo> CREATOR = new Parcelable.Creator<AuthorInfo>() {


        @Override
        public AuthorInfo createFromParcel(Parcel source) {
            return new AuthorInfo(source);
        }

        @Override
        public AuthorInfo[] newArray(int size) {
            return new AuthorInfo[size];
        }
    };

    private String icon;
    private String levelName;
    private String authorId;
    private String avatarURL;
    private String nickname;
    private String levelDescription;


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLevelDescription() {
        return levelDescription;
    }

    public void setLevelDescription(String levelDescription) {
        this.levelDescription = levelDescription;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeString(this.levelName);
        dest.writeString(this.authorId);
        dest.writeString(this.avatarURL);
        dest.writeString(this.nickname);
        dest.writeString(this.levelDescription);
    }

    /**
     * Overwrites every field of an existing instance from the parcel, reading in the same order
     * that writeToParcel writes.
     */
    public void readFromParcel(Parcel source) {
        this.icon = source.readString();
        this.levelName = source.readString();
        this.authorId = source.readString();
        this.avatarURL = source.readString();
        this.nickname = source.readString();
        this.levelDescription = source.readString();
    }

    /**
     * Lets callers build an empty instance and fill it through the setters, alongside the Parcel
     * constructor.
     */
    public AuthorInfo() {
    }

    protected AuthorInfo(Parcel in) {
        this.icon = in.readString();
        this.levelName = in.readString();
        this.authorId = in.readString();
        this.avatarURL = in.readString();
        this.nickname = in.readString();
        this.levelDescription = in.readString();
    }
}

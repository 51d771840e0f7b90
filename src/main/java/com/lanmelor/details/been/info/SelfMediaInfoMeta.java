/*
 * Holds one author's profile, counters and follow flag. A parser fills it through the no-argument
 * constructor and the setters, as MediaAuthorDetailActivity does with the info reply. The
 * Parcelable half lets it travel in an Intent or Bundle, and writeToParcel and the Parcel
 * constructor must walk the fields in the same order.
 */
package com.lanmelor.details.been.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A community author (self-media account): the post's authorInfo and the author home header.
 */
public class SelfMediaInfoMeta implements Parcelable {
    private String userId;
    private String userName;
    private String userNickName;
    private String userImage;
    private String description;
    private String backgroundImageUrl;
    /**
     * Boxed so that a reply can leave the follow state unknown (null), which is distinct from
     * false.
     */
    private Boolean isHasAttention;
    private long circlePraisedCount;
    private long attentionNumber;
    /**
     * Boxed like isHasAttention; MediaAuthorDetailActivity shows a null count as 0.
     */
    private Long fansNumber;

    /**
     * Needed by parsers that build the object before calling the setters.
     */
    public SelfMediaInfoMeta() {
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserNickName() { return userNickName; }
    public void setUserNickName(String userNickName) { this.userNickName = userNickName; }
    public String getUserImage() { return userImage; }
    public void setUserImage(String userImage) { this.userImage = userImage; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getBackgroundImageUrl() { return backgroundImageUrl; }
    public void setBackgroundImageUrl(String backgroundImageUrl) { this.backgroundImageUrl = backgroundImageUrl; }
    public Boolean isHasAttention() { return isHasAttention; }
    public void setHasAttention(Boolean hasAttention) { this.isHasAttention = hasAttention; }
    public long getCirclePraisedCount() { return circlePraisedCount; }
    public void setCirclePraisedCount(long circlePraisedCount) { this.circlePraisedCount = circlePraisedCount; }
    public long getAttentionNumber() { return attentionNumber; }
    public void setAttentionNumber(long attentionNumber) { this.attentionNumber = attentionNumber; }
    public Long getFansNumber() { return fansNumber; }
    public void setFansNumber(Long fansNumber) { this.fansNumber = fansNumber; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parcel layout, and the constructor below reads in the same order,
        // so a new field must go into both at the same position.
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userNickName);
        dest.writeString(userImage);
        dest.writeString(description);
        dest.writeString(backgroundImageUrl);
        // writeValue records a type tag, so a null Boolean or Long comes back as null instead of
        // failing.
        dest.writeValue(isHasAttention);
        // Primitive counters are written raw, and an unset one travels as 0.
        dest.writeLong(circlePraisedCount);
        dest.writeLong(attentionNumber);
        dest.writeValue(fansNumber);
    }

    protected SelfMediaInfoMeta(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        userNickName = in.readString();
        userImage = in.readString();
        description = in.readString();
        backgroundImageUrl = in.readString();
        isHasAttention = (Boolean) in.readValue(Boolean.class.getClassLoader());
        circlePraisedCount = in.readLong();
        attentionNumber = in.readLong();
        fansNumber = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds the object from a
     * parcel.
     */
    public static final Creator<SelfMediaInfoMeta> CREATOR = new Creator<SelfMediaInfoMeta>() {
        @Override
        public SelfMediaInfoMeta createFromParcel(Parcel source) {
            return new SelfMediaInfoMeta(source);
        }

        @Override
        public SelfMediaInfoMeta[] newArray(int size) {
            return new SelfMediaInfoMeta[size];
        }
    };
}

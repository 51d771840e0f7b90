/*
 * A topic model that can travel in an Intent or Bundle through Parcelable. writeToParcel and the
 * Parcel constructor handle the same eleven fields in the same order. A Parcel stores values by
 * position, not by name, so the two sequences must stay identical. loacalChooseType is read by the
 * list adapters to choose each row's view type.
 */
package com.fenralia.app.quanzi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A community topic.
 */
public class HuaTiBean implements Parcelable {
    private long id;
    private String img;
    private String name;
    private String summary;
    private String shareUrl;
    private String addTime;
    private long memberCount;
    private long imageCount;
    private String latestDynamicPublishDate;
    private int followFlag;
    /**
     * Value 1 gives view type 1 in BangDanHomeListAdapterV2 and ChooseHuaTiAdapter. Any other
     * value, including the default 0, gives type 2.
     */
    private int loacalChooseType;

    /**
     * Leaves every field at its default: 0 for numbers and null for strings.
     */
    public HuaTiBean() {
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public String getAddTime() { return addTime; }
    public void setAddTime(String addTime) { this.addTime = addTime; }
    public long getMemberCount() { return memberCount; }
    public void setMemberCount(long memberCount) { this.memberCount = memberCount; }
    public long getImageCount() { return imageCount; }
    public void setImageCount(long imageCount) { this.imageCount = imageCount; }
    public String getLatestDynamicPublishDate() { return latestDynamicPublishDate; }
    public void setLatestDynamicPublishDate(String latestDynamicPublishDate) { this.latestDynamicPublishDate = latestDynamicPublishDate; }
    public int getFollowFlag() { return followFlag; }
    public void setFollowFlag(int followFlag) { this.followFlag = followFlag; }
    public int getLoacalChooseType() { return loacalChooseType; }
    public void setLoacalChooseType(int loacalChooseType) { this.loacalChooseType = loacalChooseType; }

    /** Followed when followFlag is 1. */
    public boolean isFllowed() {
        // Any value other than 1, such as 0 or 2, counts as not followed.
        return followFlag == 1;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field needs a write here and a read at the same position in HuaTiBean(Parcel).
        dest.writeLong(id);
        dest.writeString(img);
        dest.writeString(name);
        dest.writeString(summary);
        dest.writeString(shareUrl);
        dest.writeString(addTime);
        dest.writeLong(memberCount);
        dest.writeLong(imageCount);
        dest.writeString(latestDynamicPublishDate);
        dest.writeInt(followFlag);
        dest.writeInt(loacalChooseType);
    }

    protected HuaTiBean(Parcel in) {
        // Reads follow the write order exactly. Swapping img and name here would swap those two
        // values on the receiving side, and a missing read would shift every later field.
        id = in.readLong();
        img = in.readString();
        name = in.readString();
        summary = in.readString();
        shareUrl = in.readString();
        addTime = in.readString();
        memberCount = in.readLong();
        imageCount = in.readLong();
        latestDynamicPublishDate = in.readString();
        followFlag = in.readInt();
        loacalChooseType = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild HuaTiBean instances from a Parcel.
     */
    public static final Creator<HuaTiBean> CREATOR = new Creator<HuaTiBean>() {
        @Override
        public HuaTiBean createFromParcel(Parcel source) {
            return new HuaTiBean(source);
        }

        @Override
        public HuaTiBean[] newArray(int size) {
            // Array slots start as null; the caller fills them.
            return new HuaTiBean[size];
        }
    };
}

package com.fenralia.app.model.news;

import com.fenralia.app.model.component.ComponentItem;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news item of a list or a detail page. type is one of the NewsListItemType codes, or a
 * code of its own for items the app builds itself (such as the start ad page).
 */
public class ArticleItem implements Parcelable {

    private long id;
    private String title;
    private int type;
    private String content;
    private boolean linkNews;
    private String url;
    private String logo;
    // short-video fields
    private String tipImage;
    private String catalogName;
    private String tipPerson;
    private String location;
    private String duration;
    private String favorCount_format;
    private String avatar;
    private String subgroup;
    private String videoUrl;

    public ArticleItem() {
    }

    protected ArticleItem(Parcel in) {
        id = in.readLong();
        title = in.readString();
        type = in.readInt();
        content = in.readString();
        linkNews = in.readByte() != 0;
        url = in.readString();
        logo = in.readString();
        tipImage = in.readString();
        catalogName = in.readString();
        tipPerson = in.readString();
        location = in.readString();
        duration = in.readString();
        favorCount_format = in.readString();
        avatar = in.readString();
        subgroup = in.readString();
        videoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeByte((byte) (linkNews ? 1 : 0));
        dest.writeString(url);
        dest.writeString(logo);
        dest.writeString(tipImage);
        dest.writeString(catalogName);
        dest.writeString(tipPerson);
        dest.writeString(location);
        dest.writeString(duration);
        dest.writeString(favorCount_format);
        dest.writeString(avatar);
        dest.writeString(subgroup);
        dest.writeString(videoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticleItem> CREATOR = new Creator<ArticleItem>() {
        @Override
        public ArticleItem createFromParcel(Parcel in) {
            return new ArticleItem(in);
        }

        @Override
        public ArticleItem[] newArray(int size) {
            return new ArticleItem[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** True when the item only links to an outside page. */
    public boolean isLinkNews() {
        return linkNews;
    }

    public void setLinkNews(boolean linkNews) {
        this.linkNews = linkNews;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTipImage() {
        return tipImage;
    }

    public void setTipImage(String tipImage) {
        this.tipImage = tipImage;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getTipPerson() {
        return tipPerson;
    }

    public void setTipPerson(String tipPerson) {
        this.tipPerson = tipPerson;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFavorCount_format() {
        return favorCount_format;
    }

    public void setFavorCount_format(String favorCount_format) {
        this.favorCount_format = favorCount_format;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSubgroup() {
        return subgroup;
    }

    public void setSubgroup(String subgroup) {
        this.subgroup = subgroup;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /** The component a component card (type 999960) stands for, from its subgroup JSON. */
    public ComponentItem buildComponent() {
        ComponentItem item = new ComponentItem();
        try {
            org.json.JSONObject json = new org.json.JSONObject(subgroup);
            item.setWidth(json.optInt("width"));
            item.setHeight(json.optInt("height"));
            item.setWidget(json.optInt("widget"));
            item.orginDataObject = json;
        } catch (Exception e) {
            // no component data: an empty component
        }
        return item;
    }
}

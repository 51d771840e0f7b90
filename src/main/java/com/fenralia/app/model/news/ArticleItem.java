package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.app.model.interfaces.ICommentObj;

/**
 * One news item of a list or a detail page. type is one of the NewsListItemType codes, or a
 * code of its own for items the app builds itself (such as the start ad page).
 */
public class ArticleItem implements Parcelable, ICommentObj {

    private long id;
    private String title;
    private int type;
    private String content;
    private boolean linkNews;
    private String url;
    private String logo;
    private int isSupport;
    private long supportCount;
    private long commentCount;
    private int localShareType;
    private Movie movie;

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
        isSupport = in.readInt();
        supportCount = in.readLong();
        commentCount = in.readLong();
        localShareType = in.readInt();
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
        dest.writeInt(isSupport);
        dest.writeLong(supportCount);
        dest.writeLong(commentCount);
        dest.writeInt(localShareType);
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

    /** 1 when the user likes the item. */
    public int getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(int isSupport) {
        this.isSupport = isSupport;
    }

    public long getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(long supportCount) {
        this.supportCount = supportCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    /** What a share is of: 1 a topic, 2 a community post. */
    public int getLocalShareType() {
        return localShareType;
    }

    public void setLocalShareType(int localShareType) {
        this.localShareType = localShareType;
    }

    /** The video part of an item; null for items without one. */
    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public static class Movie {
        private String isStudyContent;

        /** "1" when watching counts as study. */
        public String getIsStudyContent() {
            return isStudyContent;
        }

        public void setIsStudyContent(String isStudyContent) {
            this.isStudyContent = isStudyContent;
        }
    }
}

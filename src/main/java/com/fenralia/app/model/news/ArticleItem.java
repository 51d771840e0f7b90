/*
 * Models a news article, video, audio item or component card as one bean. It is filled by Gson
 * from server JSON (parse, ArticleListData) or from a detail Intent's extras, and moved between
 * screens as a Parcelable. writeToParcel and the Parcel constructor carry a fixed subset of fields
 * in one shared order. Fields outside that subset, such as movie, audio, video, cid and reads,
 * come back from a Parcel at their declared defaults. buildComponent turns a component card's
 * subgroup JSON into a ComponentItem.
 */
package com.fenralia.app.model.news;

import com.fenralia.app.model.component.ComponentItem;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.app.model.interfaces.ICommentObj;
import com.lanmelor.details.been.info.SelfMediaInfoMeta;

/**
 * One news item of a list or a detail page. type is one of the NewsListItemType codes, or a
 * code of its own for items the app builds itself (such as the start ad page).
 */
public class ArticleItem implements Parcelable, ICommentObj {

    /**
     * The server's article id; getId exposes it for ICommentObj, and praseIntentDataToArticleItem
     * parses it from the article_id extra.
     */
    private long id;
    private String title;
    private int type;
    private String content;
    private boolean linkNews;
    private String url;
    private String logo;
    private String summary;
    private int isAdvertisement;
    private int isBarrage;
    private String referSourceID;
    private String isComment;
    private String sdkPara;
    private String htmlUrl;
    private String text_audio_url;
    private int isSupport;
    /** 1: the item can be liked. */
    private int tagsflag;
    private long supportCount;
    private long commentCount;
    private int localShareType;
    /**
     * Set only through setMovie or Gson; it is not written to the Parcel, so a parcelled copy has
     * a null movie.
     */
    private Movie movie;
    // short-video fields
    private String tipImage;
    private String catalogName;
    private String tipPerson;
    private String location;
    private String duration;
    private String favorCount_format;
    private String avatar;
    /**
     * For a component card this holds the component's JSON as a string, which buildComponent
     * reads.
     */
    private String subgroup;
    private String videoUrl;
    /** The self-media account that published the item, or null. */
    private SelfMediaInfoMeta spider;
    /** "1": paid content. */
    private String payType;
    // a live channel's stream JSON ({poster, address:[{url}]}), audio for type 10
    private String audio = "";
    /**
     * Both audio and video start as "" rather than null. This initializer also applies after
     * unparcelling, since neither is in the Parcel, and Gson keeps "" unless the JSON has the key.
     */
    private String video = "";
    // audio and video detail fields: the author's id, the topic (cid), the publish time, the reads
    public String Author;
    /**
     * cid, publishdate and reads have getters only, so Gson, which writes fields directly, is
     * their only source here.
     */
    private long cid;
    private String publishdate;
    private long reads;

    public ArticleItem() {
    }

    /**
     * Must read the same types in the same order as writeToParcel writes them, one for one; any
     * mismatch shifts every later field. movie, audio, video, Author, cid, publishdate and reads
     * are not read, so they keep their declared defaults.
     */
    protected ArticleItem(Parcel in) {
        id = in.readLong();
        title = in.readString();
        type = in.readInt();
        content = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        linkNews = in.readByte() != 0;
        url = in.readString();
        logo = in.readString();
        summary = in.readString();
        isAdvertisement = in.readInt();
        isBarrage = in.readInt();
        referSourceID = in.readString();
        isComment = in.readString();
        sdkPara = in.readString();
        htmlUrl = in.readString();
        text_audio_url = in.readString();
        isSupport = in.readInt();
        tagsflag = in.readInt();
        supportCount = in.readLong();
        commentCount = in.readLong();
        localShareType = in.readInt();
        tipImage = in.readString();
        catalogName = in.readString();
        tipPerson = in.readString();
        location = in.readString();
        duration = in.readString();
        favorCount_format = in.readString();
        avatar = in.readString();
        subgroup = in.readString();
        videoUrl = in.readString();
        // SelfMediaInfoMeta's class loader is passed so the nested Parcelable's class can be
        // found; a null spider written by writeParcelable reads back as null.
        spider = in.readParcelable(SelfMediaInfoMeta.class.getClassLoader());
        payType = in.readString();
    }

    /**
     * This order is the contract with the Parcel constructor: long id first, then the strings and
     * ints in declaration order, with linkNews as a byte, spider as a nested Parcelable and
     * payType last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeByte((byte) (linkNews ? 1 : 0));
        dest.writeString(url);
        dest.writeString(logo);
        dest.writeString(summary);
        dest.writeInt(isAdvertisement);
        dest.writeInt(isBarrage);
        dest.writeString(referSourceID);
        dest.writeString(isComment);
        dest.writeString(sdkPara);
        dest.writeString(htmlUrl);
        dest.writeString(text_audio_url);
        dest.writeInt(isSupport);
        dest.writeInt(tagsflag);
        dest.writeLong(supportCount);
        dest.writeLong(commentCount);
        dest.writeInt(localShareType);
        dest.writeString(tipImage);
        dest.writeString(catalogName);
        dest.writeString(tipPerson);
        dest.writeString(location);
        dest.writeString(duration);
        dest.writeString(favorCount_format);
        dest.writeString(avatar);
        dest.writeString(subgroup);
        dest.writeString(videoUrl);
        dest.writeParcelable(spider, flags);
        dest.writeString(payType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild items from a Parcel, for example when an ArticleItem is passed
     * in an Intent or Bundle; newArray serves typed arrays.
     */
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

    /**
     * getId, getUrl, getTitle and getContent satisfy ICommentObj, so an item can be what a comment
     * is written on.
     */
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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

    public int getIsAdvertisement() {
        return isAdvertisement;
    }

    public void setIsAdvertisement(int isAdvertisement) {
        this.isAdvertisement = isAdvertisement;
    }

    public int getIsBarrage() {
        return isBarrage;
    }

    public void setIsBarrage(int isBarrage) {
        this.isBarrage = isBarrage;
    }

    public String getReferSourceID() {
        return referSourceID;
    }

    public void setReferSourceID(String referSourceID) {
        this.referSourceID = referSourceID;
    }

    /** "1" when the item may be commented on, "0" when not. */
    public String getIsComment() {
        return isComment;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    /** Parameters for an outside player SDK (type 18). */
    public String getSdkPara() {
        return sdkPara;
    }

    public void setSdkPara(String sdkPara) {
        this.sdkPara = sdkPara;
    }

    /** The article's own page, when it has one. */
    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    /** The audio of the article read aloud. */
    public String getText_audio_url() {
        return text_audio_url;
    }

    public void setText_audio_url(String text_audio_url) {
        this.text_audio_url = text_audio_url;
    }

    /** 1 when the user likes the item. */
    public int getIsSupport() {
        return isSupport;
    }

    public int getTagsflag() {
        return tagsflag;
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

    /**
     * Filled only by Gson from the JSON's movie object; it is not Parcelable, and it is not
     * parcelled with its item.
     */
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
        // Never returns null: a missing location becomes "".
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

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    // related components and the image-text detail (not parcelled: the detail loads them again)
    public ShowSwitch mShowSwitch;
    /** A component element's own JSON, when the item stands for one. */
    public Object extendField;
    /**
     * prop4 and goodsID have getters only, so Gson is their only source; cmsCustomStyle has a
     * setter but no getter.
     */
    private String prop4;
    private String goodsID;
    private String parentId;
    private CMSFieldStyle cmsCustomStyle;
    public String author;
    public String publishdate_format;
    /**
     * referName starts as "" and keeps that value unless the JSON has the key.
     */
    public String referName = "";
    public int showreadingcountflag;
    public long hitCount;
    public String zerenbianji;
    public java.util.List<String> keyword;
    public Disclaimer disclaimer;
    public String cps_id;

    /**
     * Filled by Gson from a disclaimer object with name and value keys; it has getters only.
     */
    public static class Disclaimer {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    public ShowSwitch getmShowSwitch() {
        return mShowSwitch;
    }

    public String getProp4() {
        return prop4;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setCmsCustomStyle(CMSFieldStyle cmsCustomStyle) {
        this.cmsCustomStyle = cmsCustomStyle;
    }

    /** The component a component card (type 999960) stands for, from its subgroup JSON. */
    public ComponentItem buildComponent() {
        // Always returns an item, never null. A null or unparseable subgroup makes the JSONObject
        // constructor throw, and the catch swallows it. The result then has widget, width and
        // height 0 and a null orginDataObject, so its getType is 0 and its getId is null.
        ComponentItem item = new ComponentItem();
        try {
            org.json.JSONObject json = new org.json.JSONObject(subgroup);
            item.setWidth(json.optInt("width"));
            item.setHeight(json.optInt("height"));
            item.setWidget(json.optInt("widget"));
            // Kept so ComponentItem can read further keys on demand. For subgroup
            // {"widget":3,"width":750,"height":300,"title":"Top"} the item has widget 3, size 750
            // by 300, and getTitle returns "Top".
            item.orginDataObject = json;
        } catch (Exception e) {
            // no component data: an empty component
        }
        return item;
    }

    public SelfMediaInfoMeta getSpider() {
        return spider;
    }

    public void setSpider(SelfMediaInfoMeta spider) {
        this.spider = spider;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public long getCid() {
        return cid;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public long getReads() {
        return reads;
    }

    public static ArticleItem parse(String json) {
        // Gson matches JSON keys to field names exactly as written, so "Author" and "author" are
        // separate keys. A null string gives null, and malformed JSON throws Gson's
        // JsonSyntaxException.
        return new com.google.gson.Gson().fromJson(json, ArticleItem.class);
    }

    /** An item from a detail intent's plain extras (article_id, title, url, summary), of the given type. */
    public static ArticleItem praseIntentDataToArticleItem(android.content.Intent intent, int type) {
        ArticleItem item = new ArticleItem();
        try {
            // A missing or non-numeric article_id makes parseLong throw NumberFormatException, so
            // the method returns null; for "1024" the id is 1024.
            item.setId(Long.parseLong(intent.getStringExtra("article_id")));
        } catch (Exception e) {
            return null;
        }
        // The type comes from the caller, not from the intent. title, url and summary stay null
        // when their extras are absent.
        item.setType(type);
        item.setTitle(intent.getStringExtra("title"));
        item.setUrl(intent.getStringExtra("url"));
        item.setSummary(intent.getStringExtra("summary"));
        return item;
    }
}

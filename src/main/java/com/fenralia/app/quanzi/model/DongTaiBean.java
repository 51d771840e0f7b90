/*
 * Parcelable model of a self-media post, holding counts, text, flags and media descriptors,
 * several of which arrive as JSON strings. The strings authorInfo, videoInfo and imageInfo are
 * parsed on demand with fastjson. The parsed author info is cached in selfMediaInfoMeta, while the
 * video and image lists are parsed fresh on each call. writeToParcel, readFromParcel and the
 * Parcel constructor all use one fixed field order, so a new field must take the same place in all
 * three. equals treats two beans with the same nonzero id as equal, and localGroup tells
 * MyZuoPinAdapter to render the bean as a group row.
 */
package com.fenralia.app.quanzi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lanmelor.details.been.info.SelfMediaInfoMeta;

import java.util.List;

// 自媒体动态
public class DongTaiBean implements Parcelable {


    private String addDate;
    private String addUser;
    private int appId;
    /**
     * Raw audio descriptor text; no parser for it is defined here.
     */
    private String audioInfo;
    private int audioNum;
    private int catalogId;
    private long commentCount;
    private String content;
    private long favorCount;
    private long hitCount;
    private String html;
    /**
     * Identity key for equals; 0 counts as no id.
     */
    private long id;
    /**
     * JSON array text that getDongTaiImageInfoList turns into DongTaiImageInfoBean objects.
     */
    private String imageInfo;
    private int imageNum;
    /**
     * An int, not a boolean, and it is parceled with writeInt.
     */
    private int isPublic;
    private String keyword;
    private String location;
    private String modifyDate;
    private String modifyUser;
    private int orderflag;
    private long praiseCount;
    /**
     * Stored separately from hitCount as an int, and placed later in the parcel order, after
     * videoNum.
     */
    private int virtualHitCount;
    private String publishDate;
    private int siteId;
    private String summary;
    private String title;
    private int topFlag;
    private int topicId;
    private String topicName;
    private String type;
    private String video;
    /**
     * JSON array text that getDongTaiVideoInfoList turns into DongTaiVideoInfoBean objects.
     */
    private String videoInfo;
    private String audio;
    /**
     * JSON object text that getSelfMediaInfoMeta parses into selfMediaInfoMeta.
     */
    private String authorInfo;
    private String logo;
    private int videoNum;
    private String authorId;
    private String image;
    private int status;
    private int transcodeStatus;//是不是视频转码中
    /**
     * Cache for the parsed authorInfo. Once it is non-null it is kept even if setAuthorInfo later
     * changes the text.
     */
    private SelfMediaInfoMeta selfMediaInfoMeta;
    /**
     * Defaults to false, so beans built from server data render as content rows unless a caller
     * sets it. It is the first value written to the parcel.
     */
    private boolean  localGroup =false;
    private String  shareUrl;
    private int praiseFlag;
    private long shareCount;


    private boolean isVerticalVideo;//是不是竖屏视频

    /**
     * Both this flag and isVerticalVideo are the last two bytes in the parcel.
     */
    private boolean isRequestVideoWidth = false;

    public boolean isRequestVideoWidth() {
        return isRequestVideoWidth;
    }

    public void setRequestVideoWidth(boolean requestVideoWidth) {
        isRequestVideoWidth = requestVideoWidth;
    }

    public boolean isVerticalVideo() {
        return isVerticalVideo;
    }

    public void setVerticalVideo(boolean verticalVideo) {
        isVerticalVideo = verticalVideo;
    }

    public long getShareCount() {
        return shareCount;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    public int getPraiseFlag() {
        return praiseFlag;
    }

    public void setPraiseFlag(int praiseFlag) {
        this.praiseFlag = praiseFlag;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getTranscodeStatus() {
        return transcodeStatus;
    }

    public void setTranscodeStatus(int transcodeStatus) {
        this.transcodeStatus = transcodeStatus;
    }

    public boolean isLocalGroup() {
        return localGroup;
    }

    public void setLocalGroup(boolean localGroup) {
        this.localGroup = localGroup;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }



    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getAddUser() {
        return addUser;
    }

    public void setAddUser(String addUser) {
        this.addUser = addUser;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(String audioInfo) {
        this.audioInfo = audioInfo;
    }

    public int getAudioNum() {
        return audioNum;
    }

    public void setAudioNum(int audioNum) {
        this.audioNum = audioNum;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * Returns the raw JSON text, not the parsed SelfMediaInfoMeta.
     */
    public String getAuthorInfo() {
        return authorInfo;
    }

    /**
     * Parses authorInfo only while the cache is empty and the text is non-empty. When parsing
     * throws, the stack trace is printed and null is returned, and the next call tries again. With
     * empty authorInfo it returns whatever was set through the setter or read from a parcel, which
     * may be null.
     */
    public SelfMediaInfoMeta getSelfMediaInfoMeta(){

        if (selfMediaInfoMeta==null&&!TextUtils.isEmpty(authorInfo)){

            try {
                selfMediaInfoMeta= JSON.parseObject(authorInfo,SelfMediaInfoMeta.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return selfMediaInfoMeta;
    }

    /**
     * A value set here wins over authorInfo, because parsing only happens while this field is
     * null.
     */
    public void setSelfMediaInfoMeta(SelfMediaInfoMeta selfMediaInfoMeta) {
        this.selfMediaInfoMeta = selfMediaInfoMeta;
    }

    /**
     * Builds a new list on each call, so changes a caller makes to it are not stored in the bean.
     * Returns null when videoInfo is null or empty or fails to parse, so callers must check for
     * null.
     */
    public List<DongTaiVideoInfoBean>getDongTaiVideoInfoList(){
        if (!TextUtils.isEmpty(videoInfo)){
            try {
                return JSON.parseArray(videoInfo,DongTaiVideoInfoBean.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same contract as getDongTaiVideoInfoList, applied to imageInfo: a fresh list per call, or
     * null on empty or unparsable text.
     */
    public  List<DongTaiImageInfoBean> getDongTaiImageInfoList(){

        if (!TextUtils.isEmpty(imageInfo)){
            try {
                return JSON.parseArray(imageInfo,DongTaiImageInfoBean.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Does not clear selfMediaInfoMeta, so an already parsed value stays in use.
     */
    public void setAuthorInfo(String authorInfo) {
        this.authorInfo = authorInfo;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(long favorCount) {
        this.favorCount = favorCount;
    }

    public long getHitCount() {
        return hitCount;
    }

    public void setHitCount(long hitCount) {
        this.hitCount = hitCount;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(String imageInfo) {
        this.imageInfo = imageInfo;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }


    public String getModifyUser() {
        return modifyUser;
    }

    public void setModifyUser(String modifyUser) {
        this.modifyUser = modifyUser;
    }

    public int getOrderflag() {
        return orderflag;
    }

    public void setOrderflag(int orderflag) {
        this.orderflag = orderflag;
    }

    public long getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(long praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(int topFlag) {
        this.topFlag = topFlag;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(String videoInfo) {
        this.videoInfo = videoInfo;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public int getVirtualHitCount() {
        return virtualHitCount;
    }

    public void setVirtualHitCount(int virtualHitCount) {
        this.virtualHitCount = virtualHitCount;
    }

    /**
     * Only the other bean's id is checked for zero. Example: ids 5 and 5 are equal, while beans
     * whose id is 0 fall back to Object identity. List lookups such as contains or indexOf
     * therefore match a different instance that has the same nonzero id.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj instanceof DongTaiBean) {
            DongTaiBean dongTaiBean = (DongTaiBean)obj;
            if (dongTaiBean.getId() != 0){
                if (dongTaiBean.getId() == id){
                    return true;
                }
            }
        }
        return super.equals(obj);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Fields keep Java defaults here, with localGroup and isRequestVideoWidth false.
     */
    public DongTaiBean(){}

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Each boolean is written as one byte, 1 or 0, and the readers treat any nonzero byte as
        // true.
        dest.writeByte(this.localGroup ? (byte) 1 : (byte) 0);
        dest.writeString(this.addDate);
        dest.writeString(this.addUser);
        dest.writeString(this.logo);
        dest.writeInt(this.appId);
        dest.writeString(this.audio);
        dest.writeString(this.audioInfo);
        dest.writeInt(this.audioNum);
        dest.writeString(this.authorId);
        dest.writeString(this.authorInfo);
        dest.writeInt(this.catalogId);
        dest.writeLong(this.commentCount);
        dest.writeString(this.content);
        dest.writeLong(this.favorCount);
        dest.writeLong(this.hitCount);
        dest.writeString(this.html);
        dest.writeLong(this.id);
        dest.writeString(this.image);
        dest.writeString(this.imageInfo);
        dest.writeInt(this.imageNum);
        dest.writeInt(this.isPublic);
        dest.writeString(this.keyword);
        dest.writeString(this.location);
        dest.writeString(this.modifyDate);
        dest.writeString(this.modifyUser);
        dest.writeInt(this.orderflag);
        dest.writeLong(this.praiseCount);
        dest.writeString(this.publishDate);
        dest.writeInt(this.siteId);
        dest.writeString(this.summary);
        dest.writeString(this.title);
        dest.writeInt(this.topFlag);
        dest.writeInt(this.topicId);
        dest.writeString(this.topicName);
        dest.writeString(this.type);
        dest.writeString(this.video);
        dest.writeString(this.videoInfo);
        dest.writeInt(this.videoNum);
        dest.writeInt(this.virtualHitCount);
        dest.writeInt(this.status);
        dest.writeInt(this.transcodeStatus);
        // A null selfMediaInfoMeta is written as a null marker and reads back as null.
        dest.writeParcelable(this.selfMediaInfoMeta, flags);
        dest.writeString(this.shareUrl);
        dest.writeInt(this.praiseFlag);
        dest.writeLong(this.shareCount);
        dest.writeByte(this.isVerticalVideo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRequestVideoWidth ? (byte) 1 : (byte) 0);
    }

    /**
     * Overwrites every field of an existing instance, in the same order the constructor reads. A
     * parcel not written by writeToParcel shifts every value after the first mismatch into the
     * wrong field.
     */
    public void readFromParcel(Parcel source) {
        this.localGroup = source.readByte() != 0;
        this.addDate = source.readString();
        this.addUser = source.readString();
        this.logo = source.readString();
        this.appId = source.readInt();
        this.audio = source.readString();
        this.audioInfo = source.readString();
        this.audioNum = source.readInt();
        this.authorId = source.readString();
        this.authorInfo = source.readString();
        this.catalogId = source.readInt();
        this.commentCount = source.readLong();
        this.content = source.readString();
        this.favorCount = source.readLong();
        this.hitCount = source.readLong();
        this.html = source.readString();
        this.id = source.readLong();
        this.image = source.readString();
        this.imageInfo = source.readString();
        this.imageNum = source.readInt();
        this.isPublic = source.readInt();
        this.keyword = source.readString();
        this.location = source.readString();
        this.modifyDate = source.readString();
        this.modifyUser = source.readString();
        this.orderflag = source.readInt();
        this.praiseCount = source.readLong();
        this.publishDate = source.readString();
        this.siteId = source.readInt();
        this.summary = source.readString();
        this.title = source.readString();
        this.topFlag = source.readInt();
        this.topicId = source.readInt();
        this.topicName = source.readString();
        this.type = source.readString();
        this.video = source.readString();
        this.videoInfo = source.readString();
        this.videoNum = source.readInt();
        this.virtualHitCount = source.readInt();
        this.status = source.readInt();
        this.transcodeStatus = source.readInt();
        // SelfMediaInfoMeta's own class loader is passed so the nested object can be found when it
        // is unparceled.
        this.selfMediaInfoMeta = source.readParcelable(SelfMediaInfoMeta.class.getClassLoader());
        this.shareUrl = source.readString();
        this.praiseFlag = source.readInt();
        this.shareCount = source.readLong();
        this.isVerticalVideo = source.readByte() != 0;
        this.isRequestVideoWidth = source.readByte() != 0;
    }

    /**
     * Used by CREATOR; it reads in exactly the order writeToParcel writes.
     */
    protected DongTaiBean(Parcel in) {
        this.localGroup = in.readByte() != 0;
        this.addDate = in.readString();
        this.addUser = in.readString();
        this.logo = in.readString();
        this.appId = in.readInt();
        this.audio = in.readString();
        this.audioInfo = in.readString();
        this.audioNum = in.readInt();
        this.authorId = in.readString();
        this.authorInfo = in.readString();
        this.catalogId = in.readInt();
        this.commentCount = in.readLong();
        this.content = in.readString();
        this.favorCount = in.readLong();
        this.hitCount = in.readLong();
        this.html = in.readString();
        this.id = in.readLong();
        this.image = in.readString();
        this.imageInfo = in.readString();
        this.imageNum = in.readInt();
        this.isPublic = in.readInt();
        this.keyword = in.readString();
        this.location = in.readString();
        this.modifyDate = in.readString();
        this.modifyUser = in.readString();
        this.orderflag = in.readInt();
        this.praiseCount = in.readLong();
        this.publishDate = in.readString();
        this.siteId = in.readInt();
        this.summary = in.readString();
        this.title = in.readString();
        this.topFlag = in.readInt();
        this.topicId = in.readInt();
        this.topicName = in.readString();
        this.type = in.readString();
        this.video = in.readString();
        this.videoInfo = in.readString();
        this.videoNum = in.readInt();
        this.virtualHitCount = in.readInt();
        this.status = in.readInt();
        this.transcodeStatus = in.readInt();
        this.selfMediaInfoMeta = in.readParcelable(SelfMediaInfoMeta.class.getClassLoader());
        this.shareUrl = in.readString();
        this.praiseFlag = in.readInt();
        this.shareCount = in.readLong();
        this.isVerticalVideo = in.readByte() != 0;
        this.isRequestVideoWidth = in.readByte() != 0;
    }

    /**
     * Android finds this public static CREATOR to rebuild beans from a Parcel; newArray supplies
     * typed arrays for parceled arrays of beans.
     */
    public static final Creator<DongTaiBean> CREATOR = new Creator<DongTaiBean>() {
        @Override
        public DongTaiBean createFromParcel(Parcel source) {
            return new DongTaiBean(source);
        }

        @Override
        public DongTaiBean[] newArray(int size) {
            return new DongTaiBean[size];
        }
    };
}

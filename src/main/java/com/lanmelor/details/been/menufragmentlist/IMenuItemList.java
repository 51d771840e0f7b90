package com.lanmelor.details.been.menufragmentlist;

/**
 * One item of an author's content list (type 5 video, 3/15 live), with its author.
 */
public class IMenuItemList {
    private long id;
    private int type;
    private int hitCount;
    public String url;
    public String title;
    public String logo;
    /**
     * Field names follow the reply's keys, underscores included; renaming one leaves it empty
     * after parsing.
     */
    public String publishDate_format;
    public String livetype;
    public SpiderUser spider_user;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getHitCount() {
        return hitCount;
    }

    public static class SpiderUser {
        public String userImage;
        public String userNickName;
    }
}

/*
 * Holds a catalog's ids, name, type, album list style and politics fields, and carries them across
 * a Parcel. The two politics getters serve ICatalogNav. ArticleListData fills each one with Gson
 * from a related-catalog JSON, so the field names must match the JSON keys.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.app.reslib.interfaces.ICatalogNav;

/**
 * A news catalog (column) that items are listed under.
 */
public class CatalogItem implements Parcelable, ICatalogNav {

    /**
     * Both id and catid are strings here, unlike ArticleItem's long id.
     */
    private String id;
    private String catid;
    private String catname;
    private String catalog_type;
    private int catalogStyle;
    private int politics_type;
    private String politics_identification;

    public CatalogItem() {
    }

    /**
     * Reads in the exact order writeToParcel writes: the strings id, catid, catname and
     * catalog_type, then the ints catalogStyle and politics_type, then politics_identification. A
     * new field must be added at the same place in both methods.
     */
    protected CatalogItem(Parcel in) {
        id = in.readString();
        catid = in.readString();
        catname = in.readString();
        catalog_type = in.readString();
        catalogStyle = in.readInt();
        politics_type = in.readInt();
        politics_identification = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(catid);
        dest.writeString(catname);
        dest.writeString(catalog_type);
        dest.writeInt(catalogStyle);
        dest.writeInt(politics_type);
        dest.writeString(politics_identification);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild catalogs from a Parcel, such as one put into an Intent or Bundle.
     */
    public static final Creator<CatalogItem> CREATOR = new Creator<CatalogItem>() {
        @Override
        public CatalogItem createFromParcel(Parcel in) {
            return new CatalogItem(in);
        }

        @Override
        public CatalogItem[] newArray(int size) {
            return new CatalogItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getCatalog_type() {
        return catalog_type;
    }

    public void setCatalog_type(String catalog_type) {
        this.catalog_type = catalog_type;
    }

    /** The list style of an album catalog (100001, 100002). */
    public int getCatalogStyle() {
        return catalogStyle;
    }

    public void setCatalogStyle(int catalogStyle) {
        this.catalogStyle = catalogStyle;
    }

    /**
     * Part of the ICatalogNav contract; the value is whatever the JSON or a setter gave, and 0
     * when neither set it.
     */
    @Override
    public int getPolitics_type() {
        return politics_type;
    }

    public void setPolitics_type(int politics_type) {
        this.politics_type = politics_type;
    }

    @Override
    public String getPolitics_identification() {
        return politics_identification;
    }

    public void setPolitics_identification(String politics_identification) {
        this.politics_identification = politics_identification;
    }
}

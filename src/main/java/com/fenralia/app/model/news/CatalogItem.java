package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news catalog (column) that items are listed under.
 */
public class CatalogItem implements Parcelable {

    private String id;
    private String catid;
    private String catname;
    private String catalog_type;
    private int catalogStyle;

    public CatalogItem() {
    }

    protected CatalogItem(Parcel in) {
        id = in.readString();
        catid = in.readString();
        catname = in.readString();
        catalog_type = in.readString();
        catalogStyle = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(catid);
        dest.writeString(catname);
        dest.writeString(catalog_type);
        dest.writeInt(catalogStyle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
}

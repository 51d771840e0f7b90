package com.fenralia.app.model.component;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A component of a page; widget is its display style.
 */
public class ComponentItem implements Parcelable {
    private int widget;
    private int width;
    private int height;
    /** The JSON the component was read from. */
    public org.json.JSONObject orginDataObject;

    public ComponentItem() {
    }

    public int getWidget() {
        return widget;
    }

    public void setWidget(int widget) {
        this.widget = widget;
    }

    /**
     * Reads only widget, matching writeToParcel; width, height and orginDataObject come back as 0,
     * 0 and null.
     */
    protected ComponentItem(Parcel in) {
        widget = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(widget);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComponentItem> CREATOR = new Creator<ComponentItem>() {
        @Override
        public ComponentItem createFromParcel(Parcel in) {
            return new ComponentItem(in);
        }

        @Override
        public ComponentItem[] newArray(int size) {
            return new ComponentItem[size];
        }
    };

    /** A news-detail component's type code and id (in orginDataObject). */
    public int getType() {
        // Each getter over orginDataObject gives 0 or null while it is unset, as after a parcel.
        return orginDataObject == null ? 0 : orginDataObject.optInt("type");
    }

    public String getId() {
        // optString gives "" for a missing key, so a present JSON yields "" rather than null.
        return orginDataObject == null ? null : orginDataObject.optString("id");
    }

    /** The title, its alignment (1: centred) and the page size of the component's list (null: its default). */
    public String getTitle() {
        return orginDataObject == null ? null : orginDataObject.optString("title");
    }

    public int getText_align() {
        return orginDataObject == null ? 0 : orginDataObject.optInt("text_align");
    }

    public Integer getPage() {
        // has() is checked first because optInt reads a missing key as 0, which would look like a
        // real page size.
        return orginDataObject == null || !orginDataObject.has("page") ? null : orginDataObject.optInt("page");
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

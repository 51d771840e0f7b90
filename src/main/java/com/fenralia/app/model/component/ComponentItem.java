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
    /** The title, its alignment (1: centred) and the page size of the component's list (null: its default). */
    public String title;
    public int text_align;
    public Integer page;

    public ComponentItem() {
    }

    public int getWidget() {
        return widget;
    }

    public void setWidget(int widget) {
        this.widget = widget;
    }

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

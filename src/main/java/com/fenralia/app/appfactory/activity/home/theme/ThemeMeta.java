package com.fenralia.app.appfactory.activity.home.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A skin (theme) of the app as the server describes it. use_type 1 means the server forces it;
 * use_start_time and use_end_time bound, in seconds, the window it is offered in.
 */
public class ThemeMeta implements Parcelable {

    /**
     * ThemeListActivity fills these fields from the server JSON with Gson, so the field names must
     * match its keys.
     */
    private String id;
    private String title;
    private String color;
    private int use_type;
    private long use_start_time;
    private long use_end_time;
    /** The look of each bottom tab; kept in the parcel as JSON. */
    private List<Navigate> navigate;

    public ThemeMeta() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Change both together.
     */
    protected ThemeMeta(Parcel in) {
        id = in.readString();
        title = in.readString();
        color = in.readString();
        use_type = in.readInt();
        use_start_time = in.readLong();
        use_end_time = in.readLong();
        // A null list was written as "null", which Gson reads back as null.
        navigate = new Gson().fromJson(in.readString(), new TypeToken<List<Navigate>>() {}.getType());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(color);
        dest.writeInt(use_type);
        dest.writeLong(use_start_time);
        dest.writeLong(use_end_time);
        // Navigate is not Parcelable, so the list travels as a JSON string.
        dest.writeString(new Gson().toJson(navigate));
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors.
        return 0;
    }

    public static final Creator<ThemeMeta> CREATOR = new Creator<ThemeMeta>() {
        @Override
        public ThemeMeta createFromParcel(Parcel in) {
            return new ThemeMeta(in);
        }

        @Override
        public ThemeMeta[] newArray(int size) {
            return new ThemeMeta[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The theme colour as "#rrggbb". */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getUse_type() {
        return use_type;
    }

    public void setUse_type(int use_type) {
        this.use_type = use_type;
    }

    public long getUse_start_time() {
        return use_start_time;
    }

    public void setUse_start_time(long use_start_time) {
        this.use_start_time = use_start_time;
    }

    public long getUse_end_time() {
        return use_end_time;
    }

    public void setUse_end_time(long use_end_time) {
        this.use_end_time = use_end_time;
    }

    public List<Navigate> getNavigate() {
        return navigate;
    }

    /** One bottom tab of a theme: icon[0] normal, icon[1] selected, and the bar colours. */
    public static class Navigate {
        public List<String> icon;
        public Background top_background;
        public Background bottom_background;
    }

    public static class Background {
        public String color;
    }
}

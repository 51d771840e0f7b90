package com.fenralia.app.newsmodule.model.collection;

/**
 * One collected item: what it is (source: 3 live, 4 on-demand video, 5 short video, 6 image set,
 * other: news; type: the item's news type) and how it shows. Equal when the collection ids are.
 */
public class CollectionMeta {
    private long id;
    private long source_id;
    private int source;
    private int type;
    private String title;
    private String summary;
    private String logo;
    private String url;
    private String created_at;

    public long getId() {
        return id;
    }

    public long getSource_id() {
        return source_id;
    }

    public int getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }

    public String getCreated_at() {
        return created_at;
    }

    /**
     * Two metas with the same id are equal whatever their other fields hold, so a refetched item
     * with new text still matches the old one.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CollectionMeta && ((CollectionMeta) o).id == id;
    }

    /**
     * Kept in step with equals: both read only id.
     */
    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}

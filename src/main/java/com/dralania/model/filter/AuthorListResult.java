/*
 * Holds the parsed target list; getData().getMeta() gives the items the list fragment shows.
 */
package com.dralania.model.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The ask-politics targets: {state, data:{meta:[PoliticsAuthorItem]}}.
 */
public class AuthorListResult {
    private boolean state;
    private Data data = new Data();

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public Data getData() {
        return data;
    }

    /**
     * Null data, like null meta below, is replaced with an empty object or list, so a reply
     * without either reads as an empty list rather than null.
     */
    public void setData(Data data) {
        this.data = data == null ? new Data() : data;
    }

    public static class Data {
        private List<PoliticsAuthorItem> meta = new ArrayList<>();

        public List<PoliticsAuthorItem> getMeta() {
            return meta;
        }

        public void setMeta(List<PoliticsAuthorItem> meta) {
            this.meta = meta == null ? new ArrayList<>() : meta;
        }
    }
}

/*
 * Holds the parsed group list: getData().getMeta() gives the groups. Each group has an id, which
 * is passed on as the tag id, and a name, which is shown on its tab. The setters swap null for
 * empty objects, so that chain of calls has something to walk.
 */
package com.dralania.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups (tags) that ask-politics targets are listed under: {state, data:{meta:[{id, name}]}}.
 */
public class PoliticsMediaNumberTypeGroupListData {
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

    public void setData(Data data) {
        // A null Data becomes an empty one, so a reply without data reads as zero groups.
        this.data = data == null ? new Data() : data;
    }

    public static class Data {
        private List<Group> meta = new ArrayList<>();

        public List<Group> getMeta() {
            return meta;
        }

        public void setMeta(List<Group> meta) {
            // A null list becomes an empty one for the same reason.
            this.meta = meta == null ? new ArrayList<>() : meta;
        }
    }

    public static class Group {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

/*
 * Data and meta are created up front, so after parsing a reply that lacks them, data.meta is an
 * empty list, not null.
 */
package com.lanmelor.model.attentionlist;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of accounts to follow: {data:{meta:[{authorTagName, authorTagId}]}}.
 */
public class PublicNumberType {
    public Data data = new Data();

    public static class Data {
        public List<Tag> meta = new ArrayList<>();
    }

    public static class Tag {
        public String authorTagName;
        public String authorTagId;
    }
}

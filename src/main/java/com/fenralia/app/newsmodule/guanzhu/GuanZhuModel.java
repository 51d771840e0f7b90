package com.fenralia.app.newsmodule.guanzhu;

import java.util.List;

/**
 * A page of recommended self-media accounts: {data:{pageRecords:[...]}}.
 */
public class GuanZhuModel {
    /**
     * Null when the answer has no data, so check it before reading pageRecords.
     */
    public Data data;

    public static class Data {
        public List<PageRecords> pageRecords;
    }
}

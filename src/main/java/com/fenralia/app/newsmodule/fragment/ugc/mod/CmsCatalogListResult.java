/*
 * data and meta both start non-null, so an answer that leaves them out still gives an empty topic
 * list.
 */
package com.fenralia.app.newsmodule.fragment.ugc.mod;

import java.util.ArrayList;
import java.util.List;

/** The topic list answer: {state, data:{meta:[CmsCatalog]}}. */
public class CmsCatalogListResult {
    public boolean state;
    public Data data = new Data();

    public static class Data {
        public List<CmsCatalog> meta = new ArrayList<>();
    }
}

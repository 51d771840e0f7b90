/*
 * Holds one page of user search results as parsed from the answer: the success flag, whether more
 * pages follow, and the users themselves, found at getData().getMeta().
 */
package com.fenralia.app.appfactory.model;

import java.util.List;

/**
 * A page of the user search: {state, more, data:{meta:[SearchUserItem]}}.
 */
public class SearchUserItemResult {
    private boolean state;
    private boolean more;
    private Data data;

    public boolean isState() { return state; }
    public void setState(boolean state) { this.state = state; }
    /**
     * Reports the "more" flag. Both data and its meta list may be null if the answer had none.
     */
    public boolean haveMore() { return more; }
    public void setMore(boolean more) { this.more = more; }
    public Data getData() { return data; }
    public void setData(Data data) { this.data = data; }

    public static class Data {
        private List<SearchUserItem> meta;

        public List<SearchUserItem> getMeta() { return meta; }
        public void setMeta(List<SearchUserItem> meta) { this.meta = meta; }
    }
}

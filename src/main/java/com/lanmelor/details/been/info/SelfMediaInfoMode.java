/*
 * Gives the info reply a typed shape: getData().getMeta() is the profile that the activity reads
 * from the data.meta path by hand.
 */
package com.lanmelor.details.been.info;

/**
 * A self-media account's info reply: {data:{meta}}.
 */
public class SelfMediaInfoMode {
    private Data data;

    public static class Data {
        private SelfMediaInfoMeta meta;

        public SelfMediaInfoMeta getMeta() { return meta; }
        public void setMeta(SelfMediaInfoMeta meta) { this.meta = meta; }
    }

    public Data getData() { return data; }
    public void setData(Data data) { this.data = data; }
}

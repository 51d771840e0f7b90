package com.fenralia.app.model.news;

/** The answer of a read count: the reads so far and the increment this read added. */
public class ReadDataReciver {
    public boolean state;
    public long reads;
    public long virtualIncrement;
}

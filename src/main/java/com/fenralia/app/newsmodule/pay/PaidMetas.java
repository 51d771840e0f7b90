package com.fenralia.app.newsmodule.pay;

/** What a bought item unlocks: the full audio and the full text. */
public class PaidMetas {
    /**
     * Filled from the pay status data, so the field names follow its keys.
     */
    private String audio;
    public String content;

    public String getAudio() {
        return audio;
    }
}

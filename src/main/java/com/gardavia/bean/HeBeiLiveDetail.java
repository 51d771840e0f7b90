package com.gardavia.bean;

/** Live-room message 7: the live itself. */
public class HeBeiLiveDetail {
    public String id;
    public String title;
    /**
     * Shown as received, ahead of the summary.
     */
    public String startTime;
    public String summary;
}

package com.fenralia.app.quanzi.model;

/**
 * One live of the signed-in user in live management. Times are "yyyy-MM-dd HH:mm:ss";
 * auditStatus 1 rejected, 2 approved, 3 new; screenStyleFlag 1 horizontal.
 */
public class LiveAuditMod {
    /**
     * Strings start empty rather than null, so an unset field reads as "".
     */
    public String id = "";
    public String title = "";
    public String addTime = "";
    public String imagePath = "";
    public String startTime = "";
    public String endTime = "";
    public String pushStreamUrl = "";
    public int auditStatus;
    public int screenStyleFlag;
}

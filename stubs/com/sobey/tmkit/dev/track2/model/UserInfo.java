// Stand-in for the Sobey tracking SDK's user model (com.sobey.tmkit.dev.track2.model.UserInfo, not served
// by any registry): the logged-in user that AutoTracker tags its events with.
package com.sobey.tmkit.dev.track2.model;

public class UserInfo {
    public String mobile;
    public String userName;
    public String realName;
    public String sex;
    public String headPic;
    public String userCode;
    public String appId;
}

package com.gardavia.socket.mod;

/** Live-room message 3: a viewer who came in, and how many are in the room. */
public class MSG_UserInfo {
    public String userId;
    public String userName;
    public String userImage;
    /**
     * The room's total, shown with the arriving viewer's name.
     */
    public int onlineCount;
}

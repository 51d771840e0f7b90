package com.gardavia.socket.mod;

/** Live-room message 5: one comment. */
public class MSG_Comment {
    public String userName;
    public String content;
    /**
     * Not shown in the room; only userName and content are.
     */
    public String time;
}

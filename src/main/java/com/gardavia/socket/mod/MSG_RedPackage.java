package com.gardavia.socket.mod;

/** Live-room message 4: a red packet handed out in the room. */
public class MSG_RedPackage {
    public String id;
    public String title;
    /**
     * Kept as text and shown as received beside the title.
     */
    public String amount;
}

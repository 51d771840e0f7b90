package com.gardavia.socket.mod;

/** Live-room message 2: flag 1 when danmaku is muted. */
public class MSG_BulletScreenFlag {
    /**
     * Only 1 means muted; any other value counts as on.
     */
    public int flag;
}

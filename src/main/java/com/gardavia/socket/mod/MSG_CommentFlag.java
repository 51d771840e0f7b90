package com.gardavia.socket.mod;

/** Live-room message 1: flag 1 when comments are muted. */
public class MSG_CommentFlag {
    /**
     * Only 1 mutes; any other value lets viewers comment again.
     */
    public int flag;
}

package com.fenralia.app.model.eventbus.event;

/**
 * Posted on EventBus when the signed-in user or their data changed.
 */
public class LoginEvent {
    public static final int LoginIn = 0;
    public static final int LoginOut = 1;

    private int type;

    /**
     * An event built this way has type 0, the same as LoginIn.
     */
    public LoginEvent() {
    }

    public LoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

package com.fenralia.app.model.eventbus.event;

/**
 * Posted on EventBus when the sign-in state changes.
 */
public class LoginEvent {
    public static final int LoginOut = 1;
    public int type;

    public int getType() {
        return type;
    }
}

package com.fenralia.app.model.eventbus.event;

/**
 * A video screen's answer on the EventBus: the ads before the video (A) or its detail (D).
 */
public class VideoDetailEvent<A, D> {
    public static final int ResultAd = 0;
    public static final int ResultDetail = 1;
    /**
     * ResultAd or ResultDetail; only a D is stored, so A serves only to type the event.
     */
    private final int type;
    private final D data;

    public VideoDetailEvent(int type, D data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public D getData() {
        return data;
    }
}

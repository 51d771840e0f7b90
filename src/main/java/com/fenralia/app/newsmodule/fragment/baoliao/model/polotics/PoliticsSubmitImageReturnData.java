package com.fenralia.app.newsmodule.fragment.baoliao.model.polotics;

/**
 * The answer to an image upload: state 200 is success.
 */
public class PoliticsSubmitImageReturnData {
    /**
     * A number (200 is success), unlike the boolean state of other replies.
     */
    public int state;
    public String message;
    public PoliticsImageReturnData data;

    public int getState() {
        return state;
    }

    public PoliticsImageReturnData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}

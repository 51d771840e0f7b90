package com.fenralia.app.sdk.model.sdk_activity;

/**
 * Hands the app's user to the MoFan activity SDK pages; they keep it as a token.
 */
public class SDKUserTransfer {
    private static String mofunToken;

    public static String getMofunToken() {
        return mofunToken;
    }

    public static void mofunLoginOut() {
        // After this, getMofunToken returns null until the token is set again.
        mofunToken = null;
    }
}

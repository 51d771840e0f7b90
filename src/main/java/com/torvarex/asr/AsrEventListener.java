package com.torvarex.asr;

/**
 * Speech recognition results: partial ones while listening, and the end of a session.
 */
public interface AsrEventListener {
    /**
     * The bytes are data from offset for length, not the whole array.
     */
    void onAsrPartial(String json, byte[] data, int offset, int length);

    void onAsrExit(String json, byte[] data, int offset, int length);
}

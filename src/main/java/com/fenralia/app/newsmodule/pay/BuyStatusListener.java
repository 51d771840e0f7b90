package com.fenralia.app.newsmodule.pay;

/**
 * Told how a purchase ended.
 */
public interface BuyStatusListener {
    /**
     * paid is true only for a paid order; message is the same text the pay dialog shows.
     */
    void buyStatus(boolean paid, String message);
}

package com.fenralia.app.newsmodule.pay;

/** Hears that the paid content of an item is unlocked for the user. */
public abstract class PaidContentListener {
    /**
     * From NormalPayUtil, called only for open content with a price above 0.
     */
    public abstract void onPaidContent(PaidMetas option);
}

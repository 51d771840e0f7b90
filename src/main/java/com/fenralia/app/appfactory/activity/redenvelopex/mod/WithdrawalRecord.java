package com.fenralia.app.appfactory.activity.redenvelopex.mod;

/**
 * One withdrawal: amount, state text and time.
 */
public class WithdrawalRecord {
    /**
     * Shown after a minus sign, so it is kept without one.
     */
    public String money;
    public String status_text;
    public String created_at;
}

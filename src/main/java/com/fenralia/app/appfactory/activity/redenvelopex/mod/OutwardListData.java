package com.fenralia.app.appfactory.activity.redenvelopex.mod;

import java.util.List;

/**
 * The user's payout accounts.
 */
public class OutwardListData {
    public List<Item> meta;
}

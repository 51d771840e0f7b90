package com.fenralia.app.appfactory.activity.redenvelopex.mod;

/**
 * A payout account bound to the user: its platform ("appfactory_WX") and the account's name,
 * openid and avatar.
 */
public class Item {
    public String platform;
    public String openid;
    public String nickname;
    public String avatar;
}

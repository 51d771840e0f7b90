package com.fenralia.app.newsmodule.pay.goodsinfo;

/**
 * One gold-coin top-up package: coins received for a price in yuan.
 */
public class Goods_list {
    public String id;
    public int coin;
    /**
     * price is text and coin a whole number; both fill the package string.
     */
    public String price;
}

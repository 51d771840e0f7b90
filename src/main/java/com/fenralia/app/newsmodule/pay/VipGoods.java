package com.fenralia.app.newsmodule.pay;

import java.util.List;

/**
 * The reward amounts offered for an article.
 */
public class VipGoods {
    public List<VipGood> goods_list;

    /** One amount: its label and price in yuan. */
    public static class VipGood {
        public String id;
        public String name;
        /**
         * price is text; it shows with 元 when there is no name.
         */
        public String price;
    }
}

/*
 * A read-only record of a gift goods id, name and image, all strings, plus an int amount. It is
 * Serializable, and every field is a String or an int.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class GoodGiftBean implements Serializable {

    private String gift_goodsid;
    private String gift_goodsname;
    private String gift_goodsimage;
    /**
     * An int, so it reads 0 when never filled.
     */
    private int gift_amount;

    public String getGift_goodsid() {
        return gift_goodsid;
    }

    public String getGift_goodsname() {
        return gift_goodsname;
    }

    public String getGift_goodsimage() {
        return gift_goodsimage;
    }

    public int getGift_amount() {
        return gift_amount;
    }
}

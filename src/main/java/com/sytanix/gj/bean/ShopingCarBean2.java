/*
 * Holds ret and a list of ShopingCarBean under data, with getters only.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class ShopingCarBean2 {

    private int ret;
    private List<ShopingCarBean> data;

    public int getRet() {
        return ret;
    }

    public List<ShopingCarBean> getData() {
        return data;
    }
}

/*
 * Holds ret and a MyOrderShopBean under data, with getters only.
 */
package com.sytanix.gj.bean;

public class MyOrderShopBean2 {

    private int ret;
    private MyOrderShopBean data;

    public int getRet() {
        return ret;
    }

    public MyOrderShopBean getData() {
        return data;
    }
}

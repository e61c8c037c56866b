/*
 * Holds ret and a HomeBean under data, with getters only.
 */
package com.sytanix.gj.bean;

public class SpecialDetailBean {

    private int ret;
    private HomeBean data;

    public int getRet() {
        return ret;
    }

    public HomeBean getData() {
        return data;
    }
}

/*
 * Holds ret and a HomeTopThreeBean under data, which are 0 and null until filled.
 */
package com.sytanix.gj.bean;

public class HomeTopThreeBean3 {

    private int ret;
    private HomeTopThreeBean data;

    public int getRet() {
        return ret;
    }

    public HomeTopThreeBean getData() {
        return data;
    }
}

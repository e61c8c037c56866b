/*
 * Holds ret, msg and a TwoLevelPageBean under data, which are 0 and null until filled.
 */
package com.sytanix.gj.bean;

public class TwoLevelPageBean2 {

    private int ret;
    private TwoLevelPageBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public TwoLevelPageBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

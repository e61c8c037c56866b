/*
 * Holds ret, msg and a SpecialHallBean under data, each with a getter only.
 */
package com.sytanix.gj.bean;

public class SpecialHallBean2 {

    private int ret;
    private SpecialHallBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public SpecialHallBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

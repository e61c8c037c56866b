/*
 * Wraps a DataBean as data, next to an int ret and a msg string, with no setters.
 */
package com.sytanix.gj.bean;

public class DataBean2 {

    private int ret;
    private DataBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

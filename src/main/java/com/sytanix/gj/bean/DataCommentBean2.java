/*
 * Wraps a DataCommentBean as data, beside an int ret and a msg string.
 */
package com.sytanix.gj.bean;

public class DataCommentBean2 {

    private int ret;
    private DataCommentBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public DataCommentBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

/*
 * Holds ret, msg and a MemberExpDetailBean under data, with getters only and no setters.
 */
package com.sytanix.gj.bean;

public class MemberExpDetailBean2 {

    private int ret;
    private MemberExpDetailBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public MemberExpDetailBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

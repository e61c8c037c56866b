/*
 * Holds ret, msg and a MemberLevelBean under data, each with a getter only.
 */
package com.sytanix.gj.bean;

public class MemberLevelBean2 {

    private int ret;
    private MemberLevelBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public MemberLevelBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

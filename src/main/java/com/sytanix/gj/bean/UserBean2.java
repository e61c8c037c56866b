/*
 * Holds ret, msg and a UserBean under data, each with a getter only.
 */
package com.sytanix.gj.bean;

public class UserBean2 {

    private int ret;
    private UserBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public UserBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

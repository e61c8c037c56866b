/*
 * Holds ret, msg and a SignInBean under data, each with a getter only.
 */
package com.sytanix.gj.bean;

public class SignInBean2 {

    private int ret;
    private SignInBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public SignInBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

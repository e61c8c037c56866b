/*
 * Holds ret, msg and a MyBean under data, each exposed by a getter only.
 */
package com.sytanix.gj.bean;

public class MyBean2 {

    private int ret;
    private MyBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public MyBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

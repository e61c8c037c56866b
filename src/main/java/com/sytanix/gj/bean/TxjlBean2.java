/*
 * Holds ret, msg and a TxjlBean under data, with getters only.
 */
package com.sytanix.gj.bean;

public class TxjlBean2 {

    private int ret;
    private TxjlBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public TxjlBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

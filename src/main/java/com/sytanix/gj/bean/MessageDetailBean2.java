/*
 * Holds ret and a MessageDetailBean under data, with getters only.
 */
package com.sytanix.gj.bean;

public class MessageDetailBean2 {

    private int ret;
    private MessageDetailBean data;

    public int getRet() {
        return ret;
    }

    public MessageDetailBean getData() {
        return data;
    }
}

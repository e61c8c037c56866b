/*
 * Wraps a List of CollectBean in data, together with an int ret and a msg string, all read-only.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class CollectBean2 {

    private int ret;
    private List<CollectBean> data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public List<CollectBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

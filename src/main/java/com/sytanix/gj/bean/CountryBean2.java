/*
 * Wraps a List of CountryBean in data, together with an int ret and a msg string, all read-only.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class CountryBean2 {

    private int ret;
    private List<CountryBean> data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public List<CountryBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

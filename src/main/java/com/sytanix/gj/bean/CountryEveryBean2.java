/*
 * Wraps one CountryEveryBean as data, not a list, beside an int ret and a msg string.
 */
package com.sytanix.gj.bean;

public class CountryEveryBean2 {

    private int ret;
    private CountryEveryBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public CountryEveryBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

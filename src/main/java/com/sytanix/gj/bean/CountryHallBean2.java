/*
 * Wraps a single CountryHallBean as data, alongside an int ret and a msg string.
 */
package com.sytanix.gj.bean;

public class CountryHallBean2 {

    private int ret;
    private CountryHallBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public CountryHallBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

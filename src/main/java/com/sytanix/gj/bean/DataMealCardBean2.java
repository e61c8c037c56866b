/*
 * Wraps a DataMealCardBean as data, so cards are reached through data, then results.
 */
package com.sytanix.gj.bean;

public class DataMealCardBean2 {

    private int ret;
    private DataMealCardBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public DataMealCardBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

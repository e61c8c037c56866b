/*
 * Holds an int ret and a DataMyOrderBean under data, readable through getters only.
 */
package com.sytanix.gj.bean;

public class DataMyOrderBean2 {

    private int ret;
    private DataMyOrderBean data;

    public int getRet() {
        return ret;
    }

    public DataMyOrderBean getData() {
        return data;
    }
}

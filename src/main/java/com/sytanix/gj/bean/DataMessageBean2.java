/*
 * Wraps a DataMessageBean as data with an int ret, and carries no msg field.
 */
package com.sytanix.gj.bean;

public class DataMessageBean2 {

    private int ret;
    private DataMessageBean data;

    public int getRet() {
        return ret;
    }

    public DataMessageBean getData() {
        return data;
    }
}

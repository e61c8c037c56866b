/*
 * Holds one read-only int ret, which reads 0 if never assigned.
 */
package com.sytanix.gj.bean;

public class BaseBean {

    private int ret;

    public int getRet() {
        return ret;
    }
}

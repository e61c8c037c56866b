/*
 * A read-only record of an int pl_points, a pl_desc string and a long pl_addtime.
 */
package com.sytanix.gj.bean;

public class MyIntegralDetailBean {

    private int pl_points;
    private String pl_desc;
    private long pl_addtime;

    public int getPl_points() {
        return pl_points;
    }

    public String getPl_desc() {
        return pl_desc;
    }

    public long getPl_addtime() {
        return pl_addtime;
    }
}

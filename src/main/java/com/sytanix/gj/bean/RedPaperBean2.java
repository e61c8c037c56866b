/*
 * Holds ret and a RedPaperBean under data, with getters only.
 */
package com.sytanix.gj.bean;

public class RedPaperBean2 {

    private int ret;
    private RedPaperBean data;

    public int getRet() {
        return ret;
    }

    public RedPaperBean getData() {
        return data;
    }
}

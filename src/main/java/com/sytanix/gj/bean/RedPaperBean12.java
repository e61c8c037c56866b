/*
 * Holds ret and a RedPaperBean1 under data, with getters only.
 */
package com.sytanix.gj.bean;

public class RedPaperBean12 {

    private int ret;
    private RedPaperBean1 data;

    public int getRet() {
        return ret;
    }

    public RedPaperBean1 getData() {
        return data;
    }
}

/*
 * Holds ret and a VersionBean under data, with getters only.
 */
package com.sytanix.gj.bean;

public class VersionBean2 {

    private int ret;
    private VersionBean data;

    public int getRet() {
        return ret;
    }

    public VersionBean getData() {
        return data;
    }
}

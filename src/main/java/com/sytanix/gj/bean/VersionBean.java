/*
 * A read-only record of version, url and remark strings and a compel boolean read through
 * isCompel.
 */
package com.sytanix.gj.bean;

public class VersionBean {

    private String version;
    private String url;
    private String remark;
    /**
     * False when unset.
     */
    private boolean compel;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isCompel() {
        return compel;
    }
}

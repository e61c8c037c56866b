/*
 * Describes a brand by name and id; only mHeader has a setter, so it is the one field callers can
 * change on an instance.
 */
package com.sytanix.gj.bean;

public class BrandBean {

    private String brand_name;
    private String brand_id;
    private String mHeader;

    public String getBrand_name() {
        return brand_name;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public String getmHeader() {
        return mHeader;
    }

    public void setmHeader(String mHeader) {
        this.mHeader = mHeader;
    }
}

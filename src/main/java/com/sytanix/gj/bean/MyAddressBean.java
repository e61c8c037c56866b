/*
 * A read-only, Serializable record of address_id, true_name, mob_phone, area_info, address and
 * is_default, all strings.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class MyAddressBean implements Serializable {

    private String address_id;
    private String true_name;
    private String mob_phone;
    private String area_info;
    private String address;
    /**
     * A string rather than a boolean, so it has no isX getter and any test on it compares text.
     */
    private String is_default;

    public String getAddress_id() {
        return address_id;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getMob_phone() {
        return mob_phone;
    }

    public String getArea_info() {
        return area_info;
    }

    public String getAddress() {
        return address;
    }

    public String getIs_default() {
        return is_default;
    }
}

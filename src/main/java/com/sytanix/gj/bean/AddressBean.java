package com.sytanix.gj.bean;

public class AddressBean {

    private String area_name;
    private String area_id;

    public String getArea_name() {
        return area_name;
    }

    public String getArea_id() {
        return area_id;
    }
}

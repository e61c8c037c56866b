/*
 * Holds an area as a name and an id, both kept as strings, and each changed only through its own
 * setter.
 */
package com.sytanix.gj.bean;

public class AddressBean {

    private String area_name;
    private String area_id;

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }
}

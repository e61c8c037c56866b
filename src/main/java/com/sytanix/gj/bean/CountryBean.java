/*
 * Holds one item with a special id, a description, an item type string and a Country1Bean payload,
 * all as plain mutable fields.
 */
package com.sytanix.gj.bean;

public class CountryBean {

    private String special_id;
    private String special_desc;
    private String item_type;
    /**
     * The payload reference is stored and returned as it is, and item_type is a separate String
     * that nothing here checks against it.
     */
    private Country1Bean item_data;

    public String getSpecial_id() {
        return special_id;
    }

    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
    }

    public String getSpecial_desc() {
        return special_desc;
    }

    public void setSpecial_desc(String special_desc) {
        this.special_desc = special_desc;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public Country1Bean getItem_data() {
        return item_data;
    }

    public void setItem_data(Country1Bean item_data) {
        this.item_data = item_data;
    }
}

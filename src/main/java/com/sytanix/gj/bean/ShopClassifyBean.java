/*
 * Plain holder for six fields (four int, one String, one boolean), each copied straight in or out
 * by its getter and setter with no checks; unlike the beans beside it, it does not implement
 * Serializable.
 */
package com.sytanix.gj.bean;

public class ShopClassifyBean {

    private int stc_id;
    private String stc_name;
    /**
     * stc_parent_id is just an int; nothing here checks that it matches another entry's stc_id.
     */
    private int stc_parent_id;
    private int stc_sort;
    private boolean stc_state;
    private int store_id;

    public int getStc_id() {
        return stc_id;
    }

    public void setStc_id(int stc_id) {
        this.stc_id = stc_id;
    }

    public String getStc_name() {
        return stc_name;
    }

    public void setStc_name(String stc_name) {
        this.stc_name = stc_name;
    }

    public int getStc_parent_id() {
        return stc_parent_id;
    }

    public void setStc_parent_id(int stc_parent_id) {
        this.stc_parent_id = stc_parent_id;
    }

    public int getStc_sort() {
        return stc_sort;
    }

    public void setStc_sort(int stc_sort) {
        this.stc_sort = stc_sort;
    }

    public boolean isStc_state() {
        return stc_state;
    }

    public void setStc_state(boolean stc_state) {
        this.stc_state = stc_state;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }
}

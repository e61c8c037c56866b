/*
 * Wraps an ArrayList of BrandBean in data, together with an int ret and a msg string, all
 * read-only.
 */
package com.sytanix.gj.bean;

import java.util.ArrayList;

public class BrandBean2 {

    private int ret;
    private ArrayList<BrandBean> data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public ArrayList<BrandBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

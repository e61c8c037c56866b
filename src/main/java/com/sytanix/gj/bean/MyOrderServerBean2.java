/*
 * Holds ret, msg and an ArrayList of MyOrderServerBean under data, and getData returns the same
 * list object.
 */
package com.sytanix.gj.bean;

import java.util.ArrayList;

public class MyOrderServerBean2 {

    private int ret;
    private ArrayList<MyOrderServerBean> data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public ArrayList<MyOrderServerBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

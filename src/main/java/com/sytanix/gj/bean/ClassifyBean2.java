/*
 * Wraps an ArrayList of ClassifyBean in data, together with an int ret and a msg string, all
 * read-only.
 */
package com.sytanix.gj.bean;

import java.util.ArrayList;

public class ClassifyBean2 {

    private int ret;
    private ArrayList<ClassifyBean> data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public ArrayList<ClassifyBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

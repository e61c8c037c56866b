/*
 * Holds ret, msg and an ArrayList of GoodsBean under data. getData hands back that list object
 * itself, not a copy.
 */
package com.sytanix.gj.bean;

import java.util.ArrayList;

public class GoodsBean4 {

    private int ret;
    private ArrayList<GoodsBean> data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public ArrayList<GoodsBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

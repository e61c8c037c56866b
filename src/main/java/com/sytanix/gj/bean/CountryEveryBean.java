/*
 * Pairs an ArrayList of goods with a home1 entry that carries one image string.
 */
package com.sytanix.gj.bean;

import java.util.ArrayList;

public class CountryEveryBean {

    private ArrayList<GoodsBean> goods;
    private Country1Bean home1;

    public ArrayList<GoodsBean> getGoods() {
        return goods;
    }

    public Country1Bean getHome1() {
        return home1;
    }
}

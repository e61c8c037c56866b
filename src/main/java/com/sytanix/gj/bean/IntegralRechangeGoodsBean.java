/*
 * A read-only record of an int pgoods_id, pgoods_name and pgoods_image strings, an int
 * pgoods_points and a double pgoods_price.
 */
package com.sytanix.gj.bean;

public class IntegralRechangeGoodsBean {

    /**
     * Reads 0 when never filled.
     */
    private int pgoods_id;
    private String pgoods_name;
    private String pgoods_image;
    private int pgoods_points;
    private double pgoods_price;

    public int getPgoods_id() {
        return pgoods_id;
    }

    public String getPgoods_name() {
        return pgoods_name;
    }

    public String getPgoods_image() {
        return pgoods_image;
    }

    public int getPgoods_points() {
        return pgoods_points;
    }

    public double getPgoods_price() {
        return pgoods_price;
    }
}

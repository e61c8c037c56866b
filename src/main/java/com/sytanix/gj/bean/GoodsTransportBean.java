/*
 * A read-only, Serializable record of an int transport_id and four doubles: sprice, weight,
 * store_free_price and money_overweight.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class GoodsTransportBean implements Serializable {

    /**
     * Reads 0, and each double 0.0, until the fields are filled.
     */
    private int transport_id;
    private double sprice;
    private double weight;
    private double store_free_price;
    private double money_overweight;

    public int getTransport_id() {
        return transport_id;
    }

    public double getSprice() {
        return sprice;
    }

    public double getWeight() {
        return weight;
    }

    public double getStore_free_price() {
        return store_free_price;
    }

    public double getMoney_overweight() {
        return money_overweight;
    }
}

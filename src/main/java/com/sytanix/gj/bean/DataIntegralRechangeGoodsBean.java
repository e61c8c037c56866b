/*
 * Holds a List of IntegralRechangeGoodsBean in a single field named results.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class DataIntegralRechangeGoodsBean {

    private List<IntegralRechangeGoodsBean> results;

    public List<IntegralRechangeGoodsBean> getResults() {
        return results;
    }
}

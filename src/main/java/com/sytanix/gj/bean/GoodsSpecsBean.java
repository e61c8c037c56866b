/*
 * A read-only, Serializable record of a goods id string and its goods_spec list of strings.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsSpecsBean implements Serializable {

    private String goods_id;
    private List<String> goods_spec;

    public String getGoods_id() {
        return goods_id;
    }

    public List<String> getGoods_spec() {
        return goods_spec;
    }
}

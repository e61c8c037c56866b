/*
 * A mutable, Serializable holder of a single goods_image string with a getter and setter.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class GoodsImage implements Serializable {

    private String goods_image;

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }
}

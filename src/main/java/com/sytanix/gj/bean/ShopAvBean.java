/*
 * A Serializable, read-only holder of one img string.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class ShopAvBean implements Serializable {

    private String img;

    public String getImg() {
        return img;
    }
}

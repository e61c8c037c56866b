/*
 * Holds a single image string, with a getter and no setter.
 */
package com.sytanix.gj.bean;

public class Country1Bean {

    private String image;

    public String getImage() {
        return image;
    }
}

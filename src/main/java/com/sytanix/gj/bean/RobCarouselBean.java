/*
 * A Serializable, read-only holder of one value string.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class RobCarouselBean implements Serializable {

    private String value;

    public String getValue() {
        return value;
    }
}

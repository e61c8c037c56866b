/*
 * Holds a category's id, name and thumb as strings, and implements Serializable, so its fields can
 * go through Java serialization.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class ClassifyTwoBean implements Serializable {

    private String gc_id;
    private String gc_name;
    private String gc_thumb;

    public String getGc_id() {
        return gc_id;
    }

    public String getGc_name() {
        return gc_name;
    }

    public String getGc_thumb() {
        return gc_thumb;
    }
}

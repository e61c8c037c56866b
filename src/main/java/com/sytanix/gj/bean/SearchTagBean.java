/*
 * A mutable holder of one name string with a getter and setter.
 */
package com.sytanix.gj.bean;

public class SearchTagBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

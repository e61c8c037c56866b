/*
 * A mutable record of an int id and two strings, e_code and e_name, each with a plain getter and
 * setter.
 */
package com.sytanix.gj.bean;

public class EmsCompanyBean {

    /**
     * Starts at 0 until setId is called.
     */
    private int id;
    private String e_code;
    private String e_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getE_code() {
        return e_code;
    }

    public void setE_code(String e_code) {
        this.e_code = e_code;
    }

    public String getE_name() {
        return e_name;
    }

    public void setE_name(String e_name) {
        this.e_name = e_name;
    }
}

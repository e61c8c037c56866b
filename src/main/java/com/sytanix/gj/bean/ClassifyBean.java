/*
 * Holds one category with a string id, name and commission rate, plus two lists of ClassifyTwoBean
 * children, all exposed through plain getters and setters.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassifyBean implements Serializable {
    private String gc_id;
    private String gc_name;
    private String commis_rate;
    /**
     * Both lists are null until set, and the getters hand back the stored list itself, so edits
     * made through a returned list change this object.
     */
    private ArrayList<ClassifyTwoBean> subCats1;
    private ArrayList<ClassifyTwoBean> subCats2;

    public String getGc_id() {
        return gc_id;
    }

    public void setGc_id(String gc_id) {
        this.gc_id = gc_id;
    }

    public String getGc_name() {
        return gc_name;
    }

    public void setGc_name(String gc_name) {
        this.gc_name = gc_name;
    }

    public String getCommis_rate() {
        return commis_rate;
    }

    public void setCommis_rate(String commis_rate) {
        this.commis_rate = commis_rate;
    }

    public ArrayList<ClassifyTwoBean> getSubCats1() {
        return subCats1;
    }

    public void setSubCats1(ArrayList<ClassifyTwoBean> subCats1) {
        this.subCats1 = subCats1;
    }

    public ArrayList<ClassifyTwoBean> getSubCats2() {
        return subCats2;
    }

    public void setSubCats2(ArrayList<ClassifyTwoBean> subCats2) {
        this.subCats2 = subCats2;
    }
}

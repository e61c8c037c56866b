package com.sytanix.gj.bean;

import java.util.ArrayList;

public class HomeTopThreeBean {

    private ArrayList<SpecListBean> specList;

    public ArrayList<SpecListBean> getSpecList() {
        return specList;
    }

    /** A special (tab) entry: special_id and special_desc, as in CountryBean. */
    public static class SpecListBean extends CountryBean {
    }
}

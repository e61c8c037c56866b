package com.sytanix.gj.bean;

/** A special (tab) entry: special_id and special_desc, as in CountryBean. */
public class TabBean extends CountryBean {
}

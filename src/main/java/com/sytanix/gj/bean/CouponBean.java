/*
 * Holds one voucher template record: dates, counts, limits, price, points, ids for creator, store
 * and goods class, plus text for the title, description and names. Each field has one getter and
 * one setter that copy the value straight in or out, with no checks or cross-field rules. The
 * class is Serializable without a declared serialVersionUID, so Java derives one from the class
 * shape, and adding or renaming fields changes it.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class CouponBean implements Serializable {

    /**
     * The three dates are longs read as given; nothing here keeps start before end or the add date
     * before either.
     */
    private long voucher_t_add_date;
    /**
     * The creator, quota and sc ids are plain ints with no lookup, and each reads 0 when unset.
     */
    private int voucher_t_creator_id;
    private String voucher_t_desc;
    /**
     * The per-member limit, giveout, total and used counts are independent ints; no code here
     * keeps used or giveout at or below total.
     */
    private int voucher_t_eachlimit;
    private long voucher_t_end_date;
    private int voucher_t_giveout;
    private int voucher_t_id;
    /**
     * voucher_t_limit is a double but voucher_t_price is an int, so a fractional price cannot be
     * stored here while a fractional limit can.
     */
    private double voucher_t_limit;
    /**
     * Points reads 0 when unset, like every int field, so a real 0 and a missing value look the
     * same.
     */
    private int voucher_t_points;
    private int voucher_t_price;
    private int voucher_t_quotaid;
    private int voucher_t_sc_id;
    private long voucher_t_start_date;
    /**
     * State is a bare int; this class gives no meaning to its values.
     */
    private int voucher_t_state;
    private int voucher_t_store_id;
    /**
     * The store name is stored beside voucher_t_store_id and is not looked up from it.
     */
    private String voucher_t_storename;
    private String voucher_t_title;
    private int voucher_t_total;
    private int voucher_t_used;
    /**
     * Camel-case name, unlike the voucher_t_ fields, and set on its own; it is not derived from
     * giveout or used.
     */
    private int receiveTotal;
    /**
     * The goods class id and gc_name are set separately, so nothing keeps the name matching the
     * id.
     */
    private int voucher_t_gc_id;
    private String gc_name;

    public long getVoucher_t_add_date() {
        return voucher_t_add_date;
    }

    public void setVoucher_t_add_date(long voucher_t_add_date) {
        this.voucher_t_add_date = voucher_t_add_date;
    }

    public int getVoucher_t_creator_id() {
        return voucher_t_creator_id;
    }

    public void setVoucher_t_creator_id(int voucher_t_creator_id) {
        this.voucher_t_creator_id = voucher_t_creator_id;
    }

    public String getVoucher_t_desc() {
        return voucher_t_desc;
    }

    public void setVoucher_t_desc(String voucher_t_desc) {
        this.voucher_t_desc = voucher_t_desc;
    }

    public int getVoucher_t_eachlimit() {
        return voucher_t_eachlimit;
    }

    public void setVoucher_t_eachlimit(int voucher_t_eachlimit) {
        this.voucher_t_eachlimit = voucher_t_eachlimit;
    }

    public long getVoucher_t_end_date() {
        return voucher_t_end_date;
    }

    public void setVoucher_t_end_date(long voucher_t_end_date) {
        this.voucher_t_end_date = voucher_t_end_date;
    }

    public int getVoucher_t_giveout() {
        return voucher_t_giveout;
    }

    public void setVoucher_t_giveout(int voucher_t_giveout) {
        this.voucher_t_giveout = voucher_t_giveout;
    }

    public int getVoucher_t_id() {
        return voucher_t_id;
    }

    public void setVoucher_t_id(int voucher_t_id) {
        this.voucher_t_id = voucher_t_id;
    }

    public double getVoucher_t_limit() {
        return voucher_t_limit;
    }

    public void setVoucher_t_limit(double voucher_t_limit) {
        this.voucher_t_limit = voucher_t_limit;
    }

    public int getVoucher_t_points() {
        return voucher_t_points;
    }

    public void setVoucher_t_points(int voucher_t_points) {
        this.voucher_t_points = voucher_t_points;
    }

    public int getVoucher_t_price() {
        return voucher_t_price;
    }

    public void setVoucher_t_price(int voucher_t_price) {
        this.voucher_t_price = voucher_t_price;
    }

    public int getVoucher_t_quotaid() {
        return voucher_t_quotaid;
    }

    public void setVoucher_t_quotaid(int voucher_t_quotaid) {
        this.voucher_t_quotaid = voucher_t_quotaid;
    }

    public int getVoucher_t_sc_id() {
        return voucher_t_sc_id;
    }

    public void setVoucher_t_sc_id(int voucher_t_sc_id) {
        this.voucher_t_sc_id = voucher_t_sc_id;
    }

    public long getVoucher_t_start_date() {
        return voucher_t_start_date;
    }

    public void setVoucher_t_start_date(long voucher_t_start_date) {
        this.voucher_t_start_date = voucher_t_start_date;
    }

    public int getVoucher_t_state() {
        return voucher_t_state;
    }

    public void setVoucher_t_state(int voucher_t_state) {
        this.voucher_t_state = voucher_t_state;
    }

    public int getVoucher_t_store_id() {
        return voucher_t_store_id;
    }

    public void setVoucher_t_store_id(int voucher_t_store_id) {
        this.voucher_t_store_id = voucher_t_store_id;
    }

    public String getVoucher_t_storename() {
        return voucher_t_storename;
    }

    public void setVoucher_t_storename(String voucher_t_storename) {
        this.voucher_t_storename = voucher_t_storename;
    }

    public String getVoucher_t_title() {
        return voucher_t_title;
    }

    public void setVoucher_t_title(String voucher_t_title) {
        this.voucher_t_title = voucher_t_title;
    }

    public int getVoucher_t_total() {
        return voucher_t_total;
    }

    public void setVoucher_t_total(int voucher_t_total) {
        this.voucher_t_total = voucher_t_total;
    }

    public int getVoucher_t_used() {
        return voucher_t_used;
    }

    public void setVoucher_t_used(int voucher_t_used) {
        this.voucher_t_used = voucher_t_used;
    }

    public int getReceiveTotal() {
        return receiveTotal;
    }

    public void setReceiveTotal(int receiveTotal) {
        this.receiveTotal = receiveTotal;
    }

    public int getVoucher_t_gc_id() {
        return voucher_t_gc_id;
    }

    public void setVoucher_t_gc_id(int voucher_t_gc_id) {
        this.voucher_t_gc_id = voucher_t_gc_id;
    }

    public String getGc_name() {
        return gc_name;
    }

    public void setGc_name(String gc_name) {
        this.gc_name = gc_name;
    }
}

/*
 * Holds a list of shop records inside an envelope of an int ret, a String msg and a List of the
 * static nested DataBean, with direct getters and setters only. DataBean is static, so it can be
 * created and serialized without any ShopListBean instance, unlike ShopBean2.ShopDetailBean. Its
 * fields overlap ShopDetailBean's but differ: store_sales is an int here, store_workingtime and
 * store_company_name exist only here, and a single favourite flag replaces two. Neither class
 * declares a serialVersionUID, so the JVM derives one from the class shape, and changing fields
 * breaks reading earlier serialized copies.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;
import java.util.List;

public class ShopListBean implements Serializable {


    private int ret;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    private String msg;
    /**
     * Null until setData is called. getData returns the stored list itself, so adding or removing
     * entries through it changes this bean. Null and an empty list are different states, and
     * callers must handle both.
     */
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Code outside this class names this type ShopListBean.DataBean; ShopBean2 uses a different
     * type under the same simple name.
     */
    public static class DataBean implements Serializable{

        private double store_desccredit;
        private String area_info;
        private String store_address;
        private int grade_id;
        private String mb_title_img;
        private int bind_all_gc;
        private int member_id;
        private String live_store_tel;
        private int is_own_shop;
        private String store_phone;
        private String store_banner;
        private int store_collect;
        private int store_id;
        private String store_credit;
        private double store_deliverycredit;
        private String store_name;
        private String store_label;
        private boolean isStoreFav;
        /**
         * Typed Object, so any value can be stored. For Java serialization of this bean to
         * succeed, the held object must itself be Serializable or be null.
         */
        private Object store_company_name;
        /**
         * Stored as a String with no parsing or format check.
         */
        private String store_workingtime;
        private double store_free_price;
        private String store_qq;
        private String store_ww;
        /**
         * An int here but a String in ShopBean2.ShopDetailBean, so copying between them needs a
         * conversion such as Integer.parseInt, which throws NumberFormatException on non-numeric
         * text.
         */
        private int store_sales;
        private double store_servicecredit;
        private String store_avatar;

        /**
         * Returns whatever was stored, typed as Object, so callers must check its type, and null,
         * before casting.
         */
        public Object getStore_company_name() {
            return store_company_name;
        }

        public void setStore_company_name(Object store_company_name) {
            this.store_company_name = store_company_name;
        }

        public int getStore_sales() {
            return store_sales;
        }

        public void setStore_sales(int store_sales) {
            this.store_sales = store_sales;
        }

        public String getStore_phone() {
            return store_phone;
        }

        public void setStore_phone(String store_phone) {
            this.store_phone = store_phone;
        }

        public double getStore_servicecredit() {
            return store_servicecredit;
        }

        public void setStore_servicecredit(double store_servicecredit) {
            this.store_servicecredit = store_servicecredit;
        }

        public double getStore_desccredit() {
            return store_desccredit;
        }

        public void setStore_desccredit(double store_desccredit) {
            this.store_desccredit = store_desccredit;
        }

        public String getArea_info() {
            return area_info;
        }

        public void setArea_info(String area_info) {
            this.area_info = area_info;
        }

        public int getStore_collect() {
            return store_collect;
        }

        public void setStore_collect(int store_collect) {
            this.store_collect = store_collect;
        }

        public String getStore_credit() {
            return store_credit;
        }

        public void setStore_credit(String store_credit) {
            this.store_credit = store_credit;
        }

        public double getStore_free_price() {
            return store_free_price;
        }

        public void setStore_free_price(double store_free_price) {
            this.store_free_price = store_free_price;
        }

        public String getStore_ww() {
            return store_ww;
        }

        public void setStore_ww(String store_ww) {
            this.store_ww = store_ww;
        }

        public String getStore_qq() {
            return store_qq;
        }

        public void setStore_qq(String store_qq) {
            this.store_qq = store_qq;
        }

        public String getStore_workingtime() {
            return store_workingtime;
        }

        public void setStore_workingtime(String store_workingtime) {
            this.store_workingtime = store_workingtime;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getStore_address() {
            return store_address;
        }

        public void setStore_address(String store_address) {
            this.store_address = store_address;
        }

        public String getStore_label() {
            return store_label;
        }

        public void setStore_label(String store_label) {
            this.store_label = store_label;
        }

        public double getStore_deliverycredit() {
            return store_deliverycredit;
        }

        public void setStore_deliverycredit(double store_deliverycredit) {
            this.store_deliverycredit = store_deliverycredit;
        }

        /**
         * Because the accessors are named isIsStoreFav/setIsStoreFav, the JavaBeans property is
         * "isStoreFav", whereas ShopDetailBean's isStoreFav/setStoreFav give "storeFav".
         * Reflection-based tools therefore see different property names for the same field name.
         */
        public boolean isIsStoreFav() {
            return isStoreFav;
        }

        public void setIsStoreFav(boolean isStoreFav) {
            this.isStoreFav = isStoreFav;
        }

        public int getStore_id() {
            return store_id;
        }

        public void setStore_id(int store_id) {
            this.store_id = store_id;
        }

        public int getIs_own_shop() {
            return is_own_shop;
        }

        public void setIs_own_shop(int is_own_shop) {
            this.is_own_shop = is_own_shop;
        }

        public String getStore_banner() {
            return store_banner;
        }

        public void setStore_banner(String store_banner) {
            this.store_banner = store_banner;
        }

        public int getMember_id() {
            return member_id;
        }

        public void setMember_id(int member_id) {
            this.member_id = member_id;
        }

        public String getLive_store_tel() {
            return live_store_tel;
        }

        public void setLive_store_tel(String live_store_tel) {
            this.live_store_tel = live_store_tel;
        }

        public int getBind_all_gc() {
            return bind_all_gc;
        }

        public void setBind_all_gc(int bind_all_gc) {
            this.bind_all_gc = bind_all_gc;
        }

        public int getGrade_id() {
            return grade_id;
        }

        public void setGrade_id(int grade_id) {
            this.grade_id = grade_id;
        }

        public String getMb_title_img() {
            return mb_title_img;
        }

        public void setMb_title_img(String mb_title_img) {
            this.mb_title_img = mb_title_img;
        }

        public String getStore_avatar() {
            return store_avatar;
        }

        public void setStore_avatar(String store_avatar) {
            this.store_avatar = store_avatar;
        }
    }
}

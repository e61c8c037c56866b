/*
 * Models a response envelope: an int ret code, a msg string and a list of DataBean store entries.
 * DataBean holds one store's profile, contact details, credit scores, sales and collect counts and
 * a favourite flag, each with a plain getter and setter. The class does not tie data to ret; the
 * list is whatever was last set, or null.
 */
package com.sytanix.gj.bean;

import java.util.List;

public class CollectShopBean {

    /**
     * Status code held as a primitive, so an unset code reads 0.
     */
    private int ret;
    private String msg;
    /**
     * Null until set; the getter returns this same list, so changes made through it are seen by
     * this object.
     */
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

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
     * Static nested class, so an entry can be built without an outer CollectShopBean, and an entry
     * carries no link back to the envelope that holds it.
     */
    public static class DataBean {

        /**
         * Kept as an int, like is_own_shop and grade_id below; all of these read 0 until set.
         */
        private int bind_all_gc;
        private String store_address;
        private String store_name;
        /**
         * store_credit is a String while the three detail credits below are doubles, so numeric
         * work on it needs a parse first.
         */
        private String store_credit;
        /**
         * The three credit scores are doubles that read 0.0 until set, and no range is enforced on
         * them.
         */
        private double store_deliverycredit;
        private double store_desccredit;
        private double store_servicecredit;
        /**
         * Counts are primitive ints, so store_collect and store_sales read 0 when absent.
         */
        private int store_collect;
        private String live_store_tel;
        /**
         * Location and contact text fields such as area_info, store_phone, live_store_tel,
         * store_qq and store_ww are plain strings, null until set, with no format checks.
         */
        private String area_info;
        private String store_phone;
        /**
         * Image fields hold strings only; nothing here loads or checks them.
         */
        private String mb_title_img;
        private String store_label;
        private String store_banner;
        private String store_avatar;
        private int store_id;
        private String store_qq;
        private String store_ww;
        /**
         * A double amount with no checks, so a negative or NaN value is stored as given.
         */
        private double store_free_price;
        private String store_workingtime;
        private int store_sales;
        private int is_own_shop;
        private int member_id;
        private int grade_id;
        /**
         * Typed Object, so any value may be stored, and callers must cast it or call toString to
         * use it.
         */
        private Object store_company_name;
        /**
         * The accessors are isIsStoreFav and setIsStoreFav, giving the bean property name
         * isStoreFav; it stays false until set.
         */
        private boolean isStoreFav;

        /**
         * Returns the stored Object as it is; null means it was never set or was set to null.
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

        public double getStore_desccredit() {
            return store_desccredit;
        }

        public void setStore_desccredit(double store_desccredit) {
            this.store_desccredit = store_desccredit;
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

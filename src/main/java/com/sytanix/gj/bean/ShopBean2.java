/*
 * Holds one shop record inside an envelope of an int ret, a String msg and a ShopDetailBean
 * payload, with plain getters and setters and no logic of its own. Every accessor reads or writes
 * one field directly with no checks, so unset fields keep Java defaults: 0 for numbers, false for
 * booleans, and null for strings, lists and beans. ShopDetailBean is a non-static inner class, so
 * each instance of it is tied to an enclosing ShopBean2 and, in plain Java, is created through one
 * (outer.new ShopDetailBean()). Neither class declares a serialVersionUID, so the JVM derives one
 * from the class shape, and changing fields or signatures makes earlier serialized copies fail to
 * deserialize.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopBean2 implements Serializable {
    /**
     * No range is enforced on ret, and a fresh instance reads 0, which looks the same as an
     * explicit 0.
     */
    private int ret;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    /**
     * Null until setData is called, so callers must check it before reading shop details through
     * it.
     */
    private ShopDetailBean data;

    public ShopDetailBean getData() {
        return data;
    }

    public void setData(ShopDetailBean data) {
        this.data = data;
    }

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Because this class is non-static, Java serialization of a ShopDetailBean also writes the
     * enclosing ShopBean2 it belongs to, and that outer class is itself Serializable.
     */
    public class ShopDetailBean  implements Serializable{


        /**
         * isFav and isStoreFav are two separate flags, and setting one does not touch the other.
         * Their accessors are isFav()/setFav() and isStoreFav()/setStoreFav(), so under JavaBeans
         * naming the properties are "fav" and "storeFav", not the field names.
         */
        private boolean isFav;
        private String store_label;
        private String area_info;
        private String store_address;
        private String store_phone;
        private String store_zy;
        private String store_qq;
        private String store_ww;
        /**
         * store_collect and the ids are ints, but store_sales is a String here, while
         * ShopListBean.DataBean keeps store_sales as an int, so values copied between the two need
         * converting.
         */
        private int store_collect;
        private int   store_id;
        private int   member_id;
        private String live_store_tel;
        /**
         * The three credit values are doubles, while store_credit is a String; nothing in this
         * class derives one from the others.
         */
        private double store_deliverycredit;
        private double store_desccredit;
        private double store_servicecredit;
        private boolean isStoreFav;
        private int bind_all_gc;
        private String store_credit;
        /**
         * is_own_shop and bind_all_gc are plain ints with no restriction to 0 or 1, and any int is
         * stored as given.
         */
        private  int is_own_shop;
        private String store_name;
        private String store_banner;
        private ArrayList<ShopAvBean> mb_sliders;
        /**
         * No import names a nested DataBean, so this simple name resolves to a top-level DataBean
         * in this package, not to ShopListBean.DataBean.
         */
        private  DataBean recommendList;
        /**
         * store_free_price is a double here as well as in ShopListBean.DataBean and
         * ShopingCarBean, so it copies between them without conversion.
         */
        private double store_free_price;
        private String store_avatar;
        private String mb_title_img;
        private String store_sales;

        public String getArea_info() {
            return area_info;
        }

        public void setArea_info(String area_info) {
            this.area_info = area_info;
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

        /**
         * grade_id is declared after its accessors; instance fields are visible throughout a Java
         * class whatever their order, so this placement changes nothing.
         */
        private int grade_id;
        public DataBean getRecommendList() {
            return recommendList;
        }

        public void setRecommendList(DataBean recommendList) {
            this.recommendList = recommendList;
        }


        public int getIs_own_shop() {
            return is_own_shop;
        }

        public void setIs_own_shop(int is_own_shop) {
            this.is_own_shop = is_own_shop;
        }

        public String getLive_store_tel() {
            return live_store_tel;
        }

        public void setLive_store_tel(String live_store_tel) {
            this.live_store_tel = live_store_tel;
        }
        public String getMb_title_img() {
            return mb_title_img;
        }

        public void setMb_title_img(String mb_title_img) {
            this.mb_title_img = mb_title_img;
        }

        public int getMember_id() {
            return member_id;
        }

        public void setMember_id(int member_id) {
            this.member_id = member_id;
        }
        public String getStore_address() {
            return store_address;
        }

        public void setStore_address(String store_address) {
            this.store_address = store_address;
        }

        public String getStore_banner() {
            return store_banner;
        }

        public void setStore_banner(String store_banner) {
            this.store_banner = store_banner;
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

        public double getStore_deliverycredit() {
            return store_deliverycredit;
        }

        public void setStore_deliverycredit(double store_deliverycredit) {
            this.store_deliverycredit = store_deliverycredit;
        }

        public double getStore_desccredit() {
            return store_desccredit;
        }

        public void setStore_desccredit(double store_desccredit) {
            this.store_desccredit = store_desccredit;
        }

        public double getStore_free_price() {
            return store_free_price;
        }

        public void setStore_free_price(double store_free_price) {
            this.store_free_price = store_free_price;
        }

        public int getStore_id() {
            return store_id;
        }

        public void setStore_id(int store_id) {
            this.store_id = store_id;
        }

        public String getStore_label() {
            return store_label;
        }

        public void setStore_label(String store_label) {
            this.store_label = store_label;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getStore_phone() {
            return store_phone;
        }

        public void setStore_phone(String store_phone) {
            this.store_phone = store_phone;
        }

        public String getStore_qq() {
            return store_qq;
        }

        public void setStore_qq(String store_qq) {
            this.store_qq = store_qq;
        }

        public String getStore_sales() {
            return store_sales;
        }

        public void setStore_sales(String store_sales) {
            this.store_sales = store_sales;
        }

        public double getStore_servicecredit() {
            return store_servicecredit;
        }

        public void setStore_servicecredit(double store_servicecredit) {
            this.store_servicecredit = store_servicecredit;
        }

        public String getStore_ww() {
            return store_ww;
        }

        public void setStore_ww(String store_ww) {
            this.store_ww = store_ww;
        }

        public String getStore_zy() {
            return store_zy;
        }

        public void setStore_zy(String store_zy) {
            this.store_zy = store_zy;
        }

        public boolean isFav() {
            return isFav;
        }

        public void setFav(boolean fav) {
            isFav = fav;
        }

        /**
         * Returns the stored list itself rather than a copy, and returns null if none was set.
         */
        public ArrayList<ShopAvBean> getMb_sliders() {
            return mb_sliders;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * through this bean.
         */
        public void setMb_sliders(ArrayList<ShopAvBean> mb_sliders) {
            this.mb_sliders = mb_sliders;
        }

        public boolean isStoreFav() {
            return isStoreFav;
        }

        public void setStoreFav(boolean storeFav) {
            isStoreFav = storeFav;
        }

        public String getStore_avatar() {
            return store_avatar;
        }

        public void setStore_avatar(String store_avatar) {
            this.store_avatar = store_avatar;
        }
    }






}

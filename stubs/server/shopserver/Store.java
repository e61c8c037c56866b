/*
 * Part of the shop server stand-in (see ShopServer): a store as the server keeps it. Fields carry
 * the JSON names the data file and the app's beans (ShopBean, ShopListBean) use.
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;

public final class Store {

    /** A store's own goods category (SHOP_CLASSIFY, SHOP_SEARCH type 4). */
    public static final class StoreClass {
        public int stc_id;
        public String stc_name;
        public int stc_parent_id;
        public int stc_sort;
    }

    public int store_id;
    public String store_name;
    /** Image files under data/upload/shop/store/. */
    public String store_avatar;
    public String store_banner;
    public String store_label;
    public int is_own_shop;
    public String store_phone;
    public String store_qq;
    public String area_info;
    public String store_address;
    /** The store's introduction. */
    public String store_zy;
    public int store_sales;
    public double store_desccredit;
    public double store_servicecredit;
    public double store_deliverycredit;
    /** Orders of the store from this sum up ship free (0: no such rule). */
    public double store_free_price;
    /** Banner pictures of the store page, files under data/upload/shop/store/. */
    public List<String> mb_sliders = new ArrayList<>();
    public List<StoreClass> classes = new ArrayList<>();
}

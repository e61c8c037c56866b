package com.sytanix.gj.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sytanix.gj.bean.ShopAvBean;
import com.sytanix.gj.utils.Contants;

import java.util.ArrayList;

/**
 * 店铺轮播图: the store page's banner (ShopAvBean), pictures under SHOP_IMAGE; a sideways swipe on
 * it is kept from the parent set with setNestedpParent. Taps do nothing.
 */
public class MyShopAdGallery extends BannerGallery<ShopAvBean> {

    private ViewGroup nestedParent;

    public MyShopAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedpParent(ViewGroup parent) {
        nestedParent = parent;
    }

    public void start(Activity activity, ArrayList<ShopAvBean> list, int switchTime,
                      LinearLayout ovalLayout, int focusedId, int normalId) {
        show(activity, list, switchTime, ovalLayout, focusedId, normalId, nestedParent);
    }

    @Override
    String imageUrl(ShopAvBean item) {
        return Contants.SHOP_IMAGE + item.getImg();
    }

    @Override
    void onBannerClick(int position) {
    }
}

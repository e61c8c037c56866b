/*
 * Fits goods pictures into BannerGallery. start hands the list and timing to the base's show with
 * no scroll parent, imageUrl builds each picture's address, and onBannerClick forwards a tap's
 * position to the listener if one is set.
 */
package com.sytanix.gj.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sytanix.gj.bean.GoodsImage;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.Tool;

import java.util.ArrayList;

/**
 * 商品详情轮播图: the goods' pictures (GoodsImage), under GOODS_IMAGE; a tap hands the picture's
 * position on, for the full-screen viewer.
 */
public class GoodDetailGallery extends BannerGallery<GoodsImage> {

    private MyOnItemClickListener mMyOnItemClickListener;

    public interface MyOnItemClickListener {
        void onItemClick(int position);
    }

    public GoodDetailGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(Activity activity, ArrayList<GoodsImage> list, int switchTime,
                      LinearLayout ovalLayout, int focusedId, int normalId) {
        // The last argument is null because no scroll view is passed, unlike MyAdGallery3 and
        // MyAdGallery4.
        show(activity, list, switchTime, ovalLayout, focusedId, normalId, null);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mMyOnItemClickListener = listener;
    }

    @Override
    String imageUrl(GoodsImage item) {
        // The address is GOODS_IMAGE, then what Tool.getImageData returns for the file name, a
        // slash, and the file name itself.
        return Contants.GOODS_IMAGE + Tool.getImageData(item.getGoods_image()) + "/" + item.getGoods_image();
    }

    @Override
    void onBannerClick(int position) {
        // A tap before any listener is set is dropped.
        if (mMyOnItemClickListener != null) {
            mMyOnItemClickListener.onItemClick(position);
        }
    }
}

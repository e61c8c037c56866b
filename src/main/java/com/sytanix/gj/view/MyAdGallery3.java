/*
 * Fits BannerBean pictures into BannerGallery. Unlike MyAdGallery, start also takes the page's
 * PullableScrollView and hands it to show. imageUrl builds each address the same way, and taps go
 * to the optional listener by position.
 */
package com.sytanix.gj.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sytanix.gj.bean.BannerBean;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullableScrollView;

import java.util.ArrayList;

/**
 * 轮播图 of the themed pages (BannerBean), pictures under CAROUSEL_IMAGE; a sideways swipe on it is
 * kept from the page's scroll view.
 */
public class MyAdGallery3 extends BannerGallery<BannerBean> {

    private MyOnItemClickListener mMyOnItemClickListener;

    public interface MyOnItemClickListener {
        void onItemClick(int position);
    }

    public MyAdGallery3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(Activity activity, ArrayList<BannerBean> list, int switchTime,
                      LinearLayout ovalLayout, int focusedId, int normalId, PullableScrollView scrollview) {
        // The scroll view goes to show as its last argument, where the plain galleries pass null.
        show(activity, list, switchTime, ovalLayout, focusedId, normalId, scrollview);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mMyOnItemClickListener = listener;
    }

    @Override
    String imageUrl(BannerBean item) {
        // The address is CAROUSEL_IMAGE, then Tool.getImageData of the image name, a slash, and
        // the name.
        return Contants.CAROUSEL_IMAGE + Tool.getImageData(item.getImage()) + "/" + item.getImage();
    }

    @Override
    void onBannerClick(int position) {
        // Taps are ignored until setMyOnItemClickListener has been called.
        if (mMyOnItemClickListener != null) {
            mMyOnItemClickListener.onItemClick(position);
        }
    }
}

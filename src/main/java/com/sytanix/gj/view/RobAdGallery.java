/*
 * Fits flash-sale pictures into BannerGallery. start hands the list and timing to show with no
 * scroll parent, imageUrl builds each address, and onBannerClick passes the tapped position to the
 * listener if one is set.
 */
package com.sytanix.gj.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sytanix.gj.bean.RobCarouselBean;
import com.sytanix.gj.utils.Contants;

import java.util.ArrayList;

/**
 * 抢购轮播图: the flash sale's banner (RobCarouselBean, value = picture file under ROB_CAROUSEL_IMAGE).
 */
public class RobAdGallery extends BannerGallery<RobCarouselBean> {

    private MyOnItemClickListener mMyOnItemClickListener;

    public interface MyOnItemClickListener {
        void onItemClick(int position);
    }

    public RobAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(Activity activity, ArrayList<RobCarouselBean> list, int switchTime,
                      LinearLayout ovalLayout, int focusedId, int normalId) {
        show(activity, list, switchTime, ovalLayout, focusedId, normalId, null);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mMyOnItemClickListener = listener;
    }

    @Override
    String imageUrl(RobCarouselBean item) {
        // Unlike the other galleries, there is no Tool.getImageData segment: value is appended
        // straight to ROB_CAROUSEL_IMAGE.
        return Contants.ROB_CAROUSEL_IMAGE + item.getValue();
    }

    @Override
    void onBannerClick(int position) {
        // Taps before setMyOnItemClickListener are dropped.
        if (mMyOnItemClickListener != null) {
            mMyOnItemClickListener.onItemClick(position);
        }
    }
}

/*
 * Fits AvdBean ads into BannerGallery. start forwards the list, switch time, ovalLayout and the
 * two resource ids to show without a scroll parent, imageUrl gives each ad's picture address, and
 * onBannerClick passes the tapped position on.
 */
package com.sytanix.gj.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sytanix.gj.bean.AvdBean;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.Tool;

import java.util.ArrayList;

/**
 * 轮播广告: the home tabs' banner of ads (AvdBean), pictures under CAROUSEL_IMAGE.
 */
public class MyAdGallery extends BannerGallery<AvdBean> {

    private MyOnItemClickListener mMyOnItemClickListener;

    public interface MyOnItemClickListener {
        void onItemClick(int position);
    }

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(Activity activity, ArrayList<AvdBean> list, int switchTime,
                      LinearLayout ovalLayout, int focusedId, int normalId) {
        // null is passed because this banner is given no scroll view.
        show(activity, list, switchTime, ovalLayout, focusedId, normalId, null);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mMyOnItemClickListener = listener;
    }

    @Override
    String imageUrl(AvdBean item) {
        // The address is CAROUSEL_IMAGE, then Tool.getImageData of the image name, a slash, and
        // the name.
        return Contants.CAROUSEL_IMAGE + Tool.getImageData(item.getImage()) + "/" + item.getImage();
    }

    @Override
    void onBannerClick(int position) {
        // Null-checked, so a banner with no listener ignores taps.
        if (mMyOnItemClickListener != null) {
            mMyOnItemClickListener.onItemClick(position);
        }
    }
}

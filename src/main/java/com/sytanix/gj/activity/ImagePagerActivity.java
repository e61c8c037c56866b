/*
 * Shows a list of pictures in a ViewPager and keeps a position label in step with it. onCreate
 * reads the list and the comment flag from the intent, fills the pager through ImagePagerAdapter
 * and moves it to the starting index. The page listener and the direct call after setCurrentItem
 * both update the label through showIndicator. Each page's address comes from imageUrl, whose
 * result depends on mComment.
 */
package com.sytanix.gj.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.GoodsImage;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.Tool;

import java.util.ArrayList;

/**
 * 看大图: full-screen pictures, one a page, opened at "image_index", with "n/total" above them. The
 * pictures come as GoodsImage in "image_urls": goods picture file names, or, when "comment" is
 * passed, the whole addresses of a comment's photos. A tap on a picture closes the screen.
 */
public class ImagePagerActivity extends BaseActicity {

    private ArrayList<GoodsImage> mImageList;
    private boolean mComment;
    private TextView mIndicator;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_pager);
        appManager.addActivity(this);
        // A missing extra becomes an empty list, so getCount and showIndicator never see null.
        mImageList = (ArrayList<GoodsImage>) getIntent().getSerializableExtra("image_urls");
        if (mImageList == null) {
            mImageList = new ArrayList<GoodsImage>();
        }
        // Only the presence of "comment" matters, not its value.
        mComment = getIntent().getStringExtra("comment") != null;
        mIndicator = (TextView) findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        // ViewPager clamps an index outside the list into its range, which is why the label below
        // is set from getCurrentItem rather than from index.
        pager.setCurrentItem(index);
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Positions start at 0, so the first of five pictures reads "1/5".
        mIndicator.setText((position + 1) + "/" + mImageList.size());
    }

    /** The address of the picture. */
    private String imageUrl(GoodsImage image) {
        String name = image.getGoods_image();
        // For goods, a name such as "a.jpg" becomes Contants.GOODS_IMAGE, then
        // Tool.getImageData("a.jpg"), then "/", then "a.jpg".
        return mComment ? name : Contants.GOODS_IMAGE + Tool.getImageData(name) + "/" + name;
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view is made for each page and the adapter keeps none, so destroyItem only
            // has to detach it.
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The default picture shows until the download replaces it; the same resource is also
            // passed to ImageDownloadUtil.
            imageView.setImageResource(R.drawable.goods_default);
            // mScreenWith and mScreenHeight come from BaseActicity and are passed as the size of
            // the download.
            ImageDownloadUtil.getImageSrc(imageView, imageUrl(mImageList.get(position)), mScreenWith, mScreenHeight,
                    R.drawable.goods_default);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view itself is the page's key object, which is why isViewFromObject compares by
            // identity.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

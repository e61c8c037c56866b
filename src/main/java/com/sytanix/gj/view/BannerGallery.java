package com.sytanix.gj.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytanix.gj.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * What the banner galleries (MyAdGallery, MyAdGallery3, MyAdGallery4, RobAdGallery) share: one
 * picture a page, loaded from the server over a placeholder; a row of dots under it that marks
 * the page shown; a Handler that turns to the next page every switchTime ms (back to the first
 * after the last) while the timer runs and no finger holds the banner; a fling turns one page.
 * Each subclass says where its entries' pictures are and hands taps on to its own listener.
 */
abstract class BannerGallery<T> extends Gallery
        implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private final Handler handler = new Handler();
    private final List<T> list = new ArrayList<T>();
    private LinearLayout ovalLayout;
    private int focusedId;
    private int normalId;
    private int switchTime;
    private boolean timerOn;
    /** The scroll view the banner sits in, kept from taking a sideways swipe; may be null. */
    private ViewGroup scrollParent;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            setSelection((getSelectedItemPosition() + 1) % list.size());
            schedule();
        }
    };

    BannerGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSpacing(0);
        setOnItemClickListener(this);
        setOnItemSelectedListener(this);
    }

    /** The address of the entry's picture. */
    abstract String imageUrl(T item);

    /** A tap on the entry at position. */
    abstract void onBannerClick(int position);

    /**
     * Shows the entries, one dot each in ovalLayout (focusedId for the page shown, normalId for the
     * others), from the first page, and starts the timer.
     */
    void show(Activity activity, List<T> items, int switchTime, LinearLayout ovalLayout,
              int focusedId, int normalId, ViewGroup scrollParent) {
        list.clear();
        list.addAll(items);
        this.switchTime = switchTime;
        this.ovalLayout = ovalLayout;
        this.focusedId = focusedId;
        this.normalId = normalId;
        this.scrollParent = scrollParent;
        if (ovalLayout != null) {
            ovalLayout.removeAllViews();
            int margin = (int) (4 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < list.size(); i++) {
                ImageView dot = new ImageView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, 0, margin, 0);
                ovalLayout.addView(dot, params);
            }
        }
        setAdapter(new ImageAdapter(activity));
        setSelection(0);
        markDot(0);
        startTimer();
    }

    public void startTimer() {
        timerOn = true;
        schedule();
    }

    public void stopTimer() {
        timerOn = false;
        handler.removeCallbacks(next);
    }

    /** The next turn, switchTime ms from now, while the timer runs and there is more than one page. */
    private void schedule() {
        handler.removeCallbacks(next);
        if (timerOn && switchTime > 0 && list.size() > 1) {
            handler.postDelayed(next, switchTime);
        }
    }

    private void markDot(int position) {
        if (ovalLayout == null) {
            return;
        }
        for (int i = 0; i < ovalLayout.getChildCount(); i++) {
            ((ImageView) ovalLayout.getChildAt(i)).setImageResource(i == position ? focusedId : normalId);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        markDot(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onBannerClick(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 手指按住时暂停轮播
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(next);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (scrollParent != null && Math.abs(distanceX) > Math.abs(distanceY)) {
            scrollParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /** 一次滑动只翻一页 */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int position = getSelectedItemPosition() + (velocityX > 0 ? -1 : 1);
        if (position >= 0 && position < list.size()) {
            setSelection(position);
        }
        return true;
    }

    private class ImageAdapter extends BaseAdapter {

        private final Activity activity;

        ImageAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new Gallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            Picasso.with(activity).load(imageUrl(list.get(position)))
                    .placeholder(R.drawable.home_iv_default).into(imageView);
            return imageView;
        }
    }
}

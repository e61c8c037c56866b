package com.sytanix.gj.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A picture pager that turns its pages by itself every sleep time (play type 1 goes back and forth,
 * any other wraps round to the first page), with a line of page dots under it. A tap on a page
 * tells the item listener its position. removeAllViews drops the pages, not the pager.
 */
public class AbSlidingPlayView extends LinearLayout {

    private final ViewPager pager;
    private final LinearLayout pageLine;
    private final ArrayList<View> pages = new ArrayList<View>();
    private AbOnItemClickListener itemClickListener;
    private int playType;
    private int sleepTime = 3000;
    private boolean forward = true;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = pages.size();
            if (count > 1) {
                int next = pager.getCurrentItem() + (forward ? 1 : -1);
                if (next >= count || next < 0) {
                    if (playType == 1) {
                        forward = !forward;
                        next = pager.getCurrentItem() + (forward ? 1 : -1);
                    } else {
                        next = 0;
                    }
                }
                pager.setCurrentItem(next);
            }
            postDelayed(this, sleepTime);
        }
    };

    public AbSlidingPlayView(Context context) {
        this(context, null);
    }

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View page = pages.get(position);
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onClick(position);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageLine();
            }
        });
        super.addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        pageLine = new LinearLayout(context);
        pageLine.setGravity(android.view.Gravity.CENTER);
        super.addView(pageLine, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setPageLineHorizontalGravity(int gravity) {
        pageLine.setGravity(gravity);
    }

    public void setOnItemClickListener(AbOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void addViews(ArrayList<View> views) {
        pages.addAll(views);
        pager.getAdapter().notifyDataSetChanged();
        showPageLine();
    }

    @Override
    public void removeAllViews() {
        stopPlay();
        pages.clear();
        pager.getAdapter().notifyDataSetChanged();
        showPageLine();
    }

    public void startPlay() {
        stopPlay();
        postDelayed(turn, sleepTime);
    }

    private void stopPlay() {
        removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }

    /** One dot a page, the current one red. */
    private void showPageLine() {
        pageLine.removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; pages.size() > 1 && i < pages.size(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundColor(i == pager.getCurrentItem() ? 0xffe0282b : 0xffcccccc);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            pageLine.addView(dot, params);
        }
    }
}

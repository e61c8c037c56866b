/*
 * Builds one tab per page of a ViewPager and keeps tab and page in step. setViewPager binds the
 * pager, registering this view as its page listener, and notifyDataSetChanged builds the tabs from
 * the adapter. A tap on a tab turns the pager, and every page turn comes back through
 * onPageSelected to setCurrentItem. setCurrentItem marks the tab selected and posts a scroll that
 * centres it. Calls that reach mViewPager need setViewPager to have run first.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's own copy of the library's TabPageIndicator (same package, same tab style
 * vpiTabPageIndicatorStyle), for the home pages' row of tabs: one tab a page, titled by the
 * adapter's page title; tapping a tab turns the pager to it, and the tab of the page shown is
 * selected and scrolled into the middle. Pages turned by the pager are passed on to the listener
 * set with setOnPageChangeListener.
 */
public class TabPageIndicatorMy extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Interface for a callback when the selected tab has been reselected.
     */
    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    /**
     * Holds only the tabs, in page order, so a tab's child index is its page index.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private OnTabReselectedListener mTabReselectedListener;
    /**
     * Kept across rebuilds, so notifyDataSetChanged reselects the same tab when it still exists.
     */
    private int mSelectedTabIndex;
    /**
     * The pending centring scroll, kept so that a newer scroll or detaching can cancel it.
     */
    private Runnable mTabSelector;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            final int oldSelected = mViewPager.getCurrentItem();
            final int newSelected = mTabLayout.indexOfChild(view);
            mViewPager.setCurrentItem(newSelected);
            // The reselect callback fires only for a tap on the tab of the page already shown.
            if (oldSelected == newSelected && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    public TabPageIndicatorMy(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Few tabs share the whole width; more than fit scroll sideways.
        setFillViewport(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // The old pager stops sending page changes here. The pager keeps a single listener, so
            // other code hears of page changes through setOnPageChangeListener.
            mViewPager.setOnPageChangeListener(null);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Makes the tabs again from the pager's adapter, e.g. once its pages are known. */
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tabView = new TextView(getContext(), null, R.attr.vpiTabPageIndicatorStyle);
            tabView.setFocusable(true);
            tabView.setOnClickListener(mTabClickListener);
            tabView.setText(title == null ? "" : title);
            // A width of 0 with weight 1 gives every tab an equal share of the row when the
            // viewport is filled.
            mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the index within the new tabs: with 3 pages a selected 4 becomes 2, and with no
        // pages it becomes 0.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = Math.max(count - 1, 0);
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            // Only the tab at item is marked selected, so the tab style can show it differently.
            mTabLayout.getChildAt(i).setSelected(i == item);
        }
        animateToTab(item);
    }

    private void animateToTab(int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            // Only the latest request scrolls; an earlier one that is still pending is dropped.
            removeCallbacks(mTabSelector);
        }
        // With no tab at the position, for example before the tabs exist, nothing scrolls.
        if (tabView == null) {
            return;
        }
        mTabSelector = new Runnable() {
            public void run() {
                // Posted so it runs after layout has placed the tab: a tab at left 600 and 200
                // wide in a 720-wide strip scrolls to 340, which puts its centre in the middle.
                smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            // A pending scroll is dropped so it does not run after the view has left the window.
            removeCallbacks(mTabSelector);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tab follows the page first; the listener hears of the change after that.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }
}

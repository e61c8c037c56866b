/*
 * Hosts a two-tab pager for category and country under a top bar with scan and search icons. The
 * lifecycle drives setup in order: onCreateView inflates the layout, onViewCreated calls initViews
 * to build the tab fragments, find views and create the adapter, and onActivityCreated calls
 * initDisplay to attach the adapter and indicator and register click handlers. initDisplay relies
 * on the fields initViews sets, so the two must keep this order. Clicks open the scanner or the
 * search screen, and TopIndicator selections switch the page.
 */
package com.sytanix.gj.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.SearchActivity;
import com.sytanix.gj.fragment.tabs.CategoryFragmentTabs;
import com.sytanix.gj.fragment.tabs.CountryFragmentTabs;
import com.sytanix.gj.view.TopIndicator;
import com.sytanix.zxing.scan.activity.CaptureActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment implements TopIndicator.OnTopIndicatorListener, View.OnClickListener {

    private Activity mActivity;
    private static final String TAG = "CategoryFragment";

    private TextView mTitleTv;
    private ImageView scanImag;
    private ImageView rightImg;

    private ViewPager mViewPager;
    private FragmentAdapter mPagerAdapter;
    private TabPageIndicator indicator;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Tab titles; their count also fixes the pager's page count, so it must match the number of
     * fragments added in initViews.
     */
    private static final String[] CONTENT = new String[] { "分类", "国家"};


    public static CategoryFragment newInstance() {
        CategoryFragment newFragment = new CategoryFragment();
        return newFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisplay();
    }

    private void initDisplay() {
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.invalidate();


        // The adapter must already be set, because TabPageIndicator reads the pager's adapter for
        // tab titles and rejects a pager without one.
        indicator.setViewPager(mViewPager);
        mPagerAdapter.notifyDataSetChanged();
        scanImag.setOnClickListener(this);
        rightImg.setOnClickListener(this);

    }

    private void initViews(View view) {

        // fragmentList is a field, so each run of onViewCreated appends two more entries; getCount
        // stays at 2, so only the first two are ever shown.
        fragmentList.add(new CategoryFragmentTabs());
        fragmentList.add(new CountryFragmentTabs());

        mTitleTv = (TextView) view.findViewById(R.id.title_tv);
        scanImag = (ImageView) view.findViewById(R.id.scan_img);
        rightImg = (ImageView) view.findViewById(R.id.right_img);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The child fragment manager makes the tab fragments nested children of this fragment.
        mPagerAdapter = new FragmentAdapter(getChildFragmentManager(),fragmentList);
        indicator = (TabPageIndicator)view.findViewById(R.id.indicator);
    }

    @Override
    public void onSaveInstanceState(@Nullable Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onIndicatorSelected(int index) {
        // Forwards a TopIndicator tab index straight to the pager; for example, 1 shows the
        // country tab.
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.scan_img: //扫描
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
            case R.id.right_img: //搜索
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }


    public class FragmentAdapter extends FragmentPagerAdapter
    {
        private List<Fragment> fragments;
        public FragmentAdapter(FragmentManager fm,List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from CONTENT, not from the size of the fragment list.
            return CONTENT.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside CONTENT: with two titles, position 1 gives "国家"
            // and position 2 would wrap to "分类".
            return CONTENT[position % CONTENT.length];
        }

    }

}

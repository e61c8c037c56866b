/*
 * Shows the flash-sale screen: a titled top bar with a back button and a pager for two tabs,
 * current sales and upcoming sales. Setup follows the fragment lifecycle: onCreateView inflates
 * the layout, then onViewCreated calls initViews to build the tab fragments and find views. The
 * back button reports to a dismiss listener that the host supplies through newInstacne; without
 * one, pressing back does nothing.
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
import com.sytanix.gj.fragment.tabs.NowPanicSellFragmentTab;
import com.sytanix.gj.fragment.tabs.SoonPanicSellFragmentTab;
import com.sytanix.gj.view.TopIndicator;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FlashSaleFragment extends BaseFragment implements TopIndicator.OnTopIndicatorListener, View.OnClickListener {

    private Activity mActivity;
    private final static String TAG = "FlashSaleFragment";

    private ImageView iv_back;

    /**
     * Set only by newInstacne; a fragment created any other way, such as by the system on restore,
     * keeps it null.
     */
    private OnFragmentDismissListener mDismissListener;

    private TextView tv_title;

    private ViewPager mViewPager;

    private FragmentAdapter mPagerAdapter;

    private TabPageIndicator indicator;

    private List<Fragment> fragmentlists = new ArrayList<>();


    /**
     * Titles for the two tabs; the adapter's page count is taken from the length of this array.
     */
    private static final String[] CONTENT = new String[] { "正在抢购", "即将开始"};

    /**
     * The given fragment must implement OnFragmentDismissListener, or the cast throws
     * ClassCastException. The listener is stored on the returned instance.
     */
    public FlashSaleFragment newInstacne(Fragment fragment) {
        // Because newInstacne is an instance method, it has to be called on an existing
        // FlashSaleFragment.
        FlashSaleFragment newFragment = new FlashSaleFragment();
        newFragment.mDismissListener = (OnFragmentDismissListener) fragment;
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
        return inflater.inflate(R.layout.fragment_flash_sale, container, false);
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

    private void initViews(View view) {
        // fragmentlists is a field, so each call appends another pair of tabs.
        fragmentlists.add(new NowPanicSellFragmentTab());
        fragmentlists.add(new SoonPanicSellFragmentTab());
        tv_title = (TextView) view.findViewById(R.id.top_title_text);
        tv_title.setText("抢  购");
        iv_back = (ImageView) view.findViewById(R.id.top_back_button);
        iv_back.setOnClickListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager_flashsale);
    }

    @Override
    public void onSaveInstanceState(@Nullable Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initDisplay() {
    }

    @Override
    public void onIndicatorSelected(int index) {
        // Forwards the selected TopIndicator index to the pager; for example, 1 moves to the
        // second tab.
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId())
        {
            // Back hands the closing of this screen to the host through the dismiss listener
            // instead of removing the fragment itself.
            case R.id.top_back_button:
                dismissFragment();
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
        public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are taken from the shared list by position, so position must be below the
            // list's size.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Reports two pages whatever the size of the list.
            return CONTENT.length;
        }
    }

    private void dismissFragment() {
        // The null check covers instances created without newInstacne.
        if (mDismissListener != null) {
            mDismissListener.onFragmentDismiss();
        }
    }

    /**
     * Implemented by the host fragment passed to newInstacne, which decides how this screen is
     * removed.
     */
    public interface OnFragmentDismissListener {
        void onFragmentDismiss();
    }

}

/*
 * Hosts three fragment tabs (now on sale, coming soon, seckill) in a ViewPager, with three text
 * tabs above it. Tapping a tab recolours the tabs and moves the pager, and swiping calls
 * onPageSelected, which recolours them the same way, so the tab highlight and the page stay in
 * sync. initData must fill fragmentlist before the adapter is set, and initView must find the
 * pager before it is used.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.fragment.tabs.NowPanicSellFragmentTab;
import com.sytanix.gj.fragment.tabs.SecondKillFragmentTab;
import com.sytanix.gj.fragment.tabs.SoonPanicSellFragmentTab;

import java.util.ArrayList;
import java.util.List;

public class SecKillActivity extends BaseActicity implements View.OnClickListener,ViewPager.OnPageChangeListener{
    private ImageView iv_top_back;
    private ImageView iv_now,iv_soon;
    private TextView tv_top_title;
    private TextView tv_now,tv_soon,tv_discount;
    private ViewPager mRobViewPager;
    private Activity mActivity;
    /**
     * Page order is fixed: index 0, 1 and 2 match the tabs handled in onClick and onPageSelected.
     */
    private List<Fragment> fragmentlist = new ArrayList<>();
    private NowPanicSellFragmentTab nowPanicSellFragment;
    private SoonPanicSellFragmentTab soonPanicSellFragment;
    private SecondKillFragmentTab secondKillFragmentTab;
    private MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_seckill);
        mActivity = this;
        appManager.addActivity(mActivity);
        initData();
        initView();
        // The adapter reads fragmentlist, which initData has already filled by this point.
        if(mAdapter == null){
            mAdapter = new MyAdapter(getSupportFragmentManager());
        }
        mRobViewPager.setAdapter(mAdapter);
        mRobViewPager.setOnPageChangeListener(SecKillActivity.this);
        // A limit of 2 keeps both other pages alive on either side, so all three fragments stay
        // built while switching.
        mRobViewPager.setOffscreenPageLimit(2);
    }




    private void initView() {
        tv_top_title = (TextView) findViewById(R.id.top_title_text);
        tv_top_title.setText("秒    杀");
        iv_top_back = (ImageView) findViewById(R.id.top_back_button);
        iv_top_back.setVisibility(View.VISIBLE);
        iv_top_back.setOnClickListener(this);
        tv_now = (TextView) findViewById(R.id.tv_now_buy);
        tv_soon = (TextView) findViewById(R.id.tv_soon_buy);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_now.setOnClickListener(this);
        tv_soon.setOnClickListener(this);
        tv_discount.setOnClickListener(this);
        mRobViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void initData() {
        nowPanicSellFragment = new NowPanicSellFragmentTab();
        soonPanicSellFragment = new SoonPanicSellFragmentTab();
        secondKillFragmentTab = new SecondKillFragmentTab();
        fragmentlist = new ArrayList<Fragment>();
        fragmentlist.add(nowPanicSellFragment);
        fragmentlist.add(soonPanicSellFragment);
        fragmentlist.add(secondKillFragmentTab);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.top_back_button:
                finish();
                break;
            // Highlights the tab first, then moves the pager; onPageSelected will repeat the same
            // colouring.
            case R.id.tv_now_buy:
                translateTextViewColor(true,false,false);
                mRobViewPager.setCurrentItem(0);
                break;
            case R.id.tv_soon_buy:
                translateTextViewColor(false,true,false);
                mRobViewPager.setCurrentItem(1);
                break;
            case R.id.tv_discount:
                translateTextViewColor(false,false,true);
                mRobViewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * Serves the prebuilt fragments by index; getCount is 3 because initData adds three.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentlist.get(position);
        }

        @Override
        public int getCount() {
            return fragmentlist.size();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Only pages 0 to 2 exist, so each selected page highlights exactly one tab.
     */
    @Override
    public void onPageSelected(int position) {
        if(position == 0){
            translateTextViewColor(true, false,false);
        }
        if(position == 1){
            translateTextViewColor(false, true,false);
        }
        if(position == 2){
            translateTextViewColor(false, false,true);
        }
    }

    /**
     * Each flag chooses the highlighted style (title colour on the login_bg background) or the
     * normal style (black text on the text_normal colour) for its tab; callers pass exactly one
     * true.
     */
    private void translateTextViewColor (boolean now ,boolean soon,boolean discount){
        if(now){
            tv_now.setTextColor(getResources().getColor(R.color.title_text_color));
            tv_now.setBackgroundResource(R.drawable.login_bg);
        }else {
            tv_now.setTextColor(getResources().getColor(R.color.black));
            tv_now.setBackgroundColor(getResources().getColor(R.color.text_normal));
        }
        if(soon){
            tv_soon.setTextColor(getResources().getColor(R.color.title_text_color));
            tv_soon.setBackgroundResource(R.drawable.login_bg);
        }else {
            tv_soon.setTextColor(getResources().getColor(R.color.black));
            tv_soon.setBackgroundColor(getResources().getColor(R.color.text_normal));
        }
        if(discount){
            tv_discount.setTextColor(getResources().getColor(R.color.title_text_color));
            tv_discount.setBackgroundResource(R.drawable.login_bg);
        }else {
            tv_discount.setTextColor(getResources().getColor(R.color.black));
            tv_discount.setBackgroundColor(getResources().getColor(R.color.text_normal));
        }
    }
}

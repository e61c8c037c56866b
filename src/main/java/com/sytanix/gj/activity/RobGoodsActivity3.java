/*
 * Hosts two fragment tabs, now-selling and upcoming, in a ViewPager with two text tabs above it.
 * initData creates the fragments before the adapter is attached, because MyAdapter serves pages
 * straight from fragmentlist. Tapping a tab and swiping the pager both end in
 * translateTextViewColor, so the tab colours always match the page shown.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.fragment.tabs.NowPanicSellFragmentTab;
import com.sytanix.gj.fragment.tabs.SoonPanicSellFragmentTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 抢购
 * 
 */
public class RobGoodsActivity3 extends BaseActicity implements OnClickListener,
		OnPageChangeListener {
	private TextView tv_top_title, tv_now, tv_soon;
	private ImageView iv_top_back;
	private Activity mActivity;
	private ViewPager mRobViewPager;
	private List<Fragment> fragmentlist = new ArrayList<Fragment>();// 装载fragment容器
	private MyAdapter mAdapter;// viewPager适配器
	private NowPanicSellFragmentTab nowPanicSellFragment;// 立刻抢购fragment
	private SoonPanicSellFragmentTab soonPanicSellFragment;// 即将抢购fragment


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除原来的标题栏
		setContentView(R.layout.activity_rob_goods3);
		mActivity = this;
		appManager.addActivity(mActivity);
		// initData must run before setAdapter, because the adapter's getCount and getItem read
		// fragmentlist.
		initData();// 获取
		initView();
		if (mAdapter == null) {
			mAdapter = new MyAdapter(getSupportFragmentManager());
		}
		mRobViewPager.setAdapter(mAdapter);
		mRobViewPager.setOnPageChangeListener(this);// 页面监听
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_top_title = (TextView) findViewById(R.id.top_title_text);
		tv_top_title.setText("抢    购");

		iv_top_back = (ImageView) findViewById(R.id.top_back_button);
		iv_top_back.setVisibility(View.VISIBLE);
		iv_top_back.setOnClickListener(this);

		tv_now = (TextView) findViewById(R.id.tv_now_buy);
		tv_soon = (TextView) findViewById(R.id.tv_soon_buy);
		tv_now.setOnClickListener(this);
		tv_soon.setOnClickListener(this);
		mRobViewPager = (ViewPager) findViewById(R.id.view_pager);

	}

	/**
	 * 获取fragment数据
	 */
	private void initData() {
		nowPanicSellFragment = new NowPanicSellFragmentTab();
		soonPanicSellFragment = new SoonPanicSellFragmentTab();
		fragmentlist = new ArrayList<Fragment>();
		fragmentlist.add(nowPanicSellFragment);
		fragmentlist.add(soonPanicSellFragment);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back_button:
			finish();
			break;
		case R.id.tv_now_buy:
			// Colours change at once on tap; setCurrentItem can also trigger onPageSelected, which
			// only reapplies the same colours.
			translateTextViewColor(true, false);
			mRobViewPager.setCurrentItem(0);
			break;
		case R.id.tv_soon_buy:
			translateTextViewColor(false, true);
			mRobViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}

	}

	/**
	 * Tab textview 改变
	 * 
	 * @param now
	 *            是否选中
	 * @param soon
	 *            是否选中
	 */
	private void translateTextViewColor(boolean now, boolean soon) {
		// The selected tab gets the title text colour on the login_bg drawable; the other gets
		// black text on the text_normal colour.
		if (now) {
			tv_now.setTextColor(getResources().getColor(R.color.title_text_color));
			tv_now.setBackgroundResource(R.drawable.login_bg);
		} else {
			tv_now.setTextColor(getResources().getColor(R.color.black));
			tv_now.setBackgroundColor(getResources().getColor(R.color.text_normal));
		}
		if (soon) {
			tv_soon.setTextColor(getResources().getColor(R.color.title_text_color));
			tv_soon.setBackgroundResource(R.drawable.login_bg);
		} else {
			tv_soon.setTextColor(getResources().getColor(R.color.black));
			tv_soon.setBackgroundColor(getResources().getColor(R.color.text_normal));
		}

	}

	// 适配器
	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns the instances made in initData by index: 0 is the now-selling tab, 1 the
			// upcoming one.
			return fragmentlist.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentlist.size();
		}
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// fragmentlist holds two fragments, so 0 and 1 are the only positions the pager can
		// report.
		if (arg0 == 0) {
			translateTextViewColor(true, false);
		}
		if (arg0 == 1) {
			translateTextViewColor(false, true);
		}
	}

}

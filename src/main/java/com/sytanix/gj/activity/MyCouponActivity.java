/*
 * Hosts three MyCouponTabActivity screens, started with "from" extras 1, 2 and 3, as pages of a
 * ViewPager, and keeps a three-button RadioGroup in step with it. A LocalActivityManager starts
 * each embedded activity, and its decor view becomes a page. Checking a radio button moves the
 * pager, and swiping the pager checks the matching button. The top-right button opens
 * ExchangeCouponActivity and the back button finishes this screen.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytanix.gj.R;

import java.util.ArrayList;
import java.util.List;

/** 我的代金券，可跳转兑换代金券 */
public class MyCouponActivity extends BaseActicity implements
		View.OnClickListener {
	
	private ImageView mBackButton;
	private TextView mTitleTextView;// 标题
	private Button topOtherButton;//兑换代金券
	private Activity mActivity = null;

	
	private RadioGroup radiogroup;
	private RadioButton radiobutton1;
	private RadioButton radiobutton2;
	private RadioButton radiobutton3;
	private ViewPager mViewPager;

	/**
	 * Runs the embedded tab activities; built in single-activity mode and given the saved state
	 * through dispatchCreate.
	 */
	LocalActivityManager manager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coupon);
		appManager.addActivity(mActivity);
	
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("我的代金券");
		
		// 顶部
		radiobutton1 = (RadioButton) findViewById(R.id.radiobutton1);
		radiobutton2 = (RadioButton) findViewById(R.id.radiobutton2);
		radiobutton3 = (RadioButton) findViewById(R.id.radiobutton3);
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		topOtherButton = (Button) findViewById(R.id.top_other_button);
		mBackButton.setVisibility(View.VISIBLE);
		topOtherButton.setVisibility(View.VISIBLE);
		topOtherButton.setText("兑换代金券");
		mBackButton.setOnClickListener(this);
		topOtherButton.setOnClickListener(this);
		
		mActivity = this;
		// The manager must exist before initPagerViewer runs, because getView starts every page
		// through it.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		hostTabs(manager);

		// 切换标签
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		// 添加3个界面到viewPager
		initPagerViewer();
		// Maps each radio id to page 0, 1 or 2; other ids are ignored. When onPageSelected checks
		// a button, this listener fires again and sets the page already shown, so the two
		// listeners do not loop.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int which) {
				if(which == R.id.radiobutton1){
					mViewPager.setCurrentItem(0);
				}else if(which == R.id.radiobutton2){
					mViewPager.setCurrentItem(1);
				}else if(which == R.id.radiobutton3){
					mViewPager.setCurrentItem(2);
				}
				
			}
					
		});

	}


	private void initPagerViewer() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		ArrayList<View> list = new ArrayList<View>();
		// The three intents differ only in the "from" extra; the distinct ids "A", "B" and "C"
		// give the manager three separate embedded activities.
		Intent intent1 = new Intent(mActivity, MyCouponTabActivity.class);
		intent1.putExtra("from", 1);
		list.add(getView("A", intent1));
		Intent intent2 = new Intent(mActivity, MyCouponTabActivity.class);
		intent2.putExtra("from", 2);
		list.add(getView("B", intent2));
		Intent intent3 = new Intent(mActivity, MyCouponTabActivity.class);
		intent3.putExtra("from", 3);
		list.add(getView("C", intent3));
		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(list);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/**
	 * Serves fixed, prebuilt page views: instantiateItem adds the view and returns it as the page
	 * key, isViewFromObject compares by identity, and destroyItem only detaches the view, so it
	 * can be added again later.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		List<View> list = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Page index 0, 1 or 2 checks the matching radio button; any other position changes
			// nothing.
			switch (position) {
			case 0:
				radiobutton1.setChecked(true);
				break;
			case 1:
				radiobutton2.setChecked(true);
				break;
			case 2:
				radiobutton3.setChecked(true);
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.top_back_button:// 返回
				finish();
				break;
			case R.id.top_other_button://兑换代金券
				startActivity(new Intent(mActivity, ExchangeCouponActivity.class));
				break;
		}
	}
	
	/**
	 * Starts the embedded activity under the given id and returns its window's decor view for use
	 * as a pager page.
	 */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}
}

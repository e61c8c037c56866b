/*
 * Shows two embedded activities as swipeable pages under a two-button radio group. A
 * LocalActivityManager starts both activities, and their decor views become the pager's fixed
 * pages. The radio group and the pager each move the other. Whenever a page is selected or this
 * screen resumes, refreshPage asks the tab on screen to reload.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytanix.gj.R;

import java.util.ArrayList;
import java.util.List;

/** 我的收藏: favourite goods and favourite stores, a tab activity each. */
public class MyCollectActivity extends BaseActicity implements View.OnClickListener {
	private Activity mActivity = null;
	private RadioButton radiobutton1;
	private RadioButton radiobutton2;
	private ViewPager mViewPager;
	/**
	 * Owns the two embedded activities. It is created with single set to true, and its lifecycle
	 * is driven from this activity.
	 */
	LocalActivityManager manager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_collect);
		mActivity = this;
		appManager.addActivity(mActivity);
		((TextView) findViewById(R.id.top_title_text)).setText("我的收藏");
		ImageView mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		radiobutton1 = (RadioButton) findViewById(R.id.radiobutton1);
		radiobutton2 = (RadioButton) findViewById(R.id.radiobutton2);
		// Hosts the two tab activities: goods under "A", stores under "B".
		manager = new LocalActivityManager(this, true);
		// Moves the manager into the created state, using savedInstanceState, before
		// initPagerViewer starts activities in it.
		manager.dispatchCreate(savedInstanceState);
		hostTabs(manager);
		initPagerViewer();
		((RadioGroup) findViewById(R.id.radiogroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int which) {
				// Any id other than radiobutton2 selects page 0.
				mViewPager.setCurrentItem(which == R.id.radiobutton2 ? 1 : 0);
			}
		});
	}

	private void initPagerViewer() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		ArrayList<View> list = new ArrayList<View>();
		// Each activity is started once here and its decor view becomes a page. The tags "A" and
		// "B" are how refreshPage finds the activities again.
		list.add(manager.startActivity("A", new Intent(mActivity, MyCollectGoodsTabActivity.class)).getDecorView());
		list.add(manager.startActivity("B", new Intent(mActivity, MyCollectShopTabActivity.class)).getDecorView());
		mViewPager.setAdapter(new MyPagerAdapter(list));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				(position == 0 ? radiobutton1 : radiobutton2).setChecked(true);
				// Checking the button above fires the radio listener, which sets the pager to the
				// page it already shows, so the round trip ends there. The tab on screen then
				// reloads.
				refreshPage();
			}
		});
	}

	/** Each time the page shows (and on return from a goods or store), its tab loads its list again. */
	@Override
	protected void onResume() {
		super.onResume();
		// mViewPager is set in onCreate, which always runs before the first onResume.
		refreshPage();
	}

	private void refreshPage() {
		// Only the page on screen reloads; the other waits until it is selected.
		if (mViewPager.getCurrentItem() == 0) {
			((MyCollectGoodsTabActivity) manager.getActivity("A")).invisibleOnScreen();
		} else {
			((MyCollectShopTabActivity) manager.getActivity("B")).invisibleOnScreen();
		}
	}

	/** The two page views are made up front; destroyItem only detaches one. */
	public class MyPagerAdapter extends PagerAdapter {
		List<View> list;

		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in list, so instantiateItem can add it back when the page returns.
			container.removeView(list.get(position));
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back_button) {
			finish();
		}
	}
}

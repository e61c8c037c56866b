/*
 * Hosts two tab activities, a coupon list and a goods list, as pages of a ViewPager: each is
 * started through a LocalActivityManager under the key "A" or "B" and its decor view becomes the
 * page. A RadioGroup and the pager keep each other in step: checking a radio button moves the
 * pager, and a page change checks the matching button and calls invisibleOnScreen on that page's
 * activity. The pager opens on the goods page, and the first scroll callback runs the same sync
 * once.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytanix.gj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城页面 热门兑换
 * 
 */
public class MyIngegralRechangeActivity extends BaseActicity implements View.OnClickListener {
	private Activity mActivity = null;

	private TextView mTitleTextView;
	private ImageView mBackButton;

	private ImageView mImageview;// 顶部图片

	private ViewPager mViewPager;// viewpager

	private RadioGroup radiogroup;
	private RadioButton radiobutton1;
	private RadioButton radiobutton2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_integral_rechange);
		mActivity = this;
		appManager.addActivity(mActivity);

		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("热门兑换");

		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);

		mImageview = (ImageView) findViewById(R.id.imageview);

		// Header image height is two fifths of the screen width, e.g. 1080 px wide gives
		// (int)(1080 * 2 / 5) = 432 px.
		double a = mScreenWith;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mScreenWith, (int) (a * 2.0 / 5.0));
		mImageview.setLayoutParams(params);

		// The manager is created and given the saved state here, before initPagerViewer starts the
		// child activities through it.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		hostTabs(manager);

		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiobutton1 = (RadioButton) findViewById(R.id.radiobutton1);
		radiobutton2 = (RadioButton) findViewById(R.id.radiobutton2);
		initPagerViewer();

		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radiobutton1) {
					mViewPager.setCurrentItem(0);
				} else if (checkedId == R.id.radiobutton2) {
					mViewPager.setCurrentItem(1);
				}
			}
		});

	}

	private void initPagerViewer() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		ArrayList<View> list = new ArrayList<View>();

		Intent intent = new Intent(mActivity,
				MyIngegralRechangeCouponTabActivity.class);
		intent.putExtra("from", 1);
		// The ids "A" and "B" are the keys setViewPagerSelect later looks up with
		// manager.getActivity, so they must stay matched with the casts there.
		list.add(getView("A", intent));

		Intent intentT = new Intent(mActivity,
				MyIngegralRechangeGoodsTabActivity.class);
		intentT.putExtra("from", 2);
		list.add(getView("B", intentT));
		// The flag is raised before the adapter is set so the first onPageScrolled callback runs
		// setViewPagerSelect once and clears it.
		isFirst = true;
		mViewPager.setAdapter(new MyPagerAdapter(list));
		// Opens on the goods page at index 1.
		mViewPager.setCurrentItem(1);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_button:
			finish();
			break;

		default:
			break;
		}
	}

	private boolean isFirst;
	LocalActivityManager manager = null;

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if (isFirst) {
				setViewPagerSelect();
				isFirst = false;
			}

		}

		@Override
		public void onPageSelected(int arg0) {
			// 滚动
			setViewPagerSelect();

		}
	}

	/**
	 * 设置滑动改变的UI
	 */
	public void setViewPagerSelect() {

		// Only the current page's activity gets invisibleOnScreen; getActivity returns null for a
		// key that was never started, which the null checks skip. Indexes other than 0 and 1
		// change nothing.
		if (mViewPager != null) {
			Activity mCouponActivity;
			Activity mGoodsActivity;

			switch (mViewPager.getCurrentItem()) {
			case 0:
				radiobutton1.setChecked(true);
				radiobutton2.setChecked(false);
				mCouponActivity = manager.getActivity("A");
				if (mCouponActivity != null) {
					((MyIngegralRechangeCouponTabActivity) mCouponActivity)
							.invisibleOnScreen();
				}

				break;
			case 1:
				radiobutton2.setChecked(true);
				radiobutton1.setChecked(false);
				mGoodsActivity = manager.getActivity("B");
				if (mGoodsActivity != null) {
					((MyIngegralRechangeGoodsTabActivity) mGoodsActivity)
							.invisibleOnScreen();
				}
				break;
			}
		}
	}

	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * Pages are the two prebuilt decor views: instantiateItem adds the view for the position to
	 * the pager and returns that view as its key, isViewFromObject compares by identity, and
	 * destroyItem removes it again.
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
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state, and restoreState likewise ignores whatever it
			// receives.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}

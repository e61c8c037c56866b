package com.sytanix.gj.view;

import android.app.Activity;
import android.view.View;

/**
 * Base of a page shown under a menu tab: it keeps the activity and builds its root view once,
 * in the constructor, through initView().
 */
public abstract class BaseMenuDetailPager {
	public Activity mActivity;
	public View mRootView;

	public BaseMenuDetailPager(Activity activity) {
		mActivity = activity;
		mRootView = initView();
	}

	public abstract View initView();
}

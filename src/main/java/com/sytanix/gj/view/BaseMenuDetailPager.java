package com.sytanix.gj.view;

import android.app.Activity;
import android.view.View;

/**
 * Base of a page shown under a menu tab, which builds its root view in initView().
 */
public abstract class BaseMenuDetailPager {

	public BaseMenuDetailPager(Activity activity) {
	}

	public abstract View initView();
}

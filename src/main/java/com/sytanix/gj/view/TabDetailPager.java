/*
 * Tab pager built on BaseMenuDetailPager whose initView supplies no view, returning null.
 */
package com.sytanix.gj.view;

import android.app.Activity;
import android.view.View;

public class TabDetailPager extends BaseMenuDetailPager {
	public TabDetailPager(Activity act) {
		super(act);
	}

	@Override
	public View initView() {
		return null;
	}
}

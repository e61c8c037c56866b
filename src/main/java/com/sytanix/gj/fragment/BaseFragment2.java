package com.sytanix.gj.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * Base for the pager's lazily loaded pages: onFragmentVisibleChange hears when the page comes on
 * screen or leaves it (setUserVisibleHint from the pager), once its view exists. The loading
 * dialog and the page's name are BaseFragment's.
 */
public abstract class BaseFragment2 extends BaseFragment {

    private View rootView;
    private boolean isFragmentVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, onViewCreated reports the page instead.
        if (rootView == null) {
            return;
        }
        if (isVisibleToUser) {
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
        } else if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                isFragmentVisible = true;
                onFragmentVisibleChange(true);
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        isFragmentVisible = false;
    }

    /**
     * 页面可见或不可见时调用
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }
}

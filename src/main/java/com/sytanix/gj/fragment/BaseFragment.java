package com.sytanix.gj.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.sytanix.gj.activity.BaseActicity;

/**
 * Base for the pages hosted in the app's screens: the loading dialog is the host screen's own
 * (BaseActicity.show/cancle), and each page names itself.
 */
public abstract class BaseFragment extends Fragment {

    public abstract String getFragmentName();

    /**
     * 显示dialog
     */
    public void show(Activity mActivity, String scontent) {
        if (mActivity instanceof BaseActicity) {
            ((BaseActicity) mActivity).show(mActivity, scontent);
        }
    }

    public void cancle(Activity mActivity) {
        if (mActivity instanceof BaseActicity) {
            ((BaseActicity) mActivity).cancle(mActivity);
        }
    }
}

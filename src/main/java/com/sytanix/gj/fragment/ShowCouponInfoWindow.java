/*
 * Shows a voucher's details in a titleless dialog and leaves what claiming means to the caller.
 * The bean and the submit listener arrive only through the three-argument constructor and are kept
 * in plain fields. onCreateView fills the views from the bean and hands the submit button the
 * caller's listener unchanged, so closing the dialog after a claim is that listener's job.
 */
package com.sytanix.gj.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.CouponBean;
import com.sytanix.gj.utils.Tool;

/**
 * The voucher a user is about to claim: its title, value, threshold, validity and points price.
 * "立即领取" hands over to the caller's submit listener, which claims it and dismisses this dialog;
 * "取消" only closes it.
 */
public class ShowCouponInfoWindow extends DialogFragment {

    private Activity mActivity;
    /**
     * Set only by the three-argument constructor and never saved, so a dialog built with the empty
     * constructor has no bean and closes itself in onCreateView.
     */
    private CouponBean bean;
    private View.OnClickListener submitClickListener;

    public ShowCouponInfoWindow() {
    }

    public ShowCouponInfoWindow(Activity mActivity, CouponBean bean, View.OnClickListener submitClickListener) {
        this.mActivity = mActivity;
        this.bean = bean;
        this.submitClickListener = submitClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Asks for the dialog without a title bar; this is done in onCreateView, before the dialog
        // is given its content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_coupon_info, container, false);
        // Without a bean there is nothing to show: the dialog is dismissed, and the inflated but
        // unfilled view is still returned.
        if (bean == null) {
            dismiss();
            return view;
        }
        ((TextView) view.findViewById(R.id.tv_coupon_title)).setText(bean.getVoucher_t_title());
        ((TextView) view.findViewById(R.id.tv_coupon_price)).setText("¥" + bean.getVoucher_t_price());
        ((TextView) view.findViewById(R.id.tv_coupon_limit)).setText("满" + bean.getVoucher_t_limit() + "元可用");
        ((TextView) view.findViewById(R.id.tv_coupon_time)).setText(
                Tool.getTime(bean.getVoucher_t_start_date(), "yyyy.MM.dd") + " - " + Tool.getTime(bean.getVoucher_t_end_date(), "yyyy.MM.dd"));
        TextView points = (TextView) view.findViewById(R.id.tv_coupon_points);
        points.setText("所需积分：" + bean.getVoucher_t_points());
        // The points line shows only for a price above zero: with 200 points it reads "所需积分：200",
        // and with 0 it is gone.
        points.setVisibility(bean.getVoucher_t_points() > 0 ? View.VISIBLE : View.GONE);
        // The caller's listener is attached as given, so the claim logic and the dismiss that
        // follows it both live with the caller.
        view.findViewById(R.id.tv_coupon_submit).setOnClickListener(submitClickListener);
        view.findViewById(R.id.tv_coupon_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}

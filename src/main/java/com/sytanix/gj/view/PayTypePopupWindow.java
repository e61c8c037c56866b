/*
 * Builds a full-screen popup for choosing a payment method from the pop_pay_type layout. The
 * caller's click listener goes to both buttons and its check listener to the radio group. Only the
 * Alipay and WeChat options whose codes appear in the order's payment list are revealed. Releasing
 * a touch outside the pop_layout panel dismisses the popup.
 */
package com.sytanix.gj.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.PayTypeBean;

import java.util.ArrayList;

public class PayTypePopupWindow extends PopupWindow {
	public View view;
	public Button cancel_button = null;
	public Button sure_button = null;
	public RadioGroup radiogroup = null;
	public RadioButton radiogroupAlipay,radiogroupWx;

	@SuppressLint("ClickableViewAccessibility")
	public PayTypePopupWindow(Context context, View.OnClickListener itemsOnClick,RadioGroup.OnCheckedChangeListener checkListen,ArrayList<PayTypeBean> orderpaylist) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_pay_type, null, true);
		cancel_button = (Button) view.findViewById(R.id.cancel_button);
		sure_button = (Button) view.findViewById(R.id.sure_button);
		radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
		radiogroupAlipay = (RadioButton) view.findViewById(R.id.radiogroup_alipay);
		radiogroupWx = (RadioButton) view.findViewById(R.id.radiogroup_wx);
		//设置监听
		radiogroup.setOnCheckedChangeListener(checkListen);
		cancel_button.setOnClickListener(itemsOnClick);
		sure_button.setOnClickListener(itemsOnClick);
		// If the cancel button already reports selected, both options are unchecked and the
		// constructor returns, so the content view, size, focus and touch handler are never set.
		if (cancel_button.isSelected()) {
			radiogroupAlipay.setChecked(false);
			radiogroupWx.setChecked(false);
			return;
		}else{
			// Options are only made visible here, never hidden, so each starts with whatever
			// visibility the layout gives it. "alipay" must match exactly, while any code starting
			// with "wxpay", such as "wxpay_app", shows the WeChat option.
			for(int i=0;i<orderpaylist.size();i++){
				if(orderpaylist.get(i).getPayment_code().equals("alipay")){
					radiogroupAlipay.setVisibility(View.VISIBLE);
				}else if(orderpaylist.get(i).getPayment_code().startsWith("wxpay")){
					radiogroupWx.setVisibility(View.VISIBLE);
				}
			}
		}

		// 设置PopupWindow的View
		this.setContentView(view);
		// 设置PopupWindow弹窗的width,height
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹窗可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		// 设置背景
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// 设置PopupWindow触摸事件：点击内容区域以外时关闭
		view.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int top = view.findViewById(R.id.pop_layout).getTop();
				int bot = view.findViewById(R.id.pop_layout).getBottom();
				int left = view.findViewById(R.id.pop_layout).getLeft();
				int right = view.findViewById(R.id.pop_layout).getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				// Only a release is checked. If the panel spans top 400 to bottom 900, a release
				// at y 120 dismisses, while one at y 600 with x between left and right keeps the
				// popup open.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top) {
						dismiss();
					}
					if (y > bot) {
						dismiss();
					}
					if (x < left) {
						dismiss();
					}
					if (x > right) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including down and move
				// events.
				return true;
			}
		});
	}
}

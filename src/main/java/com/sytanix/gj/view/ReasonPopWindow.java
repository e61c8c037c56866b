/*
 * Shows the caller's list of reasons in a popup as wide as the screen less 85 dp. The constructor
 * inflates classify_popview and attaches the item-click listener to its list. It fills the list
 * through the inner ClassifyAdapter, which puts each ReasonBean's reason text in one row. The
 * height follows the content and the window background is transparent, so the gray_kuang frame on
 * the inner layout is the visible border.
 */
package com.sytanix.gj.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.ReasonBean;
import com.sytanix.gj.utils.Tool;

import java.util.List;

public class ReasonPopWindow extends PopupWindow {
	private View mMenuView = null;
	private ListView listView = null;
	private LinearLayout pop_linearlayout;
	public ReasonPopWindow(Activity act, AdapterView.OnItemClickListener onclick,
			List<ReasonBean> btnList) {
		super(act);
		LayoutInflater mInflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.classify_popview, null);
		listView = (ListView) mMenuView.findViewById(R.id.pop_listview);
		pop_linearlayout = (LinearLayout) mMenuView.findViewById(R.id.pop_linearlayout);
		listView.setOnItemClickListener(onclick);
		listView.setSelected(true);
		listView.setSelection(3);
		Display display = act.getWindowManager().getDefaultDisplay();
		// For example, on a 1080-pixel-wide display where dip2px returns 255, the popup is 825
		// pixels wide.
		int width = display.getWidth();
		pop_linearlayout.setBackgroundResource(R.drawable.gray_kuang);
		// 设置PopupWindow的View
		this.setContentView(mMenuView);
		// 设置PopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow弹出窗体的宽
		this.setWidth((int)(width-Tool.dip2px(act, 85)));
		// 设置PopupWindow弹出窗体可点击
		this.setFocusable(true);

		// 实例化一个ColorDrawable颜色为透明
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		ClassifyAdapter adapter = new ClassifyAdapter(act, btnList);
		adapter.setList(btnList);

		listView.setAdapter(adapter);
	}

	/**
	 * Reads straight from the list it holds, and positions index that list and also serve as item
	 * ids.
	 */
	class ClassifyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;// 动态布局映射
		private List<ReasonBean> listStr;
		@SuppressWarnings("unused")
		private  Context mContext;


		public ClassifyAdapter(Context context, List<ReasonBean> listStr) {
			mInflater = LayoutInflater.from(context);
			this.listStr = listStr;
			mContext = context;
		}

		public int getCount() {
			return listStr.size();
		}


		public Object getItem(int position) {
			return listStr.get(position);
		}


		public long getItemId(int position) {
			return position;
		}


		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when no convertView is supplied. Its
			// TextView is cached in the tag, so reused rows skip the lookup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(	R.layout.classify_popview_item, null);
				holder.textView = (TextView) convertView.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(listStr.get(position).getReason_info());
			return convertView;
		}

		class ViewHolder {
			public TextView textView;
		}

		public List<ReasonBean> getList() {
			return listStr;
		}

		/**
		 * Swaps only the backing reference, and no change notification is sent from here.
		 */
		public void setList(List<ReasonBean> list) {
			this.listStr = list;
		}
	}


}

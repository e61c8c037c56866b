/*
 * Pops up a narrow list of shop categories over an activity and highlights the one whose id
 * matches a given id. The constructor inflates the layout and makes the window focusable, with a
 * width of one third of the default display width (360 px on a 1080 px display, using integer
 * division). It attaches an adapter over the caller's list. Item clicks go straight to the
 * caller's listener, and the adapter compares each row's stc_id with the stored stcId while
 * drawing it.
 */
package com.sytanix.gj.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.ShopClassifyBean;

import java.util.List;

/**
 * 
 * 店铺分类的弹出PopWindow
 * 
 */
public class ClassifyPopWindow extends PopupWindow {

	private View mMenuView = null;
	private ListView listView = null;

	// 当前店铺分类的编号
	private int stcId;

	// 分类名及编号集合
	// 添加数据集
	// 条目点击监听
	public ClassifyPopWindow(Activity context,
			OnItemClickListener itemsOnclick,
			List<ShopClassifyBean> stringList, int stcId) {
		super(context);

		// 获取window布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.classify_popview, null);

		// 获取listView
		listView = (ListView) mMenuView.findViewById(R.id.pop_listview);
		// The caller's listener gets the row position, which indexes stringList because the
		// adapter shows that list in order.
		listView.setOnItemClickListener(itemsOnclick);
		listView.setSelected(true);
		listView.setSelection(3);
		// Every getView call reads this, and it affects only the row colours.
		this.stcId = stcId;
		// 设置window的参数
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽度
		this.setWidth(context.getWindowManager().getDefaultDisplay().getWidth() / 3);
		// 设置弹出窗体的高度
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 透明背景色
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// A transparent background, so only the inflated layout is visible.
		this.setBackgroundDrawable(dw);

		// 设置适配器
		ClassifyAdapter adapter = new ClassifyAdapter(context, stringList);
		adapter.setList(stringList);
		listView.setAdapter(adapter);
		System.out.println("stcID===" + stcId);

	}

	/**
	 * 
	 * 适配器
	 * 
	 */
	class ClassifyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<ShopClassifyBean> listStr;
		private Context mContext;

		/**
		 * Holds the caller's list itself, so later changes to that list show on the next redraw.
		 */
		public ClassifyAdapter(Context context, List<ShopClassifyBean> listStr) {
			mInflater = LayoutInflater.from(context);
			this.listStr = listStr;
			mContext = context;
		}

		/**
		 * An empty list yields an empty popup.
		 */
		@Override
		public int getCount() {
			return listStr.size();
		}

		@Override
		public Object getItem(int position) {
			return listStr.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated and tagged with its holder once, and a
			// reused row gets its holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.classify_popview_item,
						null);
				holder.textView = (TextView) convertView.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置文本
			holder.textView.setText(listStr.get(position).getStc_name());

			// 如果当前的ID 和传进来的相同,就设置选中效果
			int stc_id = listStr.get(position).getStc_id();

			System.out.println("stc_id==\u91cc\u8fb9=" + stc_id);

			// Both branches set the background and text colour, so a recycled row that was
			// highlighted loses the highlight when bound to another category. With stcId 5, only
			// the row with stc_id 5 gets the text_orager background and white text.
			if (stc_id == stcId) {
				System.out.println("\u4e24\u4e2a--\u76f8\u7b49");
				System.out.println(listStr.get(position).getStc_name());
				holder.textView.setBackgroundColor(mContext.getResources().getColor(R.color.text_orager));
				holder.textView.setTextColor(mContext.getResources().getColor(R.color.white));

			} else {
				System.out.println("\u4e0d\u76f8\u7b49--");
				System.out.println(listStr.get(position).getStc_name());
				holder.textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				holder.textView.setTextColor(mContext.getResources().getColor(R.color.text_color_light));
			}

			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}

		public List<ShopClassifyBean> getList() {
			return listStr;
		}

		/**
		 * Does not call notifyDataSetChanged, so new data appears only when the list redraws for
		 * another reason.
		 */
		public void setList(List<ShopClassifyBean> listStr) {
			this.listStr = listStr;
		}
	}
}

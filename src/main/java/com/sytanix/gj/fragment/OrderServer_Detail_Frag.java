/*
 * Dialog that lists courier companies and reports the chosen one to the host activity. The adapter
 * shows the host's mEmsCompanyList and highlights the row at setSelectPosition. Tapping a row only
 * moves the highlight; OK passes that position to the host's setSelectPos and closes the dialog.
 * The selection starts at 0, so OK without a tap picks the first entry. The host must be a
 * MyOrderServerDetailActivity because both the list and the result go through casts to that type.
 */
package com.sytanix.gj.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.MyOrderServerDetailActivity;
import com.sytanix.gj.bean.EmsCompanyBean;

import java.util.List;

public class OrderServer_Detail_Frag extends DialogFragment {

	private Activity mActivity;
	Button ok;
	ListView ems_listView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return inflater.inflate(R.layout.pop_ems_company, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mActivity = getActivity();
		ems_listView = (ListView) view.findViewById(R.id.ems_listView);
		// The adapter keeps the host's list object, so it shows whatever that list holds when rows
		// are drawn.
		final EMSAdapter emsAdapter = new EMSAdapter(mActivity, ((MyOrderServerDetailActivity)getActivity()).mEmsCompanyList);
		ems_listView.setAdapter(emsAdapter);
		ok = (Button) view.findViewById(R.id.ok);
		ViewGroup.LayoutParams linearParams = ems_listView.getLayoutParams();
		linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// The list is given half the display height: on a 1920-pixel-high display it is 960 pixels
		// tall.
		linearParams.height = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()/2;
		ems_listView.setLayoutParams(linearParams);
		ems_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// A tap only changes the highlighted row; the host learns of the choice only when
				// OK is pressed.
				emsAdapter.setSetSelectPosition(position);
				emsAdapter.notifyDataSetChanged();
			}
		});
		ok = (Button) view.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyOrderServerDetailActivity)getActivity()).setSelectPos(emsAdapter.getSetSelectPosition());
				dismiss();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// ColorDrawable(0) is fully transparent, so only the inflated layout shows. The window is
		// widened to the full screen width while keeping its current height.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		getDialog().getWindow().setLayout(metrics.widthPixels, getDialog().getWindow().getAttributes().height);
	}

	@Override
	public void onStop() {
		hideSoftKeyboard(getActivity());
		super.onStop();
	}

	protected void hideSoftKeyboard(Activity context) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (context.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
				// Only the activity's focused view is checked; a view focused in the dialog's own
				// window is not considered.
				if (context.getCurrentFocus() != null) {
					if (inputMethodManager != null) {
						inputMethodManager.hideSoftInputFromWindow(context
								.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class EMSAdapter extends BaseAdapter {
		private List<EmsCompanyBean> listStr; // 存储内容
		private Context mContext;
		/**
		 * Index of the highlighted row. It starts at 0 so a row is always selected, even before
		 * any tap.
		 */
		private int setSelectPosition = 0;
		private LayoutInflater mInflater; // 视图容器

		public EMSAdapter(Context context, List<EmsCompanyBean> list) {
			mInflater = LayoutInflater.from(context);
			this.listStr = list;
			this.mContext = context;
		}

		public int getSetSelectPosition() {
			return setSelectPosition;
		}
		public void setSetSelectPosition(int setSelectPosition) {
			this.setSelectPosition = setSelectPosition;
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

		public View getView(final int position, View view, ViewGroup parent) {

			// 自定义视图
			ViewHolder listContainer = null;
			if (view == null) {

				listContainer = new ViewHolder(); // 创建一个ViewHolder

				view = mInflater.inflate(R.layout.classify_popview_item, null);
				listContainer.textView = (TextView) view
						.findViewById(R.id.textview);
				view.setTag(listContainer);
			} else {
				listContainer = (ViewHolder) view.getTag(); // 通过tag找到缓存的
			}
			listContainer.textView.setText(listStr.get(position).getE_name());
			// Each row's colours are reset every time it is drawn because views are recycled;
			// without the else branch a reused view could keep the red selected background.
			if(setSelectPosition == position) {
				view.setBackgroundColor(mContext.getResources().getColor(
						R.color.red));
				listContainer.textView.setTextColor(mContext.getResources().getColor(
						R.color.text_orager));
			} else {
				view.setBackgroundColor(mContext.getResources().getColor(
						R.color.transparent));
				listContainer.textView.setTextColor(mContext.getResources().getColor(
						R.color.text_color_light));
			}
			return view;
		}

		class ViewHolder {
			TextView textView;
		}
	}

	
}

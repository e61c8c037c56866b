/*
 * Shows the details of one refund or return-and-refund request and lets the user submit return
 * shipping details. onCreate reads the request id from the intent, builds the views and posts a
 * detail request; if no courier list is cached in preferences, it also fetches one and caches it.
 * The detail response is parsed with Gson into mBean on the callback, then passed through handler
 * to setData, which maps the state fields to labels, shows or hides sections and fills the goods
 * list adapter. Tapping the courier row builds mEmsCompanyList from the cache and opens a dialog
 * fragment. sureSendGoods posts the chosen courier id and tracking number, and on success
 * broadcasts REFRESH and closes the screen.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.EmsCompanyBean;
import com.sytanix.gj.bean.MyOrderServerBean;
import com.sytanix.gj.bean.OrderServerGoodsBean;
import com.sytanix.gj.fragment.OrderServer_Detail_Frag;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderServerDetailActivity extends BaseActicity implements View.OnClickListener {
	/**
	 * Set to this in onCreate and used as the Context for dialogs, toasts, preferences and
	 * Picasso, so it is null until onCreate runs.
	 */
	private Activity mActivity = null;
	private ImageView mBackButton;
	private TextView mTitleTextView;
	private TextView mInvoiceTextview;
	private ImageView mImageview;
	private TextView morderSnTextview;
	private TextView morderRefundSnTextview;
	private TextView mtvName;
	private TextView mtvTel;
	private TextView mtvAddress;
	private ListView mlistView;
	private TextView mremarkTextview;
	private TextView mintegralSumTextview;

	private ImageView mstateIv;
	private TextView mtvState;

	private LinearLayout EMS_refund_ly;
	private TextView EMS_refund_result_tv;

	private TextView apply_title_tv;
	private TextView refund_sn_tv;
	private TextView refund_reason_tv;
	private TextView refund_monery_tv;
	private TextView refund_num_tv;
	private TextView refund_explain_tv;
	private ImageView imageview;
	private ImageView imageview1;
	private ImageView imageview2;
	private TextView refund_monery_t;

	private TextView business_refund_result_tv;
	private TextView business_refund_result_state_tv;
	private TextView business_refund_result_remark_tv;

	private LinearLayout platform_refund_ly;
	private TextView platform_refund_title_tv;
	private TextView platform_refund_result_tv;
	private TextView platform_refund_remark_tv;

	private LinearLayout edit_EMS_refund_ly;
	private RelativeLayout EMS_company_rl;
	private TextView EMS_company_textview;
	private TextView EMS_number_textview;
	private Button sure_button;
	private TextView tv_tk_alert;

	private ListViewAdapter mAdapter;

	/**
	 * Replaced on each successful detail response. setData and the adapter read every displayed
	 * value from it; the adapter is only created inside setData, after the null check.
	 */
	private MyOrderServerBean mBean;// 页面对象

	/**
	 * Request id from the "id" extra, or 0 when the extra is absent. It is sent as refundId in
	 * both the detail request and the shipping submission.
	 */
	private int mId;
	private PopupWindow popupWindowEMSCompany;
	/**
	 * -1 means no courier has been chosen. Any other value is an index into mEmsCompanyList,
	 * written by setSelectPos and checked by sureSendGoods.
	 */
	private int mSecletEmsCompany = -1;// 当前选择物流公司

	/**
	 * Rebuilt from the cached JSON each time the courier row is tapped. setSelectPos and
	 * sureSendGoods both index it with mSecletEmsCompany.
	 */
	public ArrayList<EmsCompanyBean> mEmsCompanyList = new ArrayList<EmsCompanyBean>();
	/********************************************* Handler ***************************************************************/
	private Handler handler = new Handler() {
		// Runs on the thread that created the activity, so it can touch views. The loading dialog
		// is dismissed for every message before the switch: 500 renders mBean and 502 toasts the
		// String in obj. Any other code, such as 503 or 505, only dismisses the dialog.
		public void handleMessage(android.os.Message msg) {

			cancle(mActivity);
			switch (msg.what) {
			case 500:
				setData();
				break;
			case 502:
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};

	private JobCallback jobCallback = new JobCallback() {
		@SuppressWarnings("static-access")
		@Override
		public void asyncJobForResult(BaseJob job) {
			// Runs when the detail request finishes and only posts messages, leaving all view work
			// to handler.
			if (job.isSuccess) {

				try {
					mBean = new MyOrderServerBean();
					Gson gson = new Gson();
					// The instance created just above is overwritten here. Any exception,
					// including a malformed body, is turned into message 503 so the dialog still
					// gets dismissed.
					mBean =  gson.fromJson(job.jsonString, MyOrderServerBean.class);

					handler.obtainMessage(500).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();
				}
			} else {

				// The failure text travels in obj, and handler casts it back to String for the
				// toast.
				Message msg = handler.obtainMessage(502);
				msg.obj = job.errorMsg;
				msg.sendToTarget();
			}
		}

	};

	/**
	 * Resolves the img tags built in getView, whose src is a drawable resource id written as
	 * decimal text; parseInt turns that text back into the id. The bounds are set to the intrinsic
	 * size because a Drawable with unset bounds draws at zero size.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			// 根据id从资源文件中获取图片对象
			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_order_server_detail);

		mActivity = this;
		appManager.addActivity(mActivity);

		// Falls back to 0 when the launching intent carries no "id".
		mId = getIntent().getIntExtra("id", 0);

		initView();

		getData();
		
		// The courier list is fetched only when the cache is empty. Within this class, the cache
		// is written only by getEmsCompanyData.
		if(TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "ems_company"))){
			getEmsCompanyData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("退款/退货详情");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		tv_tk_alert = (TextView) findViewById(R.id.tv_tk_alert);

		mstateIv = (ImageView) findViewById(R.id.state_iv);
		mtvState = (TextView) findViewById(R.id.tv_state);
		morderSnTextview = (TextView) findViewById(R.id.order_sn_textview);
		morderRefundSnTextview = (TextView) findViewById(R.id.order_refund_sn_textview);

		EMS_refund_ly = (LinearLayout) findViewById(R.id.EMS_refund_ly);
		EMS_refund_result_tv = (TextView) findViewById(R.id.EMS_refund_result_tv);

		edit_EMS_refund_ly = (LinearLayout) findViewById(R.id.edit_EMS_refund_ly);
		EMS_company_rl = (RelativeLayout) findViewById(R.id.EMS_company_rl);
		EMS_company_textview = (TextView) findViewById(R.id.EMS_company_textview);
		EMS_number_textview = (TextView) findViewById(R.id.EMS_number_textview);
		sure_button = (Button) findViewById(R.id.sure_button);
		EMS_company_rl.setOnClickListener(this);
		sure_button.setOnClickListener(this);

		apply_title_tv = (TextView) findViewById(R.id.apply_title_tv);

		refund_sn_tv = (TextView) findViewById(R.id.refund_sn_tv);
		refund_reason_tv = (TextView) findViewById(R.id.refund_reason_tv);
		refund_monery_tv = (TextView) findViewById(R.id.refund_monery_tv);
		refund_num_tv = (TextView) findViewById(R.id.refund_num_tv);
		refund_explain_tv = (TextView) findViewById(R.id.refund_explain_tv);
		imageview = (ImageView) findViewById(R.id.imageview);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		imageview2 = (ImageView) findViewById(R.id.imageview2);

		business_refund_result_tv = (TextView) findViewById(R.id.business_refund_result_tv);
		business_refund_result_state_tv = (TextView) findViewById(R.id.business_refund_result_state_tv);
		business_refund_result_remark_tv = (TextView) findViewById(R.id.business_refund_result_remark_tv);

		platform_refund_ly = (LinearLayout) findViewById(R.id.platform_refund_ly);
		platform_refund_title_tv = (TextView) findViewById(R.id.platform_refund_title_tv);
		platform_refund_result_tv = (TextView) findViewById(R.id.platform_refund_result_tv);
		platform_refund_remark_tv = (TextView) findViewById(R.id.platform_refund_remark_tv);

		mlistView = (ListView) findViewById(R.id.listView);

		// 单击进入商品详情
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes the same list the adapter shows, because setData gives the
				// adapter mBean.getOrderGoods(). The goods id is passed on as a string.
				if (mBean.getOrderGoods()!=null && mBean.getOrderGoods().size() > 0) {
					Intent intent = new Intent();
					intent.setClass(mActivity, GoodsDetailActivity.class);
					intent.putExtra("good_id", "" + mBean.getOrderGoods().get(position).getGoods_id());
					intent.putExtra("from", 11);
					startActivity(intent);
				}

			}
		});

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.top_back_button:
			finish();
			break;

		case R.id.EMS_company_rl:
			// Raw courier response cached by getEmsCompanyData. It stays empty until that request
			// succeeds; in that case the tap only shows a toast and no dialog opens.
			String mEmsList = PreferencesUtils.getStringPreferences(mActivity, "ems_company");
            if(TextUtils.isEmpty(mEmsList)){
            	Toast.makeText(mActivity, "未获取到物流信息", Toast.LENGTH_SHORT).show();
            	return;
            }
            
			// The list must be filled before the dialog opens, because setSelectPos indexes into
			// it.
			mEmsCompanyList = emscompanyjsonToList(mEmsList);
			OrderServer_Detail_Frag ofr = new OrderServer_Detail_Frag();
			ofr.show(getFragmentManager(), "OrderServer_Detail_Frag");
			break;
		case R.id.sure_button:
			sureSendGoods();
			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	public void getEmsCompanyData() {
		// Without a network, message 505 only makes handler dismiss the dialog; no toast is shown.
		if (!Tool.getNetworkState(this)) {
			handler.obtainMessage(505).sendToTarget();
			return;
		}

		HttpClient httpclient = new HttpClient();
		HashMap<String, String> map = new HashMap<String, String>();

		JSONObject jsonObject = new JSONObject();
		// The body is built from an empty JSON object, since the courier request takes no fields.
		Map<String, String> object = MD5Util.getParams(jsonObject.toString());
		httpclient.postRequest(new JobCallback() {

			@Override
			public void asyncJobForResult(BaseJob job) {
				if (job.isSuccess) {

					try {
						// Stores the response body unparsed. A failed response leaves the cache
						// empty, so the next onCreate requests it again.
						PreferencesUtils.setStringPreferences(mActivity, "ems_company", job.jsonString);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}, object, Contants.EMS_COMPANY);
	}

	@SuppressLint("NewApi")
	public void getData() {

		// The dialog is shown before the network check, so the no-network branch has to close it
		// itself; otherwise handler closes it when the response arrives.
		show(mActivity, "努力加载中");
		if (!Tool.getNetworkState(mActivity)) {
			Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}

		HttpClient httpclient = new HttpClient();
		HashMap<String, String> map = new HashMap<String, String>();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("refundId", mId);

			Map<String, String> object = MD5Util.getParams(jsonObject.toString());
			// The response goes to jobCallback, which parses it and posts it to handler.
			httpclient.postRequest(jobCallback, object, Contants.MY_ORDER_SERVER_DETAIL);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 设置数据
	 */
	public void setData() {

		if (mBean == null) {
			return;
		}

		// Default icon; only the refused branches below switch it to the failure image.
		mstateIv.setBackgroundResource(R.drawable.check_select);
		// For each return_type, branches are tried in order and the first match sets the label.
		// Other return_type values set no label here.
		if (mBean.getReturn_type().equals("1")) {
			if (mBean.getSeller_state().equals("1")) {
				mtvState.setText("订单状态：待审核");
			} else if (mBean.getSeller_state().equals("3")) {
				mstateIv.setBackgroundResource(R.drawable.fail_bg);
				mtvState.setText("订单状态：退款失败");
				tv_tk_alert.setVisibility(View.VISIBLE);
			} else if (mBean.getSeller_state().equals("2") && mBean.getRefund_state().equals("2")) {
				mtvState.setText("订单状态：待平台确认");
			} else if (mBean.getSeller_state().equals("2") && mBean.getRefund_state().equals("3")) {
				mtvState.setText("订单状态：退款成功");
			}
		} else if (mBean.getReturn_type().equals("2")) {
			if (mBean.getSeller_state().equals("1")) {
				mtvState.setText("订单状态：待审核");
			} else if (mBean.getSeller_state().equals("3")) {
				mstateIv.setBackgroundResource(R.drawable.fail_bg);
				mtvState.setText("订单状态：退款退货失败");
				tv_tk_alert.setVisibility(View.VISIBLE);
			} else if (mBean.getSeller_state().equals("2") && mBean.getGoods_state().equals("1")) {
				mtvState.setText("订单状态：待退货 ");
			} else if (mBean.getSeller_state().equals("2") && mBean.getRefund_state().equals("3")) {
				mtvState.setText("订单状态：退款退货成功");
			} else if (mBean.getSeller_state().equals("2") && mBean.getRefund_state().equals("2")) {
				mtvState.setText("订单状态：待平台确认");
			} else if (mBean.getSeller_state().equals("2")
					&& (Integer.parseInt(mBean.getGoods_state()) > 1 && Integer.parseInt(mBean.getGoods_state()) < 4)) {
				mtvState.setText("订单状态：待收货");
			}
		}
		// Fallback when no branch above wrote a label. For example, return_type "1" with seller
		// "2" and refund "1" matches nothing, so it shows the processing label with the default
		// icon.
		if (mtvState.getText().toString().equals("")) {
			mtvState.setText("订单状态：处理中");
			mstateIv.setBackgroundResource(R.drawable.check_select);
		}

		morderSnTextview.setText("订单编号：" + mBean.getOrder_sn());
		morderRefundSnTextview.setText("退款编号：" + mBean.getRefund_sn());

		// 填写退款申请信息
		if (mBean.getRefund_type().equals("1")) {
			refund_sn_tv.setText("退款编号：" + mBean.getRefund_sn());
			if (!TextUtils.isEmpty(mBean.getReason_info())) {
				refund_reason_tv.setText("退款原因：" + mBean.getReason_info());
			}
			refund_num_tv.setVisibility(View.GONE);
		} else {
			refund_sn_tv.setText("退款退货编号：" + mBean.getRefund_sn());

			if (!TextUtils.isEmpty(mBean.getReason_info())) {
				refund_reason_tv.setText("退款退货原因：" + mBean.getReason_info());
			}

			refund_num_tv.setVisibility(View.VISIBLE);
			refund_num_tv.setText("退货数量：" + mBean.getGoods_num());
		}
		if (!TextUtils.isEmpty(mBean.getBuyer_message())) {
			refund_explain_tv.setText("退款说明：" + mBean.getBuyer_message());
		}
		refund_monery_tv.setText("退款金额：¥" + PriceCalculationTool.priceFormat(mBean.getRefund_amount()));

		// Only arrays of length 1, 2 or 3 load images, each into the matching number of image
		// views made visible in order. Each file name is appended to Contants.REFUND_IMAGE. A
		// longer array matches no branch and shows none.
		if (mBean.getPic_info().length > 0) {
			if (mBean.getPic_info().length == 1) {
				imageview.setVisibility(View.VISIBLE);

				String imageUrl = Contants.REFUND_IMAGE + mBean.getPic_info()[0];
				Picasso.with(mActivity).load(imageUrl).placeholder(R.drawable.goods_default)
						.error(R.drawable.goods_default).into(imageview);

			} else if (mBean.getPic_info().length == 2) {
				imageview.setVisibility(View.VISIBLE);
				imageview1.setVisibility(View.VISIBLE);

				String imageUrl = Contants.REFUND_IMAGE + mBean.getPic_info()[0];
				Picasso.with(mActivity).load(imageUrl).placeholder(R.drawable.goods_default)
						.error(R.drawable.goods_default).into(imageview);

				String imageUrl1 = Contants.REFUND_IMAGE + mBean.getPic_info()[1];
				Picasso.with(mActivity).load(imageUrl1).placeholder(R.drawable.goods_default)
						.error(R.drawable.goods_default).into(imageview1);

			} else if (mBean.getPic_info().length == 3) {
				imageview.setVisibility(View.VISIBLE);
				imageview1.setVisibility(View.VISIBLE);
				imageview2.setVisibility(View.VISIBLE);
				String imageUrl = Contants.REFUND_IMAGE + mBean.getPic_info()[0];
				Picasso.with(mActivity).load(imageUrl).placeholder(R.drawable.goods_default)
						.error(R.drawable.goods_default).into(imageview);

				String imageUrl1 = Contants.REFUND_IMAGE + mBean.getPic_info()[1];
				Picasso.with(mActivity).load(imageUrl1).placeholder(R.drawable.goods_default)
						.error(R.drawable.goods_default).into(imageview1);

				String imageUrl2 = Contants.REFUND_IMAGE + mBean.getPic_info()[2];
				Picasso.with(mActivity).load(imageUrl2).placeholder(R.drawable.goods_default)
						.error(R.drawable.goods_default).into(imageview2);
			}
		}

		// 商家退款结果
		if (mBean.getSeller_state().equals("1")) {
			business_refund_result_state_tv.setText("审核状态：待审核");
		} else if (mBean.getSeller_state().equals("2")) {
			business_refund_result_state_tv.setText("审核状态：同意");
		} else if (mBean.getSeller_state().equals("3")) {
			business_refund_result_state_tv.setText("审核状态：不同意");
		}

		if (!TextUtils.isEmpty(mBean.getSeller_message())) {
			business_refund_result_remark_tv.setText("商家备注：" + mBean.getSeller_message());
		}

		// 平台确认
		if (mBean.getSeller_state().equals("1")) {
			platform_refund_ly.setVisibility(View.GONE);
		} else if (mBean.getSeller_state().equals("3")) {
			platform_refund_ly.setVisibility(View.GONE);
		} else if (mBean.getSeller_state().equals("2")) {
			// 退款退货
			if (mBean.getReturn_type().equals("2")) {
				// 待退货、待收货
				if (mBean.getGoods_state().equals("1") || mBean.getGoods_state().equals("2")
						|| mBean.getGoods_state().equals("3")) {
					platform_refund_ly.setVisibility(View.GONE);
				} else {
					platform_refund_ly.setVisibility(View.VISIBLE);
					if (mBean.getRefund_state().equals("1"))// 1为处理中，2为待管理员处理，3为已完成
					{
						platform_refund_result_tv.setText("平台确认：处理中");
					} else if (mBean.getRefund_state().equals("2")) {
						platform_refund_result_tv.setText("平台确认：待管理员处理");
					} else if (mBean.getRefund_state().equals("3")) {
						platform_refund_result_tv.setText("平台确认：已完成");
					}
				}
			} else {
				platform_refund_ly.setVisibility(View.VISIBLE);

				if (mBean.getRefund_state().equals("1"))// 1为处理中，2为待管理员处理，3为已完成
				{
					platform_refund_result_tv.setText("平台确认：处理中");
				} else if (mBean.getRefund_state().equals("2")) {
					platform_refund_result_tv.setText("平台确认：待管理员处理");
				} else if (mBean.getRefund_state().equals("3")) {
					platform_refund_result_tv.setText("平台确认：已完成");
				}
			}

			// The admin note is written only inside the seller-agreed branch, and only when it is
			// non-empty.
			if (!TextUtils.isEmpty(mBean.getAdmin_message())) {
				platform_refund_remark_tv.setText("平台备注：" + mBean.getAdmin_message());
			}
		}

		// Shows the courier name and tracking number once goods_state is numerically above 1; for
		// example, 2 shows "eName，invoice_no". The && short-circuits, so parseInt runs only when
		// both types are "2".
		if (mBean.getRefund_type().equals("2") && mBean.getReturn_type().equals("2")
				&& Integer.parseInt(mBean.getGoods_state()) > 1) {
			EMS_refund_ly.setVisibility(View.VISIBLE);
			EMS_refund_result_tv.setText("物流信息：" + mBean.geteName() + "，" + mBean.getInvoice_no());

		} else {
			EMS_refund_ly.setVisibility(View.GONE);
		}

		// 待退货
		if (mBean.getRefund_type().equals("2") && mBean.getReturn_type().equals("2")
				&& Integer.parseInt(mBean.getGoods_state()) == 1 && mBean.getSeller_state().equals("2")) {
			edit_EMS_refund_ly.setVisibility(View.VISIBLE);
		} else {
			edit_EMS_refund_ly.setVisibility(View.GONE);
		}

		// The new empty list is discarded; the adapter always gets the bean's own list.
		ArrayList<OrderServerGoodsBean> list = new ArrayList<OrderServerGoodsBean>();
		list = mBean.getOrderGoods();

		// The adapter is created on the first render; later renders swap in the new list and call
		// notifyDataSetChanged.
		if (mAdapter == null) {
			mAdapter = new ListViewAdapter(mActivity, list);
			mlistView.setAdapter(mAdapter);
		} else {
			mAdapter.list = list;
			mAdapter.notifyDataSetChanged();

		}

		// Runs after the adapter holds the new list, so it measures the current rows.
		Tool.setListViewHeightBasedOnChildren(mlistView);

	}

	/**
	 * pos must be a valid index into mEmsCompanyList, which the courier-row click fills before the
	 * dialog opens. The chosen name is shown in the courier row.
	 */
	public void setSelectPos(int pos) {
		mSecletEmsCompany = pos;
		EMS_company_textview.setText(mEmsCompanyList.get(pos).getE_name());
	}


	@SuppressLint("NewApi")
	public void sureSendGoods() {
		// Both a chosen courier and a non-empty tracking number are required before anything is
		// sent.
		if (mSecletEmsCompany == -1) {
			Toast.makeText(getApplicationContext(), "请填写物流单号", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(EMS_number_textview.getText().toString())) {
			Toast.makeText(getApplicationContext(), "请填写物流单号", Toast.LENGTH_SHORT).show();
			return;
		}

		// Shown before the network check, so the no-network branch closes the dialog itself.
		show(mActivity, "正在提交");
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}

		try {

			HttpClient httpclient = new HttpClient();
			HashMap<String, String> map = new HashMap<String, String>();

			JSONObject jsonObject = new JSONObject();

			jsonObject.put("refundId", mId);
			// Sends the chosen company's id, not its name; the index comes from setSelectPos.
			jsonObject.put("expressId", mEmsCompanyList.get(mSecletEmsCompany).getId());
			jsonObject.put("invoiceNo",
					EMS_number_textview.getText().toString());

			Map<String, String> object = MD5Util.getParams(jsonObject.toString());
			// The response goes to sureOrderAcceptjobCallback, which posts to
			// sureOrderAccepthandler.
			httpclient.postRequest(sureOrderAcceptjobCallback, object, Contants.MY_ORDER_SERVER_EMS);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Unlike handler, this one does not dismiss the dialog for every message. 500 broadcasts an
	 * intent with action REFRESH and finishes; 502 toasts the error and dismisses the dialog.
	 */
	private Handler sureOrderAccepthandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 500:
				sendBroadcast(new Intent().setAction("REFRESH"));
				finish();
				break;
			case 502:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;

			}
		};
	};

	private JobCallback sureOrderAcceptjobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {
			// Success posts 500 with the body attached; failure posts 502 with job.errorMsg.
			if (job.isSuccess) {
				try {
					Message msg = sureOrderAccepthandler.obtainMessage(500);
					msg.obj = job.jsonString;
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					sureOrderAccepthandler.obtainMessage(503).sendToTarget();
				}
			} else {

				Message msg = sureOrderAccepthandler.obtainMessage(502);
				msg.obj = job.errorMsg;
				msg.sendToTarget();
			}
		}
	};


	/**
	 * Renders the goods in mBean.getOrderGoods(). Each row combines per-item fields from its
	 * OrderServerGoodsBean with order-level fields read from mBean: shop, payment, shipping fee,
	 * totals and time.
	 */
	class ListViewAdapter extends BaseAdapter {
		/**
		 * getView looks up a row view by position here before inflating a new one. getView never
		 * stores into this map; only setHashMap replaces it.
		 */
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
		private LayoutInflater mInflater;
		public ArrayList<OrderServerGoodsBean> list;

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}

		public ListViewAdapter(Context context, ArrayList<OrderServerGoodsBean> list) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup paret) {
			ViewHolder viewHolder = null;
			// The cached lookup replaces the recycled view passed in. When nothing is cached for
			// this position, a fresh row is inflated and its ViewHolder stored as the tag.
			convertView = hashMap.get(position);

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_order_server_detail, null);
				viewHolder.shop_rl = (RelativeLayout) convertView.findViewById(R.id.shop_rl);
				viewHolder.shoptextView = (TextView) convertView.findViewById(R.id.tv_shop_name);
				viewHolder.order_good_layout = (LinearLayout) convertView.findViewById(R.id.order_good_layout);
				viewHolder.order_gift_layout = (LinearLayout) convertView.findViewById(R.id.order_gift_layout);

				viewHolder.order_gift_name_tv = (TextView) convertView.findViewById(R.id.order_gift_name_tv);
				viewHolder.order_gift_count_tv = (TextView) convertView.findViewById(R.id.order_gift_count_tv);

				viewHolder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
				viewHolder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
				viewHolder.iv_rub = (ImageView) convertView.findViewById(R.id.iv_rub);
				viewHolder.tv_good_name = (TextView) convertView.findViewById(R.id.tv_good_name);
				viewHolder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
				viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				viewHolder.ly_sum = (LinearLayout) convertView.findViewById(R.id.ly_sum);
				viewHolder.tv_EMS = (TextView) convertView.findViewById(R.id.tv_EMS);
				viewHolder.tv_sum_price = (TextView) convertView.findViewById(R.id.tv_sum_price);
				viewHolder.tv_refund_monery = (TextView) convertView.findViewById(R.id.tv_refund_monery);
				viewHolder.tv_pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type);
				viewHolder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
				viewHolder.iv_ziying = (ImageView) convertView.findViewById(R.id.iv_ziying);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			OrderServerGoodsBean bean = list.get(position);
			// Only the first row shows the shop header; the self-run badge is visible when
			// is_own_shop is 1.
			if (position == 0) {
				viewHolder.shop_rl.setVisibility(View.VISIBLE);
				int ziying = mBean.getIs_own_shop();
				System.out.println("自营=="+ziying);
				if (ziying == 1) {
					System.out.println("是自营商品--");
					viewHolder.shoptextView.setText(mBean.getStore_name());
					viewHolder.iv_ziying.setVisibility(View.VISIBLE);
				} else {
					System.out.println("不是自营商品--");
					viewHolder.shoptextView.setText(mBean.getStore_name());
					viewHolder.iv_ziying.setVisibility(View.GONE);
				}
			} else {
				viewHolder.shop_rl.setVisibility(View.GONE);
			}

			// goods_type 5 rows use the gift layout. The gift prefix appears only on a gift that
			// follows a non-gift row, and consecutive gifts are indented with spaces instead. For
			// types [1,5,5], position 1 gets the prefix and position 2 the spaces. A gift at
			// position 0 gets no name text.
			if (bean.getGoods_type() == 5) {
				viewHolder.order_good_layout.setVisibility(View.GONE);
				viewHolder.ly_sum.setVisibility(View.GONE);
				viewHolder.order_gift_layout.setVisibility(View.VISIBLE);
				if (position > 0) {
					if (list.get(position - 1).getGoods_type() != 5) {
						viewHolder.order_gift_name_tv.setText("赠品：" + bean.getGoods_name());
					} else {
						viewHolder.order_gift_name_tv.setText("           " + bean.getGoods_name());
					}
				}
				viewHolder.order_gift_count_tv.setText("x" + bean.getGoods_num());

			} else {
				viewHolder.ly_sum.setVisibility(View.VISIBLE);

				viewHolder.order_good_layout.setVisibility(View.VISIBLE);
				viewHolder.order_gift_layout.setVisibility(View.GONE);

			}

			// Overrides the ly_sum choice made above, so the summary block appears only on the
			// last row. For size 3, positions 0 and 1 hide it and position 2 shows it.
			if (list.size() == 1) {
				viewHolder.ly_sum.setVisibility(View.VISIBLE);
			} else if (position == list.size() - 1) {
				viewHolder.ly_sum.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ly_sum.setVisibility(View.GONE);
			}

			// 支付方式(alipay=支付宝支付，wxpay/wx_saoma=微信支付，predeposit=余额/充值卡支付)
			if (mBean.getPayment_code().equals("alipay")) {
				viewHolder.tv_pay_type.setText("支付宝支付");
			} else if (mBean.getPayment_code().equals("wxpay") || mBean.getPayment_code().equals("wx_saoma")) {
				viewHolder.tv_pay_type.setText("微信支付");
			} else if (mBean.getPayment_code().equals("predeposit")) {
				viewHolder.tv_pay_type.setText("余额/充值卡支付");
			}

			// The spec is skipped when empty or when it is the literal text "null".
			if (!TextUtils.isEmpty(bean.getGoods_spec())&&!bean.getGoods_spec().equals("null")) {
				viewHolder.tv_spec.setText("规格：" + bean.getGoods_spec());
			}
			viewHolder.tv_num.setText("x" + bean.getGoods_num());
			if (!TextUtils.isEmpty(bean.getGoods_image())) {

				// Image URL is Contants.GOODS_IMAGE + Tool.getImageData(name) + "/" + name.
				String imageurl = Contants.GOODS_IMAGE + Tool.getImageData(bean.getGoods_image()) + "/" + bean.getGoods_image();
				Picasso.with(mActivity).load(imageurl).placeholder(R.drawable.goods_default)
						.error(R.drawable.goods_default).into(viewHolder.imageview);
			}

			// is_mode 2 and 1 choose different tag drawables; any other value hides the tag.
			if (bean.getIs_mode() == 2) {
				viewHolder.iv_tag.setVisibility(View.VISIBLE);
				viewHolder.iv_tag.setImageResource(R.drawable.cross_tag2);
			} else if (bean.getIs_mode() == 1) {
				viewHolder.iv_tag.setVisibility(View.VISIBLE);
				viewHolder.iv_tag.setImageResource(R.drawable.bonded1);
			} else {
				viewHolder.iv_tag.setVisibility(View.GONE);
			}

			String activity = bean.getIs_fcode();
			System.out.println("退款详情页==" + activity);
			// When is_fcode is "1", the name is prefixed with the tag image through Html.fromHtml,
			// and imageGetter turns the src id back into a drawable. htmlEncode escapes the name,
			// so characters such as < or & display literally instead of being read as markup.
			if (activity.equals("1")) {
				viewHolder.tv_good_name.setText(Html.fromHtml("<img src=\"" + R.drawable.fcode_tag + "\" /> "
						+ TextUtils.htmlEncode(bean.getGoods_name()), imageGetter, null));
			} else {
				viewHolder.tv_good_name.setText(bean.getGoods_name());
			}

			viewHolder.tv_price.setText("¥" + PriceCalculationTool.priceFormat(bean.getGoods_price()));
			viewHolder.iv_rub.setVisibility(View.GONE);

			// These order-level amounts are written on every row, although only the last row shows
			// its summary.
			viewHolder.tv_EMS.setText("¥" + PriceCalculationTool.priceFormat(mBean.getShipping_fee()));
			viewHolder.tv_sum_price.setText("¥" + PriceCalculationTool.priceFormat(mBean.getOrder_amount()));
			viewHolder.tv_refund_monery.setText("¥" + PriceCalculationTool.priceFormat(mBean.getRefund_amount()));

			// add_time is formatted with Tool.getTime using the given date pattern.
			viewHolder.tv_order_time.setText(Tool.getTime(mBean.getAdd_time(), "yyyy-MM-dd HH:mm:ss"));

			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			RelativeLayout shop_rl;
			LinearLayout order_good_layout;
			LinearLayout order_gift_layout;
			TextView statetextView, shoptextView, tv_sum, tv_sum_monery, refund_button;
			ImageView imageview, iv_ziying, iv_tag, iv_rub;
			TextView textView, order_gift_name_tv, order_gift_count_tv;
			TextView tv_good_name, tv_spec, tv_num, tv_price, tv_EMS, tv_sum_price, tv_refund_monery, tv_pay_type,
					tv_order_time;
			LinearLayout ly_sum;
		}
	}

	/**
	 * Writes each courier as an object with the keys e_code, e_name and id, the same keys
	 * emscompanyjsonToList reads. If a put throws, the partly filled object is still appended.
	 */
	public static String emscompanylistToJson(ArrayList<EmsCompanyBean> mList) {

		// 首先定义一个JSONArray,里面存个json对象
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < mList.size(); i++) {
			JSONObject object = new JSONObject();

			try {
				object.put("e_code", mList.get(i).getE_code());
				object.put("e_name", mList.get(i).getE_name());
				object.put("id", mList.get(i).getId());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonArray.put(object);
		}

		return jsonArray.toString();
	}

	/**
	 * Each element must have string e_code and e_name and an integer id. On the first
	 * JSONException, parsing stops and the couriers read so far are returned; text that is not a
	 * JSON array yields an empty list.
	 */
	public static ArrayList<EmsCompanyBean> emscompanyjsonToList(String name) {

		ArrayList<EmsCompanyBean> mList = new ArrayList<EmsCompanyBean>();
		try {
			JSONArray array = new JSONArray(name);

			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				EmsCompanyBean bean = new EmsCompanyBean();
				bean.setE_code(json.getString("e_code"));
				bean.setE_name(json.getString("e_name"));
				bean.setId(json.getInt("id"));
				mList.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

/*
 * Builds the order summary, keeps its totals current and submits it. onCreate reads the extras and
 * draws the stores at once, then fires the address, member, one-card and pay-method requests.
 * Their replies fill mAddress, mFreight, mMyBean and mCardStores and then redraw or recompute.
 * Every amount is derived on demand: getPrice per piece, getShopData per store, getDeduct across
 * stores, getDue for what is left, and refreshSum shows the result. Submitting runs submit's
 * checks, the stock request, the password dialog when a balance is used, and then submitOrder,
 * each request going through post and a ReplyHandler.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.AddressEMSBean;
import com.sytanix.gj.bean.GoodXianShiQiangGouBean;
import com.sytanix.gj.bean.GoodsBean3;
import com.sytanix.gj.bean.MyAddressBean;
import com.sytanix.gj.bean.MyBean;
import com.sytanix.gj.bean.OrderBean;
import com.sytanix.gj.bean.PayTypeBean;
import com.sytanix.gj.bean.ShopingCarBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.OnPasswordInputFinish;
import com.sytanix.gj.view.PasswordView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单: the goods chosen in the cart (from=1) or on a goods page (from=2, with the member
 * discount and whether the goods take it), grouped by store. Delivery to an address (the default
 * one, or one picked in AddressManagerActivity) or pickup at a store picked in
 * OfflineSelfActivity; the freight, a stock check, F-codes, an invoice title, the balance,
 * recharge card and one-card behind the pay password, Alipay or WeChat for the rest, a message to
 * each seller. SUBMIT_ORDER makes the orders, which the cashier (ShopingCarSubmitOrderDoneActivity)
 * takes; this screen closes once they are made and the cashier is started.
 */
@SuppressLint("HandlerLeak")
public class ShopingCarSubmitOrderActivity extends BaseActicity implements View.OnClickListener {

	/** Request codes of the address book and the pickup stores. */
	private static final int REQUEST_ADDRESS = 1;
	private static final int REQUEST_SELF = 2;
	/** OfflineSelfActivity's result code. */
	private static final int RESULT_SELF = 95;

	private Activity mActivity;
	private ImageView mBackButton;
	private TextView mTitleTextView;
	private RadioGroup mDeliveryRadiogroup;
	private LinearLayout mAddressLy, mSelfLy, mGoodsLy;
	private TextView mtvName, mtvTel, mtvAddress, mtvNoAddress;
	private TextView mtvSelfShop, mtvSelfAddress;
	private TextView mtvInvoice, mtvSumMonery, mtvSubmit;
	private CheckBox mcbBalance, mcbRcb, mcbCard;
	private RadioGroup mPayRadiogroup;
	private RadioButton mrbAlipay, mrbWxpay;

	/**
	 * Replaced in onCreate by the "list" extra. Its order is the order of the rows in mGoodsLy,
	 * and getOrderData reads row i for store i, so the two must stay in step.
	 */
	private ArrayList<ShopingCarBean> mList = new ArrayList<ShopingCarBean>();
	/** 1 from the cart, 2 bought at once from a goods page. */
	private int mFrom;
	/**
	 * Used only when mFrom is 2, as a plain multiplier such as 0.9; the default of 1 leaves prices
	 * unchanged.
	 */
	private float mMemberDiscount;
	/**
	 * "1" marks goods that take mMemberDiscount; it is read only when mFrom is 2.
	 */
	private String mIsVipGoods;
	private MyAddressBean mAddress;
	/** The pickup store picked (orgCode), or null for delivery. */
	private String mOrgCode;
	/**
	 * True while pickup is chosen. In that case freight drops out of getShopData, submit asks for
	 * a store instead of an address, and isSubline is sent as "1".
	 */
	private boolean mSelf;
	/** Freight by store id, from GET_ADDRESS_EMS. */
	private Map<Integer, Double> mFreight = new HashMap<Integer, Double>();
	/** The F-code checked for each store that sells F-code goods, by store id. */
	private Map<Integer, String> mFcode = new HashMap<Integer, String>();
	/** The stores that take the one-card. */
	private ArrayList<Integer> mCardStores = new ArrayList<Integer>();
	/**
	 * Pairs of {inv_id, inv_title}, rebuilt on each MY_INVOICE_LIST reply; positions in the
	 * dialog's list index into it.
	 */
	private ArrayList<String[]> mInvoiceList = new ArrayList<String[]>();
	/** The invoice title chosen: {inv_id, inv_title}, or null for none. */
	private String[] mInvoice;
	/**
	 * Null until MY replies; getDeduct counts every balance as zero until then.
	 */
	private MyBean mMyBean;
	/** 0 Alipay, 1 WeChat, -1 none chosen. */
	private int mPayType = -1;
	private Dialog mPwdDialog, mInvoiceDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopingcar_submit_order);
		mActivity = this;
		mList = (ArrayList<ShopingCarBean>) getIntent().getSerializableExtra("list");
		mFrom = getIntent().getIntExtra("from", 1);
		mMemberDiscount = getIntent().getFloatExtra("memberDiscount", 1f);
		mIsVipGoods = getIntent().getStringExtra("is_vip_goods");
		// initView must come first, because setGoodsData and the reply handlers use the views and
		// listeners it sets up.
		initView();
		// The stores are drawn at once without freight; the address reply redraws them once
		// freight is known.
		setGoodsData();
		getDefaultAddress();
		getMyData();
		getCardStores();
		getPayTypeData();
	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("确认订单");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setOnClickListener(this);
		mDeliveryRadiogroup = (RadioGroup) findViewById(R.id.delivery_radiogroup);
		mAddressLy = (LinearLayout) findViewById(R.id.address_ly);
		mSelfLy = (LinearLayout) findViewById(R.id.self_ly);
		mGoodsLy = (LinearLayout) findViewById(R.id.goods_ly);
		mtvName = (TextView) findViewById(R.id.tv_name);
		mtvTel = (TextView) findViewById(R.id.tv_tel);
		mtvAddress = (TextView) findViewById(R.id.tv_address);
		mtvNoAddress = (TextView) findViewById(R.id.tv_no_address);
		mtvSelfShop = (TextView) findViewById(R.id.tv_self_shop);
		mtvSelfAddress = (TextView) findViewById(R.id.tv_self_address);
		mtvInvoice = (TextView) findViewById(R.id.tv_invoice);
		mtvSumMonery = (TextView) findViewById(R.id.tv_sum_pay);
		mtvSubmit = (TextView) findViewById(R.id.tv_submit);
		mcbBalance = (CheckBox) findViewById(R.id.cb_balance);
		mcbRcb = (CheckBox) findViewById(R.id.cb_rcb);
		mcbCard = (CheckBox) findViewById(R.id.cb_card);
		mPayRadiogroup = (RadioGroup) findViewById(R.id.pay_radiogroup);
		mrbAlipay = (RadioButton) findViewById(R.id.rb_alipay);
		mrbWxpay = (RadioButton) findViewById(R.id.rb_wxpay);
		mAddressLy.setOnClickListener(this);
		mSelfLy.setOnClickListener(this);
		findViewById(R.id.invoice_rl).setOnClickListener(this);
		mtvSubmit.setOnClickListener(this);
		mDeliveryRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Pickup orders ship nothing, so the freight goes once the store is picked.
				mSelf = checkedId == R.id.self_radiobutton;
				mAddressLy.setVisibility(mSelf ? View.GONE : View.VISIBLE);
				mSelfLy.setVisibility(mSelf ? View.VISIBLE : View.GONE);
				// Redraws every store so that each total, and the sum, follow mSelf through
				// getShopData.
				setGoodsData();
			}
		});
		mPayRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id, including a cleared group's -1, means no method is chosen.
				mPayType = checkedId == R.id.rb_alipay ? 0 : checkedId == R.id.rb_wxpay ? 1 : -1;
			}
		});
		// One listener serves the three balance boxes. getDeduct reads their states, so each
		// toggle recomputes the sum.
		CompoundButton.OnCheckedChangeListener deduct = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				refreshSum();
			}
		};
		mcbBalance.setOnCheckedChangeListener(deduct);
		mcbRcb.setOnCheckedChangeListener(deduct);
		mcbCard.setOnCheckedChangeListener(deduct);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_button:
			finish();
			break;
		case R.id.address_ly: {
			// The address book checks each address against the goods ("id,id," with the last
			// comma cut there) and hands the one tapped back.
			StringBuffer goodsid = new StringBuffer();
			for (ShopingCarBean shop : mList) {
				for (GoodsBean3.DataBean goods : shop.getGoodsList()) {
					// For example, goods 12 and 15 give "12,15,".
					goodsid.append(goods.getGoods_id() + ",");
				}
			}
			Intent intent = new Intent(mActivity, AddressManagerActivity.class);
			intent.putExtra("from", 1);
			intent.putExtra("goodsid", goodsid.toString());
			startActivityForResult(intent, REQUEST_ADDRESS);
			break;
		}
		case R.id.self_ly: {
			Intent intent = new Intent(mActivity, OfflineSelfActivity.class);
			// The whole store list is passed so the pickup page can work with the order's goods.
			intent.putExtra("list", mList);
			startActivityForResult(intent, REQUEST_SELF);
			break;
		}
		case R.id.invoice_rl:
			getInvoiceData();
			break;
		case R.id.tv_submit:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address book answers with result code 1 and the address under "bean"; setAddressData
		// then asks for freight to that address.
		if (requestCode == REQUEST_ADDRESS && resultCode == 1 && data != null) {
			mAddress = (MyAddressBean) data.getSerializableExtra("bean");
			setAddressData();
		} else if (requestCode == REQUEST_SELF && resultCode == RESULT_SELF && data != null) {
			// mOrgCode is the value submit and submitOrder use; the two texts only label the
			// pickup row.
			mOrgCode = data.getStringExtra("data_return3");
			mtvSelfShop.setText(data.getStringExtra("data_return"));
			mtvSelfAddress.setText(data.getStringExtra("data_return2"));
		}
	}

	// ---- prices -----------------------------------------------------------------------------

	/**
	 * One piece's price: a group-buy's price; from a goods page an app price already worked in
	 * (goods_price at or below it); else the app price when lower, times the member discount for
	 * members' goods (the extras from a goods page, each line's own in the cart). In cents.
	 */
	public double getPrice(GoodsBean3.DataBean goods) {
		// A group-buy price wins over everything else and takes no member discount.
		if (goods.getGroupbuyInfo() != null && !TextUtils.isEmpty(goods.getGroupbuyInfo().getGroupbuy_id())) {
			return goods.getGroupbuyInfo().getGroupbuy_price();
		}
		GoodXianShiQiangGouBean discount = goods.getXianshiInfo();
		// The limited-time price applies only from lower_limit pieces upward; with a limit of "3",
		// for example, two pieces fall through to the prices below.
		if (discount != null && !TextUtils.isEmpty(discount.getXianshi_id()) && discount.getLower_limit() != null
				&& goods.getGoods_num() >= Integer.parseInt(discount.getLower_limit())) {
			return discount.getXianshi_price();
		}
		double app = goods.getGoods_app_price();
		// From a goods page, a price at or below a positive app price is final and gets no
		// discount; for example, app price 100 and price 90 give 90.
		if (mFrom == 2 && app > 0 && goods.getGoods_price() <= app) {
			return goods.getGoods_price();
		}
		// The app price counts only when it is positive and lower; for example, app price 80 and
		// price 100 give 80.
		double price = app > 0 && app < goods.getGoods_price() ? app : goods.getGoods_price();
		if (mFrom == 2) {
			if ("1".equals(mIsVipGoods)) {
				price = price * mMemberDiscount;
			}
		} else if ("1".equals(goods.getIs_vip_price()) && !TextUtils.isEmpty(goods.getMemberDiscount())) {
			// Cart lines carry the discount as a percent, so "95" turns 80 into 80 × 95 / 100 =
			// 76.
			price = price * Float.parseFloat(goods.getMemberDiscount()) / 100;
		}
		// Rounds to two places: 76.456 becomes 7645.6, then 7646, then 76.46.
		return Math.round(price * 100) / 100.0;
	}

	/** One piece's tax (goods_tax, "" or "null" for none). */
	public double getTax(GoodsBean3.DataBean goods) {
		// An empty value or the text "null" counts as no tax.
		if (TextUtils.isEmpty(goods.getGoods_tax()) || goods.getGoods_tax().equals("null")) {
			return 0;
		}
		return Double.parseDouble(goods.getGoods_tax());
	}

	/** A store's amounts: 0 goods, 1 tax, 2 freight, 3 total. */
	public double[] getShopData(ShopingCarBean shop) {
		double[] data = new double[4];
		for (GoodsBean3.DataBean goods : shop.getGoodsList()) {
			// Goods and tax are per-piece amounts times quantity; for example, 76 × 2 plus 30 × 1
			// gives 182.
			data[0] += getPrice(goods) * goods.getGoods_num();
			data[1] += getTax(goods) * goods.getGoods_num();
		}
		// Freight is left out in pickup mode and for any store GET_ADDRESS_EMS has not priced yet,
		// so such a store shows 0.
		if (!mSelf && mFreight.containsKey(shop.getStore_id())) {
			data[2] = mFreight.get(shop.getStore_id());
		}
		// For example, goods 182, tax 10 and freight 8 give a total of 200.
		data[3] = data[0] + data[1] + data[2];
		return data;
	}

	/** The store sells goods that need an F-code. */
	private boolean hasFcode(ShopingCarBean shop) {
		// A single goods item with is_fcode "1" is enough.
		for (GoodsBean3.DataBean goods : shop.getGoodsList()) {
			if ("1".equals(goods.getIs_fcode())) {
				return true;
			}
		}
		return false;
	}

	/** One row per store: its goods, freight, tax, total, an F-code field when needed, the message. */
	public void setGoodsData() {
		// Called from onCreate, from the delivery toggle and from the freight reply; the whole
		// list is rebuilt each time.
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		// The messages and F-codes typed so far survive the redraw.
		Map<Integer, String> messages = new HashMap<Integer, String>();
		for (int i = 0; i < mGoodsLy.getChildCount(); i++) {
			View old = mGoodsLy.getChildAt(i);
			// Each row's tag is its store id, set below, so the saved text is matched back to the
			// same store after the rebuild.
			messages.put((Integer) old.getTag(), ((EditText) old.findViewById(R.id.et_message)).getText().toString());
		}
		mGoodsLy.removeAllViews();
		for (final ShopingCarBean shop : mList) {
			View shopView = inflater.inflate(R.layout.item_submit_order_shop, mGoodsLy, false);
			shopView.setTag(shop.getStore_id());
			((TextView) shopView.findViewById(R.id.tv_shop_name)).setText(shop.getStore_name());
			// Shows the marker for stores with is_own_shop equal to 1.
			shopView.findViewById(R.id.iv_ziying).setVisibility(shop.getIs_own_shop() == 1 ? View.VISIBLE : View.GONE);
			LinearLayout goodsLayout = (LinearLayout) shopView.findViewById(R.id.goods_layout);
			for (GoodsBean3.DataBean goods : shop.getGoodsList()) {
				View goodsView = inflater.inflate(R.layout.item_submit_order_goods, goodsLayout, false);
				((TextView) goodsView.findViewById(R.id.tv_good_name)).setText(goods.getGoods_name());
				((TextView) goodsView.findViewById(R.id.tv_price)).setText("¥" + PriceCalculationTool.priceFormat(getPrice(goods)));
				((TextView) goodsView.findViewById(R.id.tv_num)).setText("x" + goods.getGoods_num());
				String url = Tool.formatImageurl(Contants.GOODS_IMAGE + Tool.getImageData(goods.getGoods_image()) + "/" + goods.getGoods_image());
				Picasso.with(mActivity).load(url).placeholder(R.drawable.goods_default).error(R.drawable.goods_default)
						.into((ImageView) goodsView.findViewById(R.id.imageview));
				goodsLayout.addView(goodsView);
			}
			double[] data = getShopData(shop);
			((TextView) shopView.findViewById(R.id.tv_EMS)).setText("运费：¥" + PriceCalculationTool.priceFormat(data[2]));
			TextView tvCate = (TextView) shopView.findViewById(R.id.tv_cate);
			tvCate.setText("税费：¥" + PriceCalculationTool.priceFormat(data[1]));
			// The tax line shows only when the store owes some tax.
			tvCate.setVisibility(data[1] > 0 ? View.VISIBLE : View.GONE);
			((TextView) shopView.findViewById(R.id.tv_sum_monery)).setText("小计：¥" + PriceCalculationTool.priceFormat(data[3]));
			EditText message = (EditText) shopView.findViewById(R.id.et_message);
			if (messages.containsKey(shop.getStore_id())) {
				message.setText(messages.get(shop.getStore_id()));
			}
			View fcodeLy = shopView.findViewById(R.id.fcode_ly);
			// The F-code row shows only for stores with F-code goods, and submit refuses to
			// continue until each such store has a verified code.
			fcodeLy.setVisibility(hasFcode(shop) ? View.VISIBLE : View.GONE);
			final EditText fcode = (EditText) shopView.findViewById(R.id.et_fcode);
			final TextView fcodeState = (TextView) shopView.findViewById(R.id.tv_fcode_state);
			// mFcode holds only codes the server accepted, so only those are filled back in.
			if (mFcode.containsKey(shop.getStore_id())) {
				fcode.setText(mFcode.get(shop.getStore_id()));
				fcodeState.setText("F码可用");
			}
			// The listener captures this row's store, field and state label, so a check updates
			// the row it came from.
			shopView.findViewById(R.id.btn_fcode).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkFcode(shop, fcode.getText().toString().trim(), fcodeState);
				}
			});
			mGoodsLy.addView(shopView);
		}
		// The sum is recomputed after the rows, because freight may have changed.
		refreshSum();
	}

	/** What the balances take off: {balance, recharge card, one-card}, in that order, as the server takes them. */
	public double[] getDeduct() {
		double[] deduct = new double[3];
		// Null member data counts as zero balances.
		double balance = mMyBean == null ? 0 : mMyBean.getAvailable_predeposit();
		double rcb = mMyBean == null ? 0 : mMyBean.getAvailable_rc_balance();
		double card = mMyBean == null ? 0 : mMyBean.getBalance();
		for (ShopingCarBean shop : mList) {
			double due = getShopData(shop)[3];
			if (mcbBalance.isChecked()) {
				// Each store takes from whatever balance earlier stores left; for example, a
				// balance of 50 with dues of 40 and then 60 takes 40 and then 10.
				double take = Math.min(due, balance - deduct[0]);
				deduct[0] += take;
				due -= take;
			}
			if (mcbRcb.isChecked()) {
				// The recharge card covers what the balance left. Continuing the example with 30
				// on the card, the first store takes 0 and the second takes 30, leaving 20 due.
				double take = Math.min(due, rcb - deduct[1]);
				deduct[1] += take;
				due -= take;
			}
			if (mcbCard.isChecked() && mCardStores.contains(shop.getStore_id())) {
				// The one-card comes last and only for stores in mCardStores; nothing follows it,
				// so due is not updated.
				deduct[2] += Math.min(due, card - deduct[2]);
			}
		}
		return deduct;
	}

	/** What is left to pay online. */
	public double getDue() {
		double sum = 0;
		for (ShopingCarBean shop : mList) {
			sum += getShopData(shop)[3];
		}
		double[] deduct = getDeduct();
		// For example, totals of 100 with deductions of 80 give 20. The result is rounded to two
		// places and never negative.
		return Math.max(0, Math.round((sum - deduct[0] - deduct[1] - deduct[2]) * 100) / 100.0);
	}

	public void refreshSum() {
		// Called whenever the rows, balances, boxes or card stores change.
		mtvSumMonery.setText("实付款：¥" + PriceCalculationTool.priceFormat(getDue()));
	}

	// ---- address, pickup, balances, pay methods ----------------------------------------------

	/** orderData as the checkout requests send it: per store "goodsId,num;goodsId,num". */
	private JSONArray getOrderData(boolean withInput) throws JSONException {
		// For example, goods 12 × 2 and 15 × 1 give "12,2;15,1". The freight and stock requests
		// pass false, which leaves out the typed input.
		JSONArray orderData = new JSONArray();
		for (int i = 0; i < mList.size(); i++) {
			ShopingCarBean shop = mList.get(i);
			StringBuffer goodsId = new StringBuffer();
			for (GoodsBean3.DataBean goods : shop.getGoodsList()) {
				goodsId.append((goodsId.length() > 0 ? ";" : "") + goods.getGoods_id() + "," + goods.getGoods_num());
			}
			JSONObject store = new JSONObject();
			store.put("storeId", shop.getStore_id());
			store.put("goodsId", goodsId.toString());
			if (withInput) {
				// Row i of mGoodsLy belongs to store i of mList, because setGoodsData adds the
				// rows in that order.
				View shopView = mGoodsLy.getChildAt(i);
				store.put("message", ((EditText) shopView.findViewById(R.id.et_message)).getText().toString().trim());
				// Only a code the server accepted is sent.
				if (mFcode.containsKey(shop.getStore_id())) {
					store.put("fcode", mFcode.get(shop.getStore_id()));
				}
			}
			orderData.put(store);
		}
		return orderData;
	}

	/** A signed request through HttpClient: 500 with the reply's data text, or 502 with the error. */
	private void post(String url, JSONObject json, final Handler handler) {
		// Without a network, the dialog is closed and a toast shown. No request is made and the
		// handler gets no message, so nothing that waits on the reply goes on.
		if (!Tool.getNetworkState(mActivity)) {
			cancle(mActivity);
			Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			return;
		}
		new HttpClient().postRequest(new JobCallback() {
			@Override
			public void asyncJobForResult(BaseJob job) {
				// The callback may run off the UI thread, so the handler carries the result onto
				// its own thread: 500 with job.jsonString, or 502 with job.errorMsg.
				Message message = handler.obtainMessage(job.isSuccess ? 500 : 502);
				message.obj = job.isSuccess ? job.jsonString : job.errorMsg;
				message.sendToTarget();
			}
		}, MD5Util.getParams(json.toString()), url);
	}

	/** A handler that closes the loading dialog, toasts failures and hands the data text on. */
	private abstract class ReplyHandler extends Handler {
		/**
		 * Each instance is built by one of the methods below while on the UI thread, so
		 * handleMessage runs there and may touch views.
		 */
		@Override
		public void handleMessage(Message msg) {
			cancle(mActivity);
			if (msg.what == 500) {
				try {
					// Any exception from onData, such as a failed parse, is caught and shown as a
					// generic toast.
					onData((String) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 502) {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}

		abstract void onData(String data) throws Exception;
	}

	/**
	 * Every request body starts from this object holding the stored userId.
	 */
	private JSONObject member() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
		return json;
	}

	/** The default address; without one the address row asks to pick one. */
	public void getDefaultAddress() {
		show(mActivity, "努力加载中");
		try {
			post(Contants.GET_DEFAULT_ADDRESS, member(), new ReplyHandler() {
				@Override
				void onData(String data) {
					// The server sends the text "null" when there is no default. mAddress then
					// keeps its value, and the row prompts if that value is null.
					if (!"null".equals(data)) {
						mAddress = new Gson().fromJson(data, MyAddressBean.class);
					}
					setAddressData();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setAddressData() {
		// Without an address, no freight is requested.
		if (mAddress == null) {
			mtvNoAddress.setVisibility(View.VISIBLE);
			return;
		}
		mtvNoAddress.setVisibility(View.GONE);
		mtvName.setText("收货人：" + mAddress.getTrue_name());
		mtvTel.setText(mAddress.getMob_phone());
		mtvAddress.setText("收货地址：" + mAddress.getArea_info() + " " + mAddress.getAddress());
		// Each new address asks for freight again, and the reply redraws the stores.
		getFreightData();
	}

	/** GET_ADDRESS_EMS: each store's freight to the address ("isFreeship" 1: none). */
	public void getFreightData() {
		try {
			JSONObject json = member();
			// This is reached only through setAddressData, after its null check.
			json.put("addressId", mAddress.getAddress_id());
			json.put("orderData", getOrderData(false));
			post(Contants.GET_ADDRESS_EMS, json, new ReplyHandler() {
				@Override
				void onData(String data) {
					ArrayList<AddressEMSBean> list = new Gson().fromJson(data, new TypeToken<ArrayList<AddressEMSBean>>() {
					}.getType());
					// Cleared first, so a store missing from this reply loses the freight of the
					// previous address.
					mFreight.clear();
					for (AddressEMSBean bean : list) {
						// isFreeship "1" records 0 instead of the quoted freight.
						mFreight.put(bean.getStoreId(), "1".equals(bean.getFreeship()) ? 0 : bean.getFreight());
					}
					setGoodsData();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** MY: the balance, recharge card and one-card the member can use, and whether a pay password is set. */
	public void getMyData() {
		try {
			post(Contants.MY, member(), new ReplyHandler() {
				@Override
				void onData(String data) {
					mMyBean = new Gson().fromJson(data, MyBean.class);
					// Saved for showPwdDialog, which treats an empty value as no pay password set.
					PreferencesUtils.setStringPreferences(mActivity, "memberPaypwd", mMyBean.getMember_paypwd());
					mcbBalance.setText("使用账户余额（可用¥" + PriceCalculationTool.priceFormat(mMyBean.getAvailable_predeposit()) + "）");
					mcbBalance.setVisibility(mMyBean.getAvailable_predeposit() > 0 ? View.VISIBLE : View.GONE);
					mcbRcb.setText("使用充值卡余额（可用¥" + PriceCalculationTool.priceFormat(mMyBean.getAvailable_rc_balance()) + "）");
					mcbRcb.setVisibility(mMyBean.getAvailable_rc_balance() > 0 ? View.VISIBLE : View.GONE);
					// The one-card box's visibility is left to showCard, which also needs the card
					// stores.
					mcbCard.setText("使用一卡通余额（可用¥" + PriceCalculationTool.priceFormat(mMyBean.getBalance()) + "）");
					showCard();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** GET_ZIYINGSTORE: the stores where the one-card pays. */
	public void getCardStores() {
		try {
			post(Contants.GET_ZIYINGSTORE, member(), new ReplyHandler() {
				@Override
				void onData(String data) {
					mCardStores = new Gson().fromJson(data, new TypeToken<ArrayList<Integer>>() {
					}.getType());
					// This reply and MY's can arrive in either order. showCard runs after each, so
					// the result is right once both are in.
					showCard();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** The one-card shows for a member who has one when a store of the order takes it. */
	private void showCard() {
		boolean show = false;
		// A card number that is empty or "0" means the member has no card.
		if (mMyBean != null && !TextUtils.isEmpty(mMyBean.getCardno()) && !"0".equals(mMyBean.getCardno())) {
			for (ShopingCarBean shop : mList) {
				show |= mCardStores.contains(shop.getStore_id());
			}
		}
		mcbCard.setVisibility(show ? View.VISIBLE : View.GONE);
		// The sum is recomputed here too, because new member data changes what getDeduct can take.
		refreshSum();
	}

	/** GET_PAY_TYPE: the online methods offered (kept as pref "pay_type"). */
	public void getPayTypeData() {
		// Sent with an empty body; this request puts up no loading dialog of its own.
		post(Contants.GET_PAY_TYPE, new JSONObject(), new ReplyHandler() {
			@Override
			void onData(String data) {
				// Stored first, because Tool.getPayType reads the list back from this preference.
				PreferencesUtils.setStringPreferences(mActivity, "pay_type", data);
				for (PayTypeBean bean : Tool.getPayType(mActivity)) {
					if (bean.getPayment_code().equals("alipay")) {
						mrbAlipay.setVisibility(View.VISIBLE);
					} else if (bean.getPayment_code().startsWith("wxpay")) {
						mrbWxpay.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/** CHECK_FCODE: the code is kept for the store once the server takes it. */
	public void checkFcode(final ShopingCarBean shop, final String code, final TextView state) {
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(mActivity, "请输入F码", Toast.LENGTH_SHORT).show();
			return;
		}
		show(mActivity, "正在验证");
		try {
			JSONObject json = member();
			for (GoodsBean3.DataBean goods : shop.getGoodsList()) {
				if ("1".equals(goods.getIs_fcode())) {
					// Each F-code goods item overwrites the key, so goodsId ends up holding the
					// store's last one.
					json.put("goodsId", goods.getGoods_id());
				}
			}
			json.put("fcode", code);
			post(Contants.CHECK_FCODE, json, new ReplyHandler() {
				@Override
				public void handleMessage(Message msg) {
					// A rejected code is dropped before the base class closes the dialog and
					// toasts the error.
					if (msg.what == 502) {
						mFcode.remove(shop.getStore_id());
						state.setText("F码无效");
					}
					// On 500, this leads to onData below.
					super.handleMessage(msg);
				}

				@Override
				void onData(String data) {
					mFcode.put(shop.getStore_id(), code);
					state.setText("F码可用");
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// ---- invoice ------------------------------------------------------------------------------

	/** MY_INVOICE_LIST, then the invoice window. */
	public void getInvoiceData() {
		show(mActivity, "努力加载中");
		try {
			post(Contants.MY_INVOICE_LIST, member(), new ReplyHandler() {
				@Override
				void onData(String data) throws JSONException {
					// A new list is built each time, so positions match the freshly loaded titles.
					mInvoiceList = new ArrayList<String[]>();
					JSONArray array = new JSONArray(data);
					for (int i = 0; i < array.length(); i++) {
						JSONObject invoice = array.getJSONObject(i);
						mInvoiceList.add(new String[]{invoice.getString("inv_id"), invoice.getString("inv_title")});
					}
					showInvoiceDialog();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** The titles kept (tap to use one, long-press to delete it), a new title, or no invoice. */
	private void showInvoiceDialog() {
		if (mInvoiceDialog != null) {
			// Any open dialog is replaced, for example when a deletion reloads the list.
			mInvoiceDialog.dismiss();
		}
		mInvoiceDialog = new Dialog(mActivity, R.style.MyDialog);
		mInvoiceDialog.setContentView(R.layout.dialog_invoice);
		ListView listView = (ListView) mInvoiceDialog.findViewById(R.id.listView);
		ArrayList<String> titles = new ArrayList<String>();
		for (String[] invoice : mInvoiceList) {
			titles.add(invoice[1]);
		}
		listView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// titles was built in mInvoiceList order, so the position picks the matching pair.
				setInvoice(mInvoiceList.get(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				delInvoice(mInvoiceList.get(position));
				// Returning true consumes the press, so no item click follows it.
				return true;
			}
		});
		final EditText title = (EditText) mInvoiceDialog.findViewById(R.id.et_invoice_title);
		mInvoiceDialog.findViewById(R.id.btn_add_invoice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addInvoice(title.getText().toString().trim());
			}
		});
		mInvoiceDialog.findViewById(R.id.btn_no_invoice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setInvoice(null);
			}
		});
		mInvoiceDialog.show();
		// The width is set after show so that it applies to the window being shown.
		mInvoiceDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void setInvoice(String[] invoice) {
		mInvoice = invoice;
		mtvInvoice.setText(invoice == null ? "不开发票" : invoice[1]);
		// This is reached only from the dialog or from its add reply, so mInvoiceDialog is set.
		mInvoiceDialog.dismiss();
	}

	/** MY_INVOICE_ADD: the new title is chosen. */
	public void addInvoice(String title) {
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(mActivity, "请填写发票抬头", Toast.LENGTH_SHORT).show();
			return;
		}
		show(mActivity, "正在提交");
		try {
			JSONObject json = member();
			json.put("invTitle", title);
			post(Contants.MY_INVOICE_ADD, json, new ReplyHandler() {
				@Override
				void onData(String data) throws JSONException {
					JSONObject invoice = new JSONObject(data);
					setInvoice(new String[]{invoice.getString("inv_id"), invoice.getString("inv_title")});
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** MY_INVOICE_DEL, then the list again. */
	public void delInvoice(final String[] invoice) {
		show(mActivity, "正在删除");
		try {
			JSONObject json = member();
			json.put("invId", invoice[0]);
			post(Contants.MY_INVOICE_DEL, json, new ReplyHandler() {
				@Override
				void onData(String data) {
					// If the deleted title was the one chosen, the choice falls back to no
					// invoice.
					if (mInvoice != null && mInvoice[0].equals(invoice[0])) {
						mInvoice = null;
						mtvInvoice.setText("不开发票");
					}
					// Reloading reopens the dialog with the remaining titles.
					getInvoiceData();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// ---- submitting ---------------------------------------------------------------------------

	/**
	 * Checks what the order needs (an address or a pickup store, the F-codes, a pay method for
	 * what is left), then the stock; the balances need the pay password before SUBMIT_ORDER.
	 */
	public void submit() {
		// The checks run in this order and stop at the first failure.
		if (!mSelf && mAddress == null) {
			Toast.makeText(mActivity, "请选择收货地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mSelf && TextUtils.isEmpty(mOrgCode)) {
			Toast.makeText(mActivity, "请选择自提门店", Toast.LENGTH_SHORT).show();
			return;
		}
		for (ShopingCarBean shop : mList) {
			if (hasFcode(shop) && !mFcode.containsKey(shop.getStore_id())) {
				Toast.makeText(mActivity, "请输入F码并验证", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// A pay method is needed only when the balances don't cover everything.
		if (getDue() > 0 && mPayType < 0) {
			Toast.makeText(mActivity, "请选择支付方式", Toast.LENGTH_SHORT).show();
			return;
		}
		show(mActivity, "正在提交");
		try {
			JSONObject json = member();
			json.put("orderData", getOrderData(false));
			// The reply's content is not read: success goes on, while failure is toasted by
			// ReplyHandler and stops here.
			post(Contants.JUDGE_GOODS_STORAGE, json, new ReplyHandler() {
				@Override
				void onData(String data) {
					// Using any balance needs the password; otherwise no password is sent.
					if (mcbBalance.isChecked() || mcbRcb.isChecked() || mcbCard.isChecked()) {
						showPwdDialog();
					} else {
						submitOrder(null);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** The pay password, six digits, before the balances are used; none set yet opens the account's security page. */
	private void showPwdDialog() {
		if (TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "memberPaypwd"))) {
			Toast.makeText(mActivity, "请先设置支付密码", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(mActivity, AccountSecurityActivity.class));
			return;
		}
		mPwdDialog = new Dialog(mActivity, R.style.MyDialog);
		mPwdDialog.setContentView(R.layout.dialog_pay_pwd);
		final PasswordView pwdView = (PasswordView) mPwdDialog.findViewById(R.id.pwd_view);
		pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPwdDialog.dismiss();
			}
		});
		pwdView.setOnFinishInput(new OnPasswordInputFinish() {
			@Override
			public void inputFinish() {
				mPwdDialog.dismiss();
				// Only the MD5 of the typed digits is sent.
				submitOrder(MD5Util.MD5(pwdView.getStrPassword()));
			}
		});
		mPwdDialog.show();
		mPwdDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** SUBMIT_ORDER, then the cashier with the orders made. */
	public void submitOrder(String payPwd) {
		show(mActivity, "正在提交");
		try {
			JSONObject json = member();
			json.put("memberName", PreferencesUtils.getStringPreferences(mActivity, "userName"));
			json.put("from", mFrom);
			json.put("isSubline", mSelf ? "1" : "0");
			if (mSelf) {
				json.put("orgCode", mOrgCode);
			} else {
				// mAddress is set, since submit refuses delivery without an address.
				json.put("addressId", mAddress.getAddress_id());
			}
			if (mInvoice != null) {
				json.put("invoiceId", mInvoice[0]);
			}
			// With no method chosen, which happens when the balances cover everything, "alipay" is
			// sent.
			json.put("paymentCode", mPayType == 1 ? "wxpay" : "alipay");
			json.put("usePd", mcbBalance.isChecked() ? "1" : "0");
			json.put("useRcb", mcbRcb.isChecked() ? "1" : "0");
			json.put("useCard", mcbCard.isChecked() ? "1" : "0");
			if (payPwd != null) {
				json.put("payPwd", payPwd);
			}
			// true adds each store's message and verified F-code, read from the rows.
			json.put("orderData", getOrderData(true));
			post(Contants.SUBMIT_ORDER, json, new ReplyHandler() {
				@Override
				void onData(String data) {
					ArrayList<OrderBean> orders = new Gson().fromJson(data, new TypeToken<ArrayList<OrderBean>>() {
					}.getType());
					// Tells receivers that the cart has changed.
					sendBroadcast(new Intent().setAction("REFRESH_SHOPCAR"));
					// The last group-buy id found, or an empty string when there is none, is
					// passed to the cashier.
					String groupbuyId = "";
					for (ShopingCarBean shop : mList) {
						for (GoodsBean3.DataBean goods : shop.getGoodsList()) {
							if (goods.getGroupbuyInfo() != null && !TextUtils.isEmpty(goods.getGroupbuyInfo().getGroupbuy_id())) {
								groupbuyId = goods.getGroupbuyInfo().getGroupbuy_id();
							}
						}
					}
					Intent intent = new Intent(mActivity, ShopingCarSubmitOrderDoneActivity.class);
					intent.putExtra("list", orders);
					// 1 for WeChat, 0 otherwise.
					intent.putExtra("type", mPayType == 1 ? 1 : 0);
					intent.putExtra("GroupbuyId", groupbuyId);
					startActivity(intent);
					// Closed so that going back from the cashier doesn't return to an order
					// already submitted.
					finish();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

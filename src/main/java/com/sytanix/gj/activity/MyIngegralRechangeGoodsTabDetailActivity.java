/*
 * Shows a gift that can be bought with points and passes the chosen quantity on to a redemption
 * screen. onCreate binds the views and then calls postData, which posts the member id and the gift
 * id to the gift detail endpoint. A reply with ret == 1 is stored in mGoodsBean, and setData draws
 * it into the banner, the price labels, the HTML body and the limit texts. toRechange checks the
 * quantity field against mGoodsBean, so a tap before the reply arrives does nothing. When the
 * redemption screen returns result code 2 for request 1, this page closes as well.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.IntegralRechargeGoodDetailBean;
import com.sytanix.gj.bean.IntegralRechargeGoodDetailBean2;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.AbOnItemClickListener;
import com.sytanix.gj.view.AbSlidingPlayView;
import com.sytanix.gj.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/** 礼品兑换详情页 **/

public class MyIngegralRechangeGoodsTabDetailActivity extends Activity implements View.OnClickListener {
	protected int mScreenWith;
	/**
	 * Screen height in pixels. A quarter of it sets both sides of the square banner and of each
	 * banner image, so 1920 gives 480x480.
	 */
	protected int mScreenHeight;
	private ImageView mBackButton;
	private RelativeLayout relativeLayout;
	private LinearLayout bottom_ly;
	private TextView mTitleTextView;
	private TextView mNameTextview;
	private TextView mpriceTextview;
	private TextView mfactPriceTextview;
	private EditText mNumberEditText;
	private TextView mSurplusTextview;
	private TextView mWebview;
	private TextView mLevelTextview;
	private TextView mTimeTextview;
	private TextView mLimitNumTextview;
	private WebView mWebView;
	private Button mRechangeButton;
	private Activity mActivity = null;
	private AbSlidingPlayView viewPager;
	private ArrayList<View> allListView;
	private CustomProgressDialog mProgressDialog;
	/**
	 * Stays null until a detail reply with ret == 1 arrives. toRechange and setData both read it.
	 */
	private IntegralRechargeGoodDetailBean mGoodsBean;
	private String mGoodId;
	/**
	 * One-slot array that holds the full banner image URL. setData fills it before it calls
	 * initViewPager.
	 */
	private String resId[] = new String[1];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScreenWith = getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Must run before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_my_integral_rechange_goods_tab_detail);
		mActivity = MyIngegralRechangeGoodsTabDetailActivity.this;
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("礼品详情");
		// May be null if the caller sent no "good_id" extra. It is still sent as pgoodsId.
		mGoodId = getIntent().getStringExtra("good_id");
		Log.d("礼品详情中商品id==", "" + mGoodId);
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		relativeLayout = (RelativeLayout) findViewById(R.id.keyboardRelativeLayout);
		bottom_ly = (LinearLayout) findViewById(R.id.bottom_ly);
		// initViews must come before postData so the views exist when the response callback fills
		// them.
		initViews();
		postData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.top_back_button:
				finish();
				break;
			case R.id.rechange_btn:
				toRechange();
				break;
		}
	}

	/**
	 * The checks run in a fixed order: an empty quantity, then a quantity of zero or less, then
	 * the date window (only for time-limited gifts), the per-person limit, the stock, and finally
	 * the points balance. The first check that fails shows a toast and returns. The limit counts
	 * earlier orders, so with limit 5, countOrder 3 and an entry of 3, the total is 6 > 5 and the
	 * request is rejected.
	 */
	public void toRechange() {
		if (mGoodsBean == null) {
			return;
		}
		if (TextUtils.isEmpty(mNumberEditText.getText().toString().trim())) {
			Toast.makeText(mActivity, "请填写兑换数量", Toast.LENGTH_SHORT).show();
			return;
		} else if (Integer.parseInt(mNumberEditText.getText().toString()) <= 0) {
			Toast.makeText(mActivity, "兑换数量必须大于0", Toast.LENGTH_SHORT).show();
			return;
		} else if (mGoodsBean.getGoods().isPgoodsIslimittime()) {
			// Start and end times are compared in seconds, so the current millisecond clock is
			// divided by 1000.
			if (mGoodsBean.getGoods().getPgoodsStarttime() > System.currentTimeMillis() / 1000) {
				Toast.makeText(mActivity, "商品兑换还未开始", Toast.LENGTH_SHORT).show();
				return;
			} else if (mGoodsBean.getGoods().getPgoodsEndtime() < System.currentTimeMillis() / 1000) {
				Toast.makeText(mActivity, "商品兑换已过期", Toast.LENGTH_SHORT).show();
				return;
			} else if (mGoodsBean.getGoods().isPgoodsIslimit() && Integer.parseInt(mNumberEditText.getText().toString()) + mGoodsBean.getCountOrder() > mGoodsBean.getGoods().getPgoodsLimitnum()) {
				Toast.makeText(mActivity, "最多兑换" + mGoodsBean.getGoods().getPgoodsLimitnum() + "个礼品", Toast.LENGTH_SHORT).show();
				return;
			} else if (Integer.parseInt(mNumberEditText.getText().toString()) > mGoodsBean.getGoods().getPgoodsStorage()) {
				Toast.makeText(mActivity, "兑换数量不能大于库存数", Toast.LENGTH_SHORT).show();
				return;
			} else if (Integer.parseInt(mNumberEditText.getText().toString()) * mGoodsBean.getGoods().getPgoodsPoints() > Integer.parseInt(PreferencesUtils.getStringPreferences(mActivity, "userIntegral"))) {
				Toast.makeText(mActivity, "你的积分不够兑换礼品", Toast.LENGTH_SHORT).show();
				return;
			}
			// The quantity travels inside the bean extra "bean". Request code 1 is the one
			// onActivityResult watches for.
			mGoodsBean.setEditNum(Integer.parseInt(mNumberEditText.getText().toString()));
			Intent intent = new Intent();
			intent.setClass(mActivity, MyIngegralRechangeGoodsTabRechangeActivity.class);
			intent.putExtra("bean", mGoodsBean);
			startActivityForResult(intent, 1);
		} else {

			// A gift with no time limit gets the same limit, stock and points checks, without the
			// date window.
			if (mGoodsBean.getGoods().isPgoodsIslimit() && Integer.parseInt(mNumberEditText.getText().toString()) + mGoodsBean.getCountOrder() > mGoodsBean.getGoods().getPgoodsLimitnum()) {
				Toast.makeText(mActivity, "最多兑换" + mGoodsBean.getGoods().getPgoodsLimitnum() + "个礼品", Toast.LENGTH_SHORT).show();
				return;
			} else if (Integer.parseInt(mNumberEditText.getText().toString()) > mGoodsBean.getGoods().getPgoodsStorage()) {
				Toast.makeText(mActivity, "兑换数量不能大于库存数", Toast.LENGTH_SHORT).show();
				return;
			}
			if (Integer.parseInt(mNumberEditText.getText().toString()) * mGoodsBean.getGoods().getPgoodsPoints() > Integer.parseInt(PreferencesUtils.getStringPreferences(mActivity, "userIntegral"))) {
				Toast.makeText(mActivity, "你的积分不够兑换礼品", Toast.LENGTH_SHORT).show();
				return;
			}
			mGoodsBean.setEditNum(Integer.parseInt(mNumberEditText.getText().toString()));
			Intent intent = new Intent();
			intent.setClass(mActivity, MyIngegralRechangeGoodsTabRechangeActivity.class);
			intent.putExtra("bean", mGoodsBean);
			startActivityForResult(intent, 1);
		}
	}

	private void initViews() {
		mfactPriceTextview = (TextView) findViewById(R.id.fact_price_textview);
		mpriceTextview = (TextView) findViewById(R.id.price_textview);
		mNameTextview = (TextView) findViewById(R.id.name_textview);
		mNumberEditText = (EditText) findViewById(R.id.number_editText);
		mSurplusTextview = (TextView) findViewById(R.id.surplus_textview);
		mLevelTextview = (TextView) findViewById(R.id.level_textview);
		mTimeTextview = (TextView) findViewById(R.id.time_textview);
		mLimitNumTextview = (TextView) findViewById(R.id.limit_num_textview);
		mWebView = (WebView) findViewById(R.id.webview);
		mRechangeButton = (Button) findViewById(R.id.rechange_btn);
		mRechangeButton.setOnClickListener(this);
		viewPager = (AbSlidingPlayView) findViewById(R.id.viewPager_menu);
		viewPager.setPlayType(1);
		viewPager.setSleepTime(3000);
		viewPager.setPageLineHorizontalGravity(Gravity.CENTER);
		// The banner is sized as a square before any images are added.
		viewPager.setLayoutParams(new LinearLayout.LayoutParams(mScreenHeight / 4, mScreenHeight / 4));
	}

	private void initViewPager(String[] resId) {
		// Old pages are cleared first, so calling setData again replaces the banner pages instead
		// of adding more.
		viewPager.removeAllViews();
		// 初始化图片资源
		allListView = new ArrayList<View>();
		// The loop length comes from the field this.resId, and every page loads resId[0]. With the
		// one-slot array, the banner has a single page.
		for (int i = 0; i < this.resId.length; i++) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.pic_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(mScreenHeight / 4, mScreenHeight / 4));
			ImageDownloadUtil.getImage(imageView, resId[0], 200, 100, R.drawable.default_country);
			allListView.add(view);
		}
		viewPager.addViews(allListView);
		viewPager.startPlay();
		viewPager.setOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
			}
		});
	}

	/**
	 * 请求网络数据
	 **/
	@SuppressLint("NewApi")
	public void postData() {
		// The dialog is shown first, so each exit below has to call cancle: no network, a request
		// error, or a response.
		show(mActivity, "努力加载中");
		if (!Tool.getNetworkState(mActivity)) {
			Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
			jsonObject.put("pgoodsId", mGoodId);// 商品id
			// The JSON string is turned into the post parameters by MD5Util.getParams, which
			// replaces the empty map.
			params = MD5Util.getParams(jsonObject.toString());
			OkHttpUtils.post().params(params)// 参数
					.url(Contants.INTEGRAL_GOODS_DETAIL)// 接口
					.build().execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					Log.i("请求失败", "请求失败");
					cancle(mActivity);
					Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response, int id) {
					cancle(mActivity);
					Tool.longLog("积分兑换商品-详情response=", response);
					Tool.longLog("积分兑换商品-详情url=", Contants.INTEGRAL_GOODS_DETAIL);
					IntegralRechargeGoodDetailBean2 goods2Bean = new IntegralRechargeGoodDetailBean2();
					goods2Bean = new Gson().fromJson(response, IntegralRechargeGoodDetailBean2.class);
					// ret == 1 means success. Any other value shows the reply's msg and leaves
					// mGoodsBean as it was, which is null on first load, so the button then does
					// nothing.
					if (goods2Bean.getRet() == 1) {
						mGoodsBean = new IntegralRechargeGoodDetailBean();
						mGoodsBean = goods2Bean.getData();
						setData();
					} else
					{
						Toast.makeText(mActivity, goods2Bean.getMsg(), Toast.LENGTH_SHORT).show();
					}

				}
			});

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public void setData() {
		// The image field from the reply is appended to the image base constant to form the banner
		// URL.
		String bannerImages = Contants.INTEGERAL_GOODS_IMAGE + mGoodsBean.getGoods().getPgoodsImage();
		resId[0] = bannerImages;
		initViewPager(resId);
		mNameTextview.setText(mGoodsBean.getGoods().getPgoodsName());
		// Strikes through the cash price, so the points figure below it reads as the real cost.
		mpriceTextview.setPaintFlags(mpriceTextview.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 文字中间添加横线
		// The body is skipped when it is empty or the literal text "null". The web view then stays
		// blank.
		if (!TextUtils.isEmpty(mGoodsBean.getGoods().getPgoodsBody()) && !mGoodsBean.getGoods().getPgoodsBody().equals("null")) {
			initWebView(mGoodsBean.getGoods().getPgoodsBody());
		}
		mfactPriceTextview.setText("积分：" + mGoodsBean.getGoods().getPgoodsPoints());
		mpriceTextview.setText("¥" + PriceCalculationTool.priceFormat((mGoodsBean.getGoods().getPgoodsPrice())));
		// With a stock of zero or less, the button gets the grey background and stops taking
		// clicks. Otherwise it is re-enabled. This keeps a reload consistent with the new stock.
		if (mGoodsBean.getGoods().getPgoodsStorage() <= 0) {
			mRechangeButton.setBackgroundResource(R.drawable.btn_no_click);
			mRechangeButton.setClickable(false);
		} else {
			mRechangeButton.setBackgroundResource(R.drawable.login_bg);
			mRechangeButton.setClickable(true);
		}
		mSurplusTextview.setText("剩余数量：" + mGoodsBean.getGoods().getPgoodsStorage());
		// The member level number is shown with a "V" prefix, e.g. 3 becomes "V3".
		mLevelTextview.setText("会员级别：V" + mGoodsBean.getGoods().getPgoodsLimitmgrade());
		// Both branches make the label visible. Only time-limited gifts get the formatted
		// start-to-end range.
		if (mGoodsBean.getGoods().isPgoodsIslimittime()) {
			mTimeTextview.setVisibility(View.VISIBLE);
			mTimeTextview.setText("兑换时间：" + Tool.getTime(mGoodsBean.getGoods().getPgoodsStarttime(), "yyyy-MM-dd HH:mm:ss") + "至" + Tool.getTime(mGoodsBean.getGoods().getPgoodsEndtime(), "yyyy-MM-dd HH:mm:ss"));
		} else {
			mTimeTextview.setVisibility(View.VISIBLE);
			mTimeTextview.setText("兑换时间：此礼品不限制兑换时间");
		}
		// As with the time label, the limit label is always shown. It gives the count only when a
		// per-person limit applies.
		if (mGoodsBean.getGoods().isPgoodsIslimit()) {
			mLimitNumTextview.setVisibility(View.VISIBLE);
			mLimitNumTextview.setText("限量兑换：此礼品每人限兑" + mGoodsBean.getGoods().getPgoodsLimitnum() + "个");
		} else {
			mLimitNumTextview.setVisibility(View.VISIBLE);
			mLimitNumTextview.setText("限量兑换：此礼品每人不限制兑换个数");
		}
	}

	/**
	 * The parameter holds HTML body text, not an address. It is loaded with a null base URL as
	 * UTF-8 HTML.
	 */
	public void initWebView(String url) {
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(false);// 不显示缩放控件
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setSaveFormData(false);// 禁用保存表单
		mWebView.setHorizontalScrollBarEnabled(false);// 滚动条
		mWebView.setVerticalScrollBarEnabled(false);// 垂直不显示
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 允许 JS 自动打开窗口
		// The style is inserted right after each tag name, so "<img src=a>" becomes "<img
		// style='width:100%;height:auto;' src=a>".
		String newHtmlContent = url.replace("<img", "<img style='width:100%;height:auto;'");//webview 图片自适应屏幕,style 用来添加css样式
		mWebView.loadDataWithBaseURL(null, newHtmlContent, "text/html", "utf-8", null);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * 显示等待框
	 **/
	public void show(Activity activity, String message) {
		try {
			if (activity != null && !activity.isFinishing()) {
				if (mProgressDialog == null) {
					mProgressDialog = new CustomProgressDialog(activity, message);
				}
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消等待框，只关闭转圈，不会关闭自己
	 **/
	public void cancle(Activity activity) {
		try {
			if (activity != null && !activity.isFinishing()) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 from the redemption request (code 1) closes this page. Any other
		// result leaves it open.
		if (requestCode == 1 && resultCode == 2) {
			finish();
		}
	}

	/**
	 * Every message dismisses the loading dialog first. Then 500 redraws from mGoodsBean, and 502
	 * shows the string carried in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancle(mActivity);
			switch (msg.what) {
				case 500:
					setData();
					break;
				case 502:
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;

			}
		}
	};
}

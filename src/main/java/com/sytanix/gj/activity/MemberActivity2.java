/*
 * Shows the member centre: the user's avatar, level, experience and points, plus up to three
 * point-exchange goods, with tiles that open related screens. onCreate wires the views and
 * listeners, then fires two independent POST requests: postGoodsData fills mBean and calls
 * setGoodsData to lay out the goods tiles, and postData fills memberLevelBean and updates the
 * level texts. An EventBus subscription re-runs postData when an activation message arrives, so
 * the screen refreshes after activation elsewhere. Click handlers read mBean and memberLevelBean,
 * so they must guard against the requests not having succeeded yet.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.bean.DataIntegralRechangeGoodsBean;
import com.sytanix.gj.bean.DataIntegralRechangeGoodsBean2;
import com.sytanix.gj.bean.MemberLevelBean;
import com.sytanix.gj.bean.MemberLevelBean2;
import com.sytanix.gj.bean.MyBean;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.FirstEventBus;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 会员特权
 */
@SuppressLint("HandlerLeak")
public class MemberActivity2 extends BaseActicity implements OnClickListener {
	private TextView mTitleTextView;// 标题
	private ImageView mBackButton;// 返回键
	private Activity mActivity;
	private RelativeLayout rl_member_exp;
	private TextView tv_exchange;
	private TextView tv_rechager_recode;
	private TextView tv_member_exp;
	private TextView tv_member_points;
	private TextView tv_active_member;
	/**
	 * Stays null until a level response with ret == 1 arrives; the experience click checks this
	 * before reading it.
	 */
	private MemberLevelBean memberLevelBean;
	private TextView tv_member_level;
	private ImageView iv_head;
	private ImageView iv_goods1;
	private ImageView iv_goods2;
	private ImageView iv_goods3;
	private LinearLayout ll_goods1;
	private LinearLayout ll_goods2;
	private LinearLayout ll_goods3;
	private LinearLayout ll_goods;//提示文字
	private TextView tv1;
	private TextView tv_goods1;
	private TextView tv_goods2;
	private TextView tv_goods3;
	private TextView tv_rule;
	/**
	 * Page number sent as "intPage" in the goods request; nothing here changes it, so only the
	 * first page is requested.
	 */
	private int mPageNo = 1;
	private String userId;
	private String userIntegral;
	/**
	 * Null until a goods response with ret == 1; the goods tile clicks and setGoodsData read its
	 * result list.
	 */
	private DataIntegralRechangeGoodsBean mBean;
	private MyBean mMyBean;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 291:
				Toast.makeText(mActivity, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 500:
				// Case 500 repeats the view update postData does on success and expects
				// memberLevelBean to be set already.
				tv_member_exp.setText("经验值  "
						+ memberLevelBean.getMemberExppoints());
				int membergrad = memberLevelBean.getMemberGrade();
				System.out.println("membergrade==" + membergrad);
				tv_member_level.setText(memberLevelBean.getMemberGradeName());
				break;
			case 501:// 没有数据
				Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			case 502:
				// Case 502 also calls cancle after the toast; the other toast cases leave it
				// alone.
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			case 505:
				Toast.makeText(mActivity,
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				break;
				
			// Case 18 lays out the goods tiles from mBean, which must be non-null by then.
			case 18:
				setGoodsData();
				
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Local avatar file path read from preferences in initView; onResume prefers it over the
	 * remote picture URL.
	 */
	private String imagepath;
	
	/**
	 * POSTING delivers on the thread that posted the event. Only the exact text "激活成功" (activation
	 * succeeded) triggers a fresh level request; any other message is just logged.
	 */
	@Subscribe (threadMode = ThreadMode.POSTING) 
	public void onUserEvent(FirstEventBus userEvent) {
		String msg = "onEventMainThread收到了消息：" + userEvent.getMsg();
		String msgString = userEvent.getMsg();
		Log.d("harvic", msgString);
		if (msgString.equals("激活成功")) {
			System.out.println("激活成功");
			postData();
		}else{
			System.out.println("---------");
		}

	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_member2);
		mActivity = this;
		appManager.addActivity(mActivity);
		userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
		System.out.println("userid==" + userId);
		mMyBean = (MyBean) getIntent().getSerializableExtra("bean");
		// The isRegistered check avoids registering twice. onDestroy unregisters, so the two calls
		// must stay paired.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		initView();
		initEvent();
		// The two requests are independent, and either response can arrive first.
		postGoodsData();//商品数据
		postData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Three cases: with no local file and no stored URL the default h001 drawable is used.
		// With only a URL the image is downloaded and rounded. With a local file it is decoded and
		// rounded here.
		if (TextUtils.isEmpty(imagepath)) {
			if (TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userPic"))) {
				iv_head.setBackgroundResource(R.drawable.h001);
			}else{
				ImageDownloadUtil.getRoundImage(iv_head, PreferencesUtils.getStringPreferences(mActivity, "userPic"), 60, 60, R.drawable.h001, 1000);
			}
		}else{
			Bitmap bitmap = BitmapFactory.decodeFile(imagepath);  
	        // A corner radius of 1000 far exceeds the avatar size, so the corners round into a
	        // circle-like shape.
	        BitmapDrawable drawable = new BitmapDrawable(Tool.makeRoundCorner(bitmap, 1000));  
			iv_head.setBackground(drawable);
		}
	}
	
	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("会员中心");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_member_level = (TextView) findViewById(R.id.tv_member_level);
		tv1 = (TextView) findViewById(R.id.tv1);//签到
		tv_member_exp = (TextView) findViewById(R.id.tv_member_exp);
		tv_member_points = (TextView) findViewById(R.id.tv_member_points);
		tv_active_member = (TextView) findViewById(R.id.tv_active_member);
		//会员商品
		iv_goods1 = (ImageView) findViewById(R.id.iv_goods1);
		iv_goods2 = (ImageView) findViewById(R.id.iv_goods2);
		iv_goods3 = (ImageView) findViewById(R.id.iv_goods3);
		// Splits the screen width, minus 8dp of spacing, into three equal squares for the goods
		// images. For example, a 1080 px screen at density 3 loses 24 px, giving (1080 - 24) / 3 =
		// 352 px per side.
		int windowwidth = (int) (mScreenWith - Tool.dip2px(mActivity, 8)) / 3;
		LayoutParams layoutParams1 = new LayoutParams(windowwidth, windowwidth);
		LayoutParams layoutParams2 = new LayoutParams(windowwidth, windowwidth);
		LayoutParams layoutParams3 = new LayoutParams(windowwidth, windowwidth);
		iv_goods1.setLayoutParams(layoutParams1);
		iv_goods2.setLayoutParams(layoutParams2);
		iv_goods3.setLayoutParams(layoutParams3);
		tv_goods1 = (TextView) findViewById(R.id.tv_goods1);
		tv_goods2 = (TextView) findViewById(R.id.tv_goods2);
		tv_goods3 = (TextView) findViewById(R.id.tv_goods3);
		
		ll_goods1 = (LinearLayout) findViewById(R.id.ll_goods1);
		ll_goods2 = (LinearLayout) findViewById(R.id.ll_goods2);
		ll_goods3 = (LinearLayout) findViewById(R.id.ll_goods3);
		tv_exchange = (TextView) findViewById(R.id.tv_exchange);
		tv_rechager_recode = (TextView) findViewById(R.id.tv_rechager_recode);
		rl_member_exp = (RelativeLayout) findViewById(R.id.rl_member_exp);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
		// Points come from the cached preference value, not from the level request, so they show
		// whatever was last stored.
		userIntegral = PreferencesUtils.getStringPreferences(mActivity,"userIntegral");
		tv_member_points.setText("我的积分  " + userIntegral);
		// Read once at creation; onResume reuses this value and does not re-read the preference.
		imagepath = PreferencesUtils.getStringPreferences(getApplicationContext(), "userImagePath");
		System.out.println("imagepath=" + imagepath);
	}

	private void initEvent() {
		tv_active_member.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
		tv_exchange.setOnClickListener(this);
		rl_member_exp.setOnClickListener(this);
		tv_rule.setOnClickListener(this);
		tv_member_exp.setOnClickListener(this);
		tv_member_points.setOnClickListener(this);
		ll_goods.setOnClickListener(this);
		ll_goods1.setOnClickListener(this);
		ll_goods2.setOnClickListener(this);
		ll_goods3.setOnClickListener(this);
		tv_rechager_recode.setOnClickListener(this);
		tv1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.tv1:
			i.setClass(mActivity, SignInActivity.class);
			startActivity(i);
			break;
		case R.id.top_back_button:
			finish();
			break;
		case R.id.tv_member_points:
			i.setClass(mActivity, MyIntegralDetailActivity.class);
			startActivity(i);
			break;
		case R.id.tv_member_exp:// 经验值记录
			// Before the level request succeeds there is nothing to pass, so the tap is ignored.
			if (memberLevelBean == null) break;
			i.setClass(mActivity, MemberExpDetail.class);
			i.putExtra("point", memberLevelBean.getMemberExppoints());
			startActivity(i);
			break;
		case R.id.tv_active_member:// 激活
			i.setClass(mActivity, ActiveMemberActivity.class);
			startActivity(i);
			break;
		case R.id.tv_exchange:// 去兑换
			i.setClass(mActivity, MyIngegralRechangeActivity.class);
			startActivity(i);
			break;
		case R.id.tv_rechager_recode:// 兑换记录
			i.setClass(mActivity, MyIngegralRechagerRecodeActivity.class);
			startActivity(i);
			break;
		case R.id.tv_rule:// 权益规则
			i.setClass(mActivity, MemberActivity.class);
			startActivity(i);
			break;
		case R.id.ll_goods1:
			// The tile index matches the result position that setGoodsData shows on that tile.
			// Tiles without a matching result are made INVISIBLE there.
			if (mBean == null) break;
			i.setClass(mActivity, MyIngegralRechangeGoodsTabDetailActivity.class);
			i.putExtra("good_id", mBean.getResults().get(0).getPgoods_id() + "");
			startActivity(i);
			break;
		case R.id.ll_goods2:
			if (mBean == null) break;
			i.setClass(mActivity, MyIngegralRechangeGoodsTabDetailActivity.class);
			i.putExtra("good_id", mBean.getResults().get(1).getPgoods_id() + "");
			startActivity(i);
			break;
		case R.id.ll_goods3:
			if (mBean == null) break;
			i.setClass(mActivity, MyIngegralRechangeGoodsTabDetailActivity.class);
			i.putExtra("good_id", mBean.getResults().get(2).getPgoods_id() + "");
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Fetches the member level for userId. Without a network it shows a toast, calls cancle and
	 * sends nothing.
	 */
	private void postData(){
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		//拿到json对象
		JSONObject jObject = new JSONObject();
		jObject.put("memberId", userId);
		// MD5Util.getParams turns the JSON text into the form parameters that are actually posted.
		params = MD5Util.getParams(jObject.toJSONString());
		
		OkHttpUtils.post().params(params).url(Contants.GET_MEMBER_LEVEL).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Log.i("请求失败", "请求失败");
				cancle(mActivity);
				Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response, int id) {
				cancle(mActivity);
				Tool.longLog("会员等级response=", response);
				Tool.longLog("会员等级url=", Contants.GET_MEMBER_LEVEL);
				MemberLevelBean2 memberLevelBean2 = new MemberLevelBean2();
				Gson gson = new Gson();
				// A body that fails to parse becomes null and ends in the same "request failed"
				// toast as an empty result.
				try {
					memberLevelBean2 = gson.fromJson(response, MemberLevelBean2.class);
				} catch (JsonParseException e) {
					memberLevelBean2 = null;
				}
				if (memberLevelBean2 == null) {
					Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only ret == 1 counts as success; any other value shows the server's msg text.
				if (memberLevelBean2.getRet() == 1) {
					memberLevelBean = new MemberLevelBean();
					// The freshly constructed bean is replaced at once by the parsed data object.
					memberLevelBean = memberLevelBean2.getData();
					tv_member_exp.setText("经验值  "
							+ memberLevelBean.getMemberExppoints());
					
					int membergrad = memberLevelBean.getMemberGrade();
					System.out.println("membergrade==" + membergrad);
					tv_member_level.setText(memberLevelBean.getMemberGradeName());
				}else{
					Toast.makeText(mActivity, memberLevelBean2.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Fills the three goods tiles from mBean's results, by count. More than three shows the first
	 * three. One, two or three shows that many and hides the rest with INVISIBLE, which keeps the
	 * row layout. Zero hides all three. Each image URL is the INTEGERAL_GOODS_IMAGE prefix plus
	 * the item's image path, loaded with goods_default as placeholder.
	 */
	private void setGoodsData() {
		if (mBean.getResults().size() > 3) {
			tv_goods1.setText(mBean.getResults().get(0).getPgoods_name());
			tv_goods2.setText(mBean.getResults().get(1).getPgoods_name());
			tv_goods3.setText(mBean.getResults().get(2).getPgoods_name());
			String url1 = Contants.INTEGERAL_GOODS_IMAGE
					+ mBean.getResults().get(0).getPgoods_image();
			String url2 = Contants.INTEGERAL_GOODS_IMAGE
					+ mBean.getResults().get(1).getPgoods_image();
			String url3 = Contants.INTEGERAL_GOODS_IMAGE
					+ mBean.getResults().get(2).getPgoods_image();
			ImageDownloadUtil.getImage(iv_goods1, url1, 200, 100, R.drawable.goods_default);
			ImageDownloadUtil.getImage(iv_goods2, url2, 200, 100, R.drawable.goods_default);
			ImageDownloadUtil.getImage(iv_goods3, url3, 200, 100, R.drawable.goods_default);
		}else if (mBean.getResults().size() > 0) { // > 0
			if(mBean.getResults().size() == 1){
				tv_goods1.setText(mBean.getResults().get(0).getPgoods_name());
				String url1 = Contants.INTEGERAL_GOODS_IMAGE
						+ mBean.getResults().get(0).getPgoods_image();
				ImageDownloadUtil.getImage(iv_goods1, url1, 200, 100, R.drawable.goods_default);
				
				ll_goods2.setVisibility(View.INVISIBLE);
				ll_goods3.setVisibility(View.INVISIBLE);
			}else if(mBean.getResults().size() == 2){
				tv_goods1.setText(mBean.getResults().get(0).getPgoods_name());
				tv_goods2.setText(mBean.getResults().get(1).getPgoods_name());
				String url1 = Contants.INTEGERAL_GOODS_IMAGE
						+ mBean.getResults().get(0).getPgoods_image();
				String url2 = Contants.INTEGERAL_GOODS_IMAGE
						+ mBean.getResults().get(1).getPgoods_image();
				ImageDownloadUtil.getImage(iv_goods1, url1, 200, 100, R.drawable.goods_default);
				ImageDownloadUtil.getImage(iv_goods2, url2, 200, 100, R.drawable.goods_default);
				ll_goods3.setVisibility(View.INVISIBLE);
				
			}else if(mBean.getResults().size() == 3){
				tv_goods1.setText(mBean.getResults().get(0).getPgoods_name());
				tv_goods2.setText(mBean.getResults().get(1).getPgoods_name());
				tv_goods3.setText(mBean.getResults().get(2).getPgoods_name());
				String url1 = Contants.INTEGERAL_GOODS_IMAGE
						+ mBean.getResults().get(0).getPgoods_image();
				String url2 = Contants.INTEGERAL_GOODS_IMAGE
						+ mBean.getResults().get(1).getPgoods_image();
				String url3 = Contants.INTEGERAL_GOODS_IMAGE
						+ mBean.getResults().get(2).getPgoods_image();
				ImageDownloadUtil.getImage(iv_goods1, url1, 200, 100, R.drawable.goods_default);
				ImageDownloadUtil.getImage(iv_goods2, url2, 200, 100, R.drawable.goods_default);
				ImageDownloadUtil.getImage(iv_goods3, url3, 200, 100, R.drawable.goods_default);
				
			}
		} else if (mBean.getResults().size() <= 0) {// <= 0
			ll_goods1.setVisibility(View.INVISIBLE);
			ll_goods2.setVisibility(View.INVISIBLE);
			ll_goods3.setVisibility(View.INVISIBLE);
		}
}
	
	/**
	 * Fetches the first page of exchange goods. Without a network it posts message 505 to the
	 * handler instead of showing the toast directly.
	 */
	private void postGoodsData() {
		if(!Tool.getNetworkState(this)){
			handler.obtainMessage(505).sendToTarget();
			return;
		}
		try {
			Map<String, String> params = new HashMap<String, String>();
			//设置json入参数组
			org.json.JSONObject jObject = new org.json.JSONObject();
			// org.json's put declares JSONException, which is why this block is wrapped in the
			// try/catch below.
			jObject.put("intPage", mPageNo);
			//拿到解析后的参数
			params = MD5Util.getParams(jObject.toString());
			OkHttpUtils.post().params(params).url(Contants.INTEGRAL_GOODS).build().execute(new StringCallback() {
				
				@Override
				public void onError(Call call, Exception e, int id) {
					Log.i("请求失败", "请求失败");
					cancle(mActivity);
					Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onResponse(String response, int id) {
					cancle(mActivity);
					Tool.longLog("会员权益-商品response=", response);
					Tool.longLog("会员权益-商品-url=", Contants.INTEGRAL_GOODS);
					DataIntegralRechangeGoodsBean2 data2 = new DataIntegralRechangeGoodsBean2();
					Gson gson = new Gson();
					// Unlike postData, parsing here has no JsonParseException catch or null check
					// before data2 is read.
					data2 = gson.fromJson(response, DataIntegralRechangeGoodsBean2.class);
					if (data2.getRet() == 1) {
						mBean = new DataIntegralRechangeGoodsBean();
						// Only after mBean is assigned can setGoodsData and the tile clicks use
						// the results.
						mBean = data2.getData();
						setGoodsData();
					} else {
						Toast.makeText(mActivity, data2.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so events stop reaching this screen once it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}
}

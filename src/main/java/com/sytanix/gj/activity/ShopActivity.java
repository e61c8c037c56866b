/*
 * Shows one store's page: a header with name, banner, logo, favorite button and favorite count, an
 * image slider, and a grid of the store's goods. onCreate reads the store id from the intent, then
 * requests the store's categories and its details; the details fill the header, the slider and the
 * first grid contents. Later searches, tabs, category picks and pull-to-refresh all change the
 * shared paging state (mType, mPageNo, mList, stateLoad) before calling getSearchData, whose pages
 * are appended to mList. Favorite toggling, add-to-cart and member level requests report back
 * through Handler messages, so their UI updates run on the thread that created the handlers.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.DataBean;
import com.sytanix.gj.bean.DataBean2;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.bean.MemberLevelBean;
import com.sytanix.gj.bean.ShopAvBean;
import com.sytanix.gj.bean.ShopBean2;
import com.sytanix.gj.bean.ShopClassifyBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.BeanisNullOrEmpty;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.ClassifyPopWindow;
import com.sytanix.gj.view.MyShopAdGallery;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.sytanix.gj.widget.SearchEditText;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store screen that receives clicks from the back, favorite, category and search buttons and item
 * clicks from the goods grid.
 */
public class ShopActivity extends BaseActicity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Activity mActivity;
	private ImageView mBackButton;
	private RadioGroup mradiogroup;
	private RadioButton mbadRadioButton;
	private RelativeLayout mtopRelativeLayout;
	private TextView mshopNameTextView;
	private SearchEditText mSearText;
	private ImageButton mSearchBtn;
	private TextView mSearchText;
	private LinearLayout ovalLayout;
	private GridView mGridView;
	private ListViewAdapter mListViewAdapter;
	private PullToRefreshLayout mPullToRefreshLayout;
	private TextView mcollectTextView;
	private TextView mcollectNumTextView;
	/**
	 * Read from the intent extra "id" and 0 when it is absent; it is sent as store_id in every
	 * store request.
	 */
	private int mStoteId;// 获得传过来的id
	private int mCollectCount;// 收藏人数
	private TextView mdescTextView;
	/**
	 * Set before a favorite request and cleared by collecthandler on results 500, 502 and 505, so
	 * repeated taps send no second request while one is pending.
	 */
	private boolean isclick;
	/**
	 * Once the favorite button has been tapped, leaving by the back button or the back key sets
	 * result code 2.
	 */
	private boolean isclickCollect;// 是否点击了收藏的按钮
	/**
	 * Filled by handler case 18 as the member discount percent divided by 100, e.g. "85" gives
	 * 0.85.
	 */
	private float memberDiscount;
	private MemberLevelBean memberLevelBean;
	// 获取店铺详情
	private ShopBean2 mShopDetailBean;
	/**
	 * Last page returned by a search; it stays null until the first search succeeds, and
	 * onLoadMore compares its end and total to decide whether another page exists.
	 */
	private DataBean mBean;
	/**
	 * Chooses whether a response ends the load-more spinner (2) or the pull-down spinner (1); the
	 * starting value 0 ends neither.
	 */
	private int stateLoad;// 1下拉刷新 2加载更多
	// 轮播图
	private ImageView mbgImageview;// 背景
	private ImageView mshopImageview;
	private RelativeLayout av_rl;
	private MyShopAdGallery gallery;
	private ArrayList<ShopAvBean> avList = new ArrayList<ShopAvBean>();
	private ArrayList<GoodsBean> mList = new ArrayList<GoodsBean>();
	private ArrayList<ShopClassifyBean> mClassifyList = new ArrayList<ShopClassifyBean>();
	/**
	 * One-based page number sent as "page"; a failed load-more lowers it by one again.
	 */
	private int mPageNo = 1;
	private int mPageSize = 10;
	private double mSumPage;// 总页数
	private String mSearchName;// 商品关键词
	private ClassifyPopWindow popWindow = null;// 自定义PopupWindow
	/**
	 * Category picked in the popup; it is sent as sgcId only while mType is 4.
	 */
	private int mSearchClasiffyId;// 搜索中的店内商品的ID
	private int mType = 1;// 搜索类型 1 全部商品 2性价比优 3中端商品 4廉价商品 5商品搜索
	/**
	 * Handed to ClassifyPopWindow as the current choice; the tab buttons reset it to 0.
	 */
	private int stc_id;// 分类ID
	/**
	 * Records which request postShopCollect sent (1 collect, 2 cancel), so collecthandler knows
	 * whether to add or subtract one from the favorite count.
	 */
	private int mCollectTag;// 店铺详情收藏标记 1收藏2取消收藏
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout and views are set up before any request starts, because the response callbacks
		// write to those views.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop);
		mActivity = this;
		appManager.addActivity(mActivity);
		userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setOnClickListener(this);
		mStoteId = getIntent().getIntExtra("id", 0);// 获得传过来的id
		Log.i("id==", mStoteId + "");
		mSearText = (SearchEditText) findViewById(R.id.search_edittext);
		// The search button and edit field are looked up inside the SearchEditText view rather
		// than the whole layout.
		mSearchBtn = (ImageButton) mSearText.findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);
		mSearchText = (EditText) mSearText.findViewById(R.id.search_edit);
		mSearchText.setHint("搜索商品");
		mSearchText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Reacts to editor action id 4 or to a hardware Enter key; an empty or
						// blank query only shows a toast.
						if (actionId == 4
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

							if (TextUtils.isEmpty(mSearchText.getText()
									.toString().trim())) {
								Toast.makeText(getApplicationContext(), "请输入搜索词",
										Toast.LENGTH_LONG).show();
							} else {
								// 重置为空
								mList = new ArrayList<GoodsBean>();
								// A keyword search restarts at page 1 with type 5, so
								// getSearchData sends the keyword as sgcId.
								mPageNo = 1;
								mType = 5;
								mSearchName = mSearchText.getText().toString()
										.trim();
								getSearchData();
							}
						}
						// Returning false leaves the editor's default handling of the action in
						// place.
						return false;
					}
				});
		System.out.println("ShopActivity");
		// initViews must run before both requests, since their callbacks use the grid, the header
		// views and the slider.
		initViews();
		getClassifyData();
		getShopDetailData2();
	}

	/**
	 * 控件初始化
	 */
	public void initViews() {
		mtopRelativeLayout = (RelativeLayout) findViewById(R.id.top_relativeLayout);
		mbgImageview = (ImageView) findViewById(R.id.bg_imageview);
		mshopImageview = (ImageView) findViewById(R.id.shop_imageview);
		mshopNameTextView = (TextView) findViewById(R.id.shop_name_textView);
		mcollectTextView = (TextView) findViewById(R.id.collect_textView);
		mcollectNumTextView = (TextView) findViewById(R.id.collect_num_textView);
		mradiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		mdescTextView = (TextView) findViewById(R.id.desc_textView);
		// The header height is a quarter of the screen width, e.g. 1080 px wide gives 270 px.
		double scale = 4;// bgIvHeight与屏幕宽度的比例
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mScreenWith, (int) (mScreenWith / scale));
		mtopRelativeLayout.setLayoutParams(params);
		mcollectTextView.setOnClickListener(this);

		av_rl = (RelativeLayout) findViewById(R.id.av_rl);

		// The slider area is half the screen width high, e.g. 1080 px gives 540, with a 10 dp
		// bottom margin.
		double scaleav = 1.0 / 2.0;// 比例
		LinearLayout.LayoutParams paramsav = new LinearLayout.LayoutParams(
				mScreenWith, (int) (mScreenWith * scaleav));
		paramsav.setMargins(0, 0, 0, Tool.dip2px(mActivity, 10));
		av_rl.setLayoutParams(paramsav);

		gallery = (MyShopAdGallery) findViewById(R.id.adgallery);
		gallery.setNestedpParent((ViewGroup) gallery.getParent());
		ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
		mGridView = (GridView) findViewById(R.id.gridView);
		mGridView.setOnItemClickListener(this);
		mbadRadioButton = (RadioButton) findViewById(R.id.bad_radioButton);
		mbadRadioButton.setOnClickListener(this);
		// Every tab change empties the list and goes back to page 1; the all, better and middle
		// tabs also clear the keyword and category and set type 1, 2 or 3, while the category tab
		// is handled in onClick.
		mradiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						mList = new ArrayList<GoodsBean>();
						mPageNo = 1;
						if (checkedId == R.id.all_radioButton) {
							mSearchName = "";
							mSearchText.setText(mSearchName);
							mType = 1;
							stc_id = 0;
							getSearchData();

						} else if (checkedId == R.id.better_radioButton) {
							mSearchName = "";
							mSearchText.setText(mSearchName);
							// 重置分类ID为空
							mType = 2;
							stc_id = 0;
							getSearchData();
						} else if (checkedId == R.id.middle_radioButton) {
							mSearchName = "";
							mSearchText.setText(mSearchName);
							mType = 3;
							stc_id = 0;
							getSearchData();
						}
					}
				});

	}

	/**
	 * Drives the pull-to-refresh paging: pull-down restarts the current query at page 1, and
	 * load-more asks for the next page of it.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// The layout passed in is kept so the response callbacks and handler can end its
			// spinner.
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 1;
			// 重置为空
			mList = new ArrayList<GoodsBean>();
			mPageNo = 1;
			getSearchData();

		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Until a search has returned, the end and total of the recommended list from the
			// store details decide the end; after that, the last search page does. E.g. end 20 and
			// total 20 ends loading with a toast.
			if (BeanisNullOrEmpty.isNullOrEmpty(mBean)) {
				if (mShopDetailBean != null && mShopDetailBean.getData().getRecommendList().getEnd() == mShopDetailBean
						.getData().getRecommendList().getTotal()) {
					Toast.makeText(mActivity, "加载完毕！", Toast.LENGTH_SHORT).show();
					mPullToRefreshLayout.loadmoreFinish(0);
				} else {
					mPullToRefreshLayout = pullToRefreshLayout;
					stateLoad = 2;
					// With nothing shown yet, load-more asks for page 1 instead of moving on from
					// the current page.
					if (mList.size() == 0) {
						mPageNo = 1;
					} else {
						mPageNo = mPageNo + 1;
					}
					getSearchData();
				}
			} else {
				if (mBean.getEnd() == mBean.getTotal()) {
					Toast.makeText(mActivity, "加载完毕！", Toast.LENGTH_SHORT).show();
					mPullToRefreshLayout.loadmoreFinish(0);
				} else {
					mPullToRefreshLayout = pullToRefreshLayout;
					stateLoad = 2;
					if (mList.size() == 0) {
						mPageNo = 1;
					} else {
						mPageNo = mPageNo + 1;
					}
					getSearchData();
				}
			}
		}
	}

	/**
	 * 广告视图初始化
	 */
	private void initViewPager() {
		// The slider is shown only when at least one image exists; it rotates every 3000 ms with
		// dot indicators in ovalLayout.
		if (avList.size() > 0) {
			av_rl.setVisibility(View.VISIBLE);
			gallery.start(mActivity, avList, 3000, ovalLayout,
					R.drawable.play_display, R.drawable.play_hide);
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back_button:
			// Result code 2 is set only when the favorite button was tapped during this visit.
			if (isclickCollect) {
				setResult(2);
			}
			finish();
			break;
		case R.id.collect_textView:
			isclickCollect = true;
			// Login is checked against the stored userId at the time of the tap.
			if (TextUtils.isEmpty(PreferencesUtils.getStringPreferences(
					mActivity, "userId"))) {
				Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
			} else {
				if (mShopDetailBean != null) {
					// isclick stays true until collecthandler handles the reply, so taps made
					// meanwhile are ignored.
					if (!isclick) {
						isclick = true;
						// The button label decides the action: the not-yet-favorited label sends a
						// collect request (1), any other label sends a cancel (2).
						if (mcollectTextView.getText().equals("收藏店铺")) {
							postShopCollect(1);
						} else {
							postShopCollect(2);
						}
					}
				}
			}
			break;
		// The category button sets type 4 and opens the popup; the search runs only after a
		// category is picked in classifyItemListener.
		case R.id.bad_radioButton:
			// 重置为空
			mSearchName = "";
			mSearchText.setText(mSearchName);
			mType = 4;
			// 点击分类按钮
			if (mClassifyList.size() > 0) {
				// 使用自定义PopupWindow
				popWindow = new ClassifyPopWindow(mActivity,
						classifyItemListener, mClassifyList, stc_id);
				// Without categories (none loaded, or offline at start) a toast is shown instead
				// of the popup.
				popWindow.showAsDropDown(mbadRadioButton, 0, 0);
			} else {
				Toast.makeText(mActivity, "暂无商品分类", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.search_btn:
			// 搜索按钮
			if (TextUtils.isEmpty(mSearchText.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "请输入搜索词",
						Toast.LENGTH_LONG).show();
			} else {
				// 重置为空
				mList = new ArrayList<GoodsBean>();
				mPageNo = 1;
				mType = 5;
				mSearchName = mSearchText.getText().toString().trim();
				getSearchData();
			}
			break;

		}
	}

	/**
	 * pop商品分类列表item监听
	 */
	AdapterView.OnItemClickListener classifyItemListener = new AdapterView.OnItemClickListener() {
		// Copies the picked category id into both fields: mSearchClasiffyId goes into the request,
		// and stc_id marks the choice when the popup opens again. The popup is closed and the
		// search restarts at page 1.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("点击了pop的item");
			if (mClassifyList.size() > 0) {
				// 赋值分类ID，便于搜索
				mSearchClasiffyId = mClassifyList.get(position).getStc_id();
				stc_id = mClassifyList.get(position).getStc_id();
				System.out.println("stc_id=" + stc_id);
			}
			if (popWindow != null) {
				popWindow.dismiss();
			}
			// 重置为空
			mList = new ArrayList<GoodsBean>();
			mPageNo = 1;
			getSearchData();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.gridView) {
			// Reads the goods from the adapter's list, the same list the grid is showing, so the
			// position matches the tapped cell.
			ArrayList<GoodsBean> mList = mListViewAdapter.list;
			if (mList.size() > 0) {
				// Goods with no stock show a toast instead of opening the detail screen; the
				// detail screen gets the goods id and "from" 7.
				if (mList.get(position).getGoods_storage() > 0) {
					Intent intent = new Intent();
					intent.setClass(mActivity, GoodsDetailActivity.class);
					intent.putExtra("from", 7);
					intent.putExtra("good_id", mList.get(position).getGoods_id());
					startActivity(intent);
				} else {
					Toast.makeText(mActivity, "已抢完！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Main UI handler. Every message first ends the spinner picked by stateLoad, then the code
	 * either appends mBean's results (500), shows errors (501, 502, 505, 291) or sets
	 * memberDiscount (18).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (stateLoad == 2 && mPullToRefreshLayout != null) {
				mPullToRefreshLayout.loadmoreFinish(0);
			} else if (stateLoad == 1 && mPullToRefreshLayout != null) {
				mPullToRefreshLayout.refreshFinish(0);
			}
			switch (msg.what) {
			// 当从服务器获得数据时，解析到数据后给UI线程发送消息
			case 500:
				setSearchData(mBean.getResults());
				cancle(mActivity);
				break;
			case 501:// 没有数据
				cancle(mActivity);
				Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			case 502:// 服务器错误
				cancle(mActivity);
				String errorMessage = (String) msg.obj;
				Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT)
						.show();
				break;
			case 505:// 网络错误
				cancle(mActivity);
				Toast.makeText(mActivity,
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				break;
			case 291:
				String str = (String) msg.obj;
				Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
				break;
			case 18:
				// Takes the percent string from the member level reply, e.g. "90" becomes 0.9.
				memberDiscount = Float.parseFloat(memberLevelBean
						.getMemberDiscount()) / 100;
				System.out.println("memberDiscount=" + memberDiscount);
				break;
			}
		}
	};
	/**
	 * Reports only network (505) and server (502) errors for the category request; the category
	 * list itself is already stored by the callback.
	 */
	private Handler classifyhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 505:// 网络错误
				Toast.makeText(mActivity,
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				break;
			case 502:// 服务器错误
				String errorMessage = (String) msg.obj;
				Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
	/**
	 * Parses a reply into mBean and posts 500; any parse failure is sent as 502 carrying the job's
	 * errorMsg.
	 */
	private JobCallback jobCallback = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob baseJob) {
			if (baseJob.isSuccess) {
				JSONObject obj = null;
				try {
					obj = new JSONObject(baseJob.jsonString);
					mBean = new DataBean();
					// The text is first parsed as a JSONObject, so a reply that is not a JSON
					// object throws and takes the 502 path.
					mBean = new Gson().fromJson(obj.toString(), DataBean.class);
					handler.obtainMessage(500).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage(502);
					msg.obj = baseJob.errorMsg;
					msg.sendToTarget();
				}
			} else {
				Message msg = handler.obtainMessage(502);
				msg.obj = baseJob.errorMsg;
				msg.sendToTarget();
			}
		}
	};

	@Override
	public void onStart() {
		// The slider timer starts here and stops in onStop, so it rotates only while the screen is
		// visible; userId is read again each time the screen becomes visible.
		gallery.startTimer();
		userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
		super.onStart();
	}

	@SuppressLint("NewApi")
	public void getShopDetailData2() {
		// The loading dialog opens before the network check; both callbacks close it, and when
		// offline handler's 505 case closes it.
		show(mActivity, "努力加载中");
		if (Tool.getNetworkState(mActivity)) {
			StringCallback resultCallback = new StringCallback() {
				@Override
				public void onError(Call request, Exception e, int id) {
					// 加载结束
					if (stateLoad == 2 && mPullToRefreshLayout != null) {
						mPullToRefreshLayout.loadmoreFinish(0);// 加载更多
					} else if (stateLoad == 1 && mPullToRefreshLayout != null) {
						mPullToRefreshLayout.refreshFinish(0);// 下拉刷新
					}
					Log.i("请求失败", "请求失败");
					cancle(mActivity);
					Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response, int id) {
					// 加载结束
					if (stateLoad == 2 && mPullToRefreshLayout != null) {
						mPullToRefreshLayout.loadmoreFinish(0);// 加载更多
					} else if (stateLoad == 1 && mPullToRefreshLayout != null) {
						mPullToRefreshLayout.refreshFinish(0);// 下拉刷新
					}
					cancle(mActivity);
					Tool.longLog("店铺详情response=", response);
					Tool.longLog("店铺详情url=", Contants.SHOP_DETAIL);
					mShopDetailBean = new ShopBean2();
					mShopDetailBean = new Gson().fromJson(response,
							ShopBean2.class);
					// ret 1 means success and fills the page; any other value shows the server's
					// msg.
					if (mShopDetailBean.getRet() == 1) {
						setDetailData(mShopDetailBean.getData());
					} else {
						Toast.makeText(mActivity, mShopDetailBean.getMsg(),
								Toast.LENGTH_SHORT).show();
					}

				}
			};
			HashMap<String, String> params = new HashMap<String, String>();

			JSONObject json = new JSONObject();

			try {
				// memberId is sent only when a user id is stored; store_id is always sent.
				if (!(TextUtils.isEmpty(PreferencesUtils
						.getStringPreferences(mActivity, "userId")))) {
					json.put("memberId", PreferencesUtils
							.getStringPreferences(mActivity, "userId"));
				}
				json.put("store_id", mStoteId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The JSON text is turned into the POST form parameters by MD5Util.getParams.
			Map<String, String> postParmas = MD5Util
					.getParams(json.toString());

			OkHttpUtils.post().params(postParmas).url(Contants.SHOP_DETAIL)
					.build().execute(resultCallback);
		} else {
			handler.obtainMessage(505).sendToTarget();
		}
	}

	/**
	 * 设置店铺详情数据
	 * 
	 * @param shopDetailBean
	 */
	public void setDetailData(final ShopBean2.ShopDetailBean shopDetailBean) {
		// The favorite count is kept in a field so collecthandler can raise or lower it after a
		// toggle without reloading.
		mCollectCount = shopDetailBean.getStore_collect();
		mshopNameTextView.setText(shopDetailBean.getStore_name());
		// 设置店铺背景
		String picUrl = Contants.SHOP_IMAGE + shopDetailBean.getStore_banner();
		ImageDownloadUtil.getImage(mbgImageview, picUrl, 200, 100,
				R.drawable.default_country);
		// 店铺logo
		String picUrl2 = Contants.SHOP_IMAGE + shopDetailBean.getStore_label();
		ImageDownloadUtil.getImage(mshopImageview, picUrl2, 200, 100,
				R.drawable.goods_default);
		mbgImageview = (ImageView) findViewById(R.id.bg_imageview);
		mshopImageview = (ImageView) findViewById(R.id.shop_imageview);
		mshopNameTextView = (TextView) findViewById(R.id.shop_name_textView);
		// Only the favorited style is applied here; when isFav is false the button keeps its
		// current text, which onClick compares against the collect label.
		if (shopDetailBean.isFav()) {
			if (shopDetailBean.isFav()) {
				mcollectTextView.setText("已收藏");
				mcollectTextView.setTextColor(getResources().getColor(
						R.color.text_color_light));
				mcollectTextView.setBackgroundResource(R.drawable.gray_kuang);
			} else {
				mcollectTextView.setText("收藏店铺");
				mcollectTextView
						.setTextColor(getResources().getColor(R.color.white));
				mcollectTextView.setBackgroundResource(R.drawable.login_bg);
			}
		}

		// The count is shown with a leading plus sign, e.g. 12 shows "+12".
		mcollectNumTextView.setText("+" + mCollectCount);
		if (TextUtils.isEmpty(shopDetailBean.getStore_zy())) {
			mdescTextView.setVisibility(View.GONE);
		} else {
			mdescTextView.setVisibility(View.VISIBLE);
			mdescTextView.setText(shopDetailBean.getStore_zy());
		}
		// The slider list is rebuilt each time, keeping only entries with a non-empty image.
		avList = new ArrayList<ShopAvBean>();
		for (int j = 0; j < shopDetailBean.getMb_sliders().size(); j++) {
			if (!TextUtils.isEmpty(shopDetailBean.getMb_sliders().get(j)
					.getImg())) {
				avList.add(shopDetailBean.getMb_sliders().get(j));
			}

		}
		initViewPager();// viewpager的使用
		// The recommended goods become mList and the first grid contents. A later load-more finds
		// mList non-empty and asks for page 2 with the current type, appending it to this list.
		mList = shopDetailBean.getRecommendList().getResults();
		if (mListViewAdapter == null) {
			mListViewAdapter = new ListViewAdapter(getApplicationContext(),
					mList);
			mGridView.setAdapter(mListViewAdapter);
		} else {
			mListViewAdapter.list = mList;
			mListViewAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 获得店铺内数据
	 */

	@SuppressLint("NewApi")
	public void getSearchData() {
		// Sends page, store_id, type and sgcId; e.g. type 5 with keyword "tea" on page 1 sends
		// {"page":1,"store_id":id,"type":5,"sgcId":"tea"}.
		show(mActivity, "努力加载中");
		if (Tool.getNetworkState(this)) {
			StringCallback resultCallback = new StringCallback() {
				@Override
				public void onError(Call request, Exception e, int id) {
					// 加载结束
					if (stateLoad == 2 && mPullToRefreshLayout != null) {
						mPullToRefreshLayout.loadmoreFinish(0);// 加载更多
					} else if (stateLoad == 1 && mPullToRefreshLayout != null) {
						mPullToRefreshLayout.refreshFinish(0);// 下拉刷新
					}
					Log.i("请求失败", "请求失败");
					// A failed load-more lowers the page number by one so the next try asks for
					// the same page, e.g. a failed page 3 goes back to 2.
					if (stateLoad == 2 && mPageNo > 1) {
						mPageNo = mPageNo - 1;
					}
					cancle(mActivity);
					Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response, int id) {
					// 加载结束
					if (stateLoad == 2 && mPullToRefreshLayout != null) {
						mPullToRefreshLayout.loadmoreFinish(0);// 加载更多
					} else if (stateLoad == 1 && mPullToRefreshLayout != null) {
						mPullToRefreshLayout.refreshFinish(0);// 下拉刷新
					}
					cancle(mActivity);
					Tool.longLog("店铺搜索response=", response);
					Tool.longLog("店铺搜索url=", Contants.SHOP_SEARCH);
					DataBean2 bean = new DataBean2();
					bean = new Gson().fromJson(response, DataBean2.class);
					// On success mBean is replaced by this page, whose end and total feed
					// onLoadMore, and its results are appended to the grid.
					if (bean.getRet() == 1) {
						mBean = new DataBean();
						mBean = bean.getData();
						setSearchData(mBean.getResults());
					} else {
						if (stateLoad == 2 && mPageNo > 1) {
							mPageNo = mPageNo - 1;
						}
						Toast.makeText(mActivity, bean.getMsg(),
								Toast.LENGTH_SHORT).show();
					}

				}
			};
			HashMap<String, String> params = new HashMap<String, String>();
			JSONObject json = new JSONObject();

			try {
				json.put("page", mPageNo);
				json.put("store_id", mStoteId);
				json.put("type", mType);
				// sgcId holds the category id for type 4, the keyword for type 5 and an empty
				// string for the others.
				if (mType == 4) {// 分类搜索
					json.put("sgcId", mSearchClasiffyId);
				} else if (mType == 5) {// 商品搜索
					json.put("sgcId", mSearchName);
				} else {
					json.put("sgcId", "");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String, String> postParmas = MD5Util
					.getParams(json.toString());

			OkHttpUtils.post().params(postParmas).url(Contants.SHOP_SEARCH)
					.build().execute(resultCallback);
		} else {
			// Offline is treated like a failure: the load-more page number is rolled back and
			// handler shows the network message.
			if (stateLoad == 2 && mPageNo > 1) {
				mPageNo = mPageNo - 1;
			}
			handler.obtainMessage(505).sendToTarget();
		}
	}

	/**
	 * 设置店铺搜索数据
	 */
	public void setSearchData(ArrayList<GoodsBean> strList) {
		// Appends to mList, so a new query has to replace mList with an empty list first, as every
		// caller resetting the page to 1 does.
		mList.addAll(strList);
		if (mListViewAdapter == null) {
			mListViewAdapter = new ListViewAdapter(getApplicationContext(),
					mList);
			mGridView.setAdapter(mListViewAdapter);
		} else {

			// The adapter's list reference is set again because callers replace mList with a new
			// object and the adapter would otherwise keep the old one.
			mListViewAdapter.list = mList;

			mListViewAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 获得店铺内部分类
	 */
	@SuppressLint("NewApi")
	public void getClassifyData() {
		// When offline the categories are not loaded, and the category button then shows its "no
		// categories" toast.
		if (!Tool.getNetworkState(this)) {
			return;
		}
		try {
			HttpClient httpClient = new HttpClient();
			HashMap<String, String> params = new HashMap<String, String>();
			JSONObject json = new JSONObject();
			json.put("store_id", mStoteId);
			Map<String, String> postParmas = MD5Util
					.getParams(json.toString());
			// 加载店铺内部分类
			JobCallback callback = new JobCallback() {
				@Override
				public void asyncJobForResult(BaseJob baseJob) {
					if (baseJob.isSuccess) {
						try {
							// A body of the text "null" means no categories and leaves the
							// previous list unchanged.
							if (!baseJob.jsonString.equals("null")) {
								// Each array element is parsed separately with Gson into a
								// ShopClassifyBean.
								mClassifyList = new ArrayList<ShopClassifyBean>();
								JSONArray ja = new JSONArray(baseJob.jsonString);
								for (int i = 0; i < ja.length(); i++) {
									JSONObject subObject = ja.getJSONObject(i);
									ShopClassifyBean bean = new ShopClassifyBean();
									bean = new Gson()
											.fromJson(subObject.toString(),
													ShopClassifyBean.class);
									mClassifyList.add(bean);
								}
								classifyhandler.obtainMessage(500).sendToTarget();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = classifyhandler.obtainMessage(502);
							msg.obj = baseJob.errorMsg;
							msg.sendToTarget();
						}
					} else {
						Message msg = classifyhandler.obtainMessage(502);
						msg.obj = baseJob.errorMsg;
						msg.sendToTarget();
					}
				}
			};
			httpClient.postRequest(callback, postParmas, Contants.SHOP_CLASSIFY);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the loading dialog for every message; each handled case also clears isclick so the
	 * favorite button works again.
	 */
	private Handler collecthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancle(mActivity);
			switch (msg.what) {
			// 当从服务器获得数据时，解析到数据后给UI线程发送消息
			case 505:// 网络错误
				cancle(mActivity);
				Toast.makeText(mActivity,
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				isclick = false;
				break;
			case 500:
				// Tag 1 raises the count by one and shows the favorited style, tag 2 lowers it and
				// shows the collect style; e.g. 12 with tag 1 shows "+13".
				if (mCollectTag == 1) {
					mCollectCount = mCollectCount + 1;
					mcollectNumTextView.setText("+" + mCollectCount);
					mcollectTextView.setText("已收藏");
					mcollectTextView.setTextColor(getResources().getColor(
							R.color.text_color_light));
					mcollectTextView.setBackgroundResource(R.drawable.gray_kuang);
				} else if (mCollectTag == 2) {
					mCollectCount = mCollectCount - 1;
					mcollectNumTextView.setText("+" + mCollectCount);
					mcollectTextView.setText("收藏店铺");
					mcollectTextView.setTextColor(getResources().getColor(
							R.color.white));
					mcollectTextView.setBackgroundResource(R.drawable.login_bg);
				}
				isclick = false;
				break;
			case 502:// 服务器错误
				String errorMessage = (String) msg.obj;
				Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT)
						.show();
				isclick = false;
				break;
			}
		}
	};

	/**
	 * A successful job posts 500 without reading the body; a failed job posts 502 with its
	 * errorMsg.
	 */
	private JobCallback collectjobCallback = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob baseJob) {
			if (baseJob.isSuccess) {
				try {
					collecthandler.obtainMessage(500).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					collecthandler.obtainMessage(503).sendToTarget();
				}
			} else {
				Message msg = collecthandler.obtainMessage(502);
				msg.obj = baseJob.errorMsg;
				msg.sendToTarget();
			}
		}
	};

	/**
	 * 收藏店铺 取消收藏店铺
	 * 
	 * @param flag
	 */
	@SuppressLint("NewApi")
	public void postShopCollect(int flag) {
		// Needs mShopDetailBean, which onClick checks before calling; flag 1 sends the full
		// favorite record, flag 2 only favId, memberId and favType.
		mCollectTag = flag;
		if (Tool.getNetworkState(mActivity)) {
			HttpClient httpClient = new HttpClient();
			HashMap<String, String> params = new HashMap<String, String>();
			JSONObject json = new JSONObject();
			try {
				if (flag == 1) {
					json.put("memberId", PreferencesUtils
							.getStringPreferences(mActivity, "userId"));
					json.put("memberName", PreferencesUtils
							.getStringPreferences(mActivity, "userName"));
					json.put("favType", "store");
					json.put("favId", mShopDetailBean.getData().getStore_id());
					json.put("storeId", mShopDetailBean.getData().getStore_id());
					json.put("storeName", mShopDetailBean.getData()
							.getStore_name());
					json.put("goodsName", "");
					json.put("goodsImage", "");

					json.put("gcId", 0);
					json.put("logPrice", 0);
					json.put("logMsg", "");
					Map<String, String> postParmas = MD5Util
							.getParams(json.toString());
					httpClient.postRequest(collectjobCallback, postParmas,
							Contants.GOODS_SHOP_COLLECT);
				} else if (flag == 2) {
					json.put("favId", mShopDetailBean.getData().getStore_id());
					json.put("memberId", PreferencesUtils
							.getStringPreferences(mActivity, "userId"));
					json.put("favType", "store");
					Map<String, String> postParmas = MD5Util
							.getParams(json.toString());
					httpClient.postRequest(collectjobCallback, postParmas,
							Contants.GOODS_SHOP_DETAIL_COLLECT_CANCEL);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Offline sends 505, which shows the network message and clears isclick.
			collecthandler.obtainMessage(505).sendToTarget();
		}
	}
	/**
	 * 商品listview适配器
	 */
	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<GoodsBean> list;
		private int count;
		/**
		 * Keeps one inflated row per position; getView takes rows from here rather than from
		 * convertView, so each position keeps its own row for the adapter's lifetime.
		 */
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
		Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}

		public ListViewAdapter(Context context, ArrayList<GoodsBean> strList) {
			this.mInflater = LayoutInflater.from(context);
			list = strList;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// convertView is not used; a row missing from hashMap is inflated and given a new
			// ViewHolder as its tag.
			View v = hashMap.get(position);
			if (v == null) {
				holder = new ViewHolder();
				v = mInflater.inflate(R.layout.item_fragment_home_tab, null);
				holder.goods_imageview = (ImageView) v
						.findViewById(R.id.goods_imageview);
				holder.rub_over_imageview = (ImageView) v
						.findViewById(R.id.rub_over_imageview);
				holder.tag_imageview = (ImageView) v
						.findViewById(R.id.tag_imageview);
				holder.name_textView = (TextView) v
						.findViewById(R.id.name_textview);
				holder.fact_price_textview = (TextView) v
						.findViewById(R.id.fact_price_textview);
				holder.price_textView = (TextView) v
						.findViewById(R.id.price_textview);
				holder.add_shopingcar_imageview = (ImageView) v
						.findViewById(R.id.add_shopingcar_imageview);

				holder.iv_member_center = (ImageView) v
						.findViewById(R.id.iv_member_center);

				holder.tv_sale_num = (TextView) v.findViewById(R.id.tv_sale_num);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			final GoodsBean bean = list.get(position);

			String is_vip_price = bean.getIs_vip_price();
			System.out.println("is_vip_price==" + is_vip_price);

			// 图片展示
			double width = mScreenWith - Tool.dip2px(mActivity, 118);
			width = width / 2;// 宽度
			holder.goods_imageview.setLayoutParams(new RelativeLayout.LayoutParams((int) width, (int) width));
			String picUrl = Contants.GOODS_IMAGE
					+ Tool.getImageData(bean.getGoods_image()) + "/"
					+ bean.getGoods_image();
			picUrl = Tool.formatImageurl(picUrl);
			Picasso.with(mActivity).load(picUrl)
					.placeholder(R.drawable.goods_default)
					.error(R.drawable.goods_default)
					.into(holder.goods_imageview);

			// 实体还是跨境
			if (bean.getIs_mode().equals("2")) {
				holder.tag_imageview.setVisibility(View.VISIBLE);
				holder.tag_imageview.setImageResource(R.drawable.cross_tag2);
			} else if (bean.getIs_mode().equals("1")) {
				holder.tag_imageview.setVisibility(View.VISIBLE);
				holder.tag_imageview.setImageResource(R.drawable.bonded1);
			} else {
				holder.tag_imageview.setVisibility(View.GONE);
			}

			// 销量问题
			int salnum = bean.getGoods_salenum();
			// Sales of 10000 or more are shown in units of ten thousand with one decimal, e.g.
			// 12345 gives "1.2"; smaller counts are shown as they are.
			if(salnum>=10000){
				double saleDouble = salnum;
				DecimalFormat df = new DecimalFormat("#.0");
				String format = df.format(saleDouble/10000);
				System.out.println("format="+format);
				holder.tv_sale_num.setText(format+"万人已付款");
			}else{
				holder.tv_sale_num.setText(bean.getGoods_salenum()+"人已付款");
			}


			String is_fcode = bean.getIs_fcode();
			System.out.println("店铺+店铺搜索=" + is_fcode);
			// For is_fcode "1" the name gets an inline icon through an img tag whose src is the
			// drawable resource id, which imageGetter reads back; the name is HTML-escaped so its
			// characters display literally. Both branches hide the cart button.
			if (is_fcode.equals("1")) {
				holder.name_textView.setText(Html.fromHtml("<img src=\"" + R.drawable.ic_fcode + "\" /> " + TextUtils.htmlEncode(bean.getGoods_name()), imageGetter, null));
				holder.add_shopingcar_imageview.setVisibility(View.GONE);
			} else {
				holder.name_textView.setText(bean.getGoods_name());
				holder.add_shopingcar_imageview.setVisibility(View.GONE);
			}
			// VIP price "1" shows the member badge; "0" makes it INVISIBLE, which keeps its space
			// in the layout.
			if (is_vip_price.equals("1")) {
				holder.fact_price_textview.setText("¥" + PriceCalculationTool.priceFormat(bean.getGoods_price()));
				holder.iv_member_center.setImageResource(R.drawable.member_v);
				holder.iv_member_center.setVisibility(View.VISIBLE);
			} else if (is_vip_price.equals("0")) {
				holder.fact_price_textview.setText("¥" + PriceCalculationTool.priceFormat(bean.getGoods_price()));
				holder.iv_member_center.setVisibility(View.INVISIBLE);
			}

			// Tapping the badge opens the member screen when a user id is stored, otherwise the
			// login screen with "from" 3.
			holder.iv_member_center.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))){
						Intent intent = new Intent(mActivity,MemberActivity2.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(mActivity,LoginActivity.class);
						intent.putExtra("from",3);
						startActivity(intent);
					}
				}
			});
			// A market price of 0 hides the second price; otherwise it is shown struck through.
			if (bean.getGoods_marketprice() == 0) {
				holder.price_textView.setVisibility(View.GONE);
			} else {
				holder.price_textView.setVisibility(View.VISIBLE);
				holder.price_textView.setText(
						"¥"+ PriceCalculationTool.priceFormat(bean.getGoods_marketprice()));
				holder.price_textView.setPaintFlags(holder.price_textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			}

			// No stock shows the sold-out overlay and the grey cart icon.
			if (bean.getGoods_storage() == 0) {
				holder.rub_over_imageview.setVisibility(View.VISIBLE);
				holder.add_shopingcar_imageview
						.setImageResource(R.drawable.not_add_shopingcar);
			} else {
				holder.rub_over_imageview.setVisibility(View.GONE);
				holder.add_shopingcar_imageview
						.setImageResource(R.drawable.add_shopingcar);
			}

			holder.add_shopingcar_imageview
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View clickedView) {
							// Adding to the cart needs a stored user id, and stock is checked
							// again at tap time before one unit is added.
							if (!TextUtils.isEmpty(PreferencesUtils
									.getStringPreferences(mActivity, "userId"))) {
								if (bean.getGoods_storage() == 0) {
									Toast.makeText(mActivity, "库存不足",
											Toast.LENGTH_SHORT).show();
								} else {
									addShopingCarData(bean, 1);
								}
							} else {
								Intent i = new Intent(mActivity,
										LoginActivity.class);
								i.putExtra("from", 3);
								startActivity(i);
							}

						}
					});
			// A row is stored only the first time its position is built; later calls reuse and
			// rebind it.
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, v);
			}
			return v;
		}

		class ViewHolder {
			ImageView goods_imageview;
			ImageView rub_over_imageview;
			ImageView tag_imageview;
			TextView name_textView;
			TextView fact_price_textview;
			TextView price_textView;
			ImageView add_shopingcar_imageview;
			TextView integral_textView;
			RelativeLayout relativelayout;
			ImageView iv_member_center;
			TextView tv_sale_num;
		}
	}

	/**
	 * 图文混排
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		// The source is the resource id written into the img tag by getView, parsed back to an
		// int. Bounds are set to the drawable's natural size, since a drawable with no bounds has
		// no size to draw with.
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			int sourceInt = Integer.parseInt(source);
			drawable = getResources().getDrawable(sourceInt);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	/**
	 * Ends the add-to-cart flow: 500 and 503 both report success, 502 shows the server error and
	 * 505 the network message.
	 */
	private Handler addShopingCarhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 505:// 网络错误
				cancle(mActivity);
				Toast.makeText(mActivity,
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				break;
			case 500:
			case 503:
				Toast.makeText(mActivity, "成功加入购物车", Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			case 502:// 服务器错误
				String errorMessage = (String) msg.obj;
				Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT)
						.show();
				cancle(mActivity);
				break;
			}
		}
	};
	private JobCallback addShopingCarjobCallback = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob baseJob) {
			if (baseJob.isSuccess) {
				try {
					// The reply body is stored as the cart count; when it is not an integer the
					// request still counts as done and 503 is posted.
					PreferencesUtils.setIntPreferences(mActivity,
							"userShopingCarCount",
							Integer.parseInt(baseJob.jsonString));
					addShopingCarhandler.obtainMessage(500).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					addShopingCarhandler.obtainMessage(503).sendToTarget();
				}
			} else {
				Message msg = addShopingCarhandler.obtainMessage(502);
				msg.obj = baseJob.errorMsg;
				msg.sendToTarget();
			}
		}
	};

	/**
	 * add购物车
	 */
	@SuppressLint("NewApi")
	public void addShopingCarData(GoodsBean goodsBean, int quantity) {
		// Offline is reported through handler, whose 505 case also ends any pull spinner left
		// open.
		if (Tool.getNetworkState(mActivity)) {
			try {
				HttpClient httpClient = new HttpClient();
				HashMap<String, String> params = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				json.put("user_id", PreferencesUtils.getStringPreferences(
						mActivity, "userId"));
				json.put("goods_id", goodsBean.getGoods_id());
				json.put("quantity", quantity);
				Map<String, String> postParmas = MD5Util
						.getParams(json.toString());
				httpClient.postRequest(addShopingCarjobCallback, postParmas,
						Contants.SHOPING_CAR_ADD);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			handler.obtainMessage(505).sendToTarget();
		}
	}

	@Override
	public void onStop() {
		// Stops the slider rotation started in onStart.
		gallery.stopTimer();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen, setting result 2 first if the favorite button was
		// tapped; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isclickCollect) {
				setResult(2);
			}

			this.finish();
		}
		return false;
	}

	/**
	 * 获取会员等级
	 */
	private void getMemLevel() {
		// When offline it shows the network message, closes the dialog and sends no request.
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}
		HttpClient httpClient = new HttpClient();
		HashMap<String, String> params = new HashMap<String, String>();
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
		// memberId "0" is sent when no user is logged in.
		if(TextUtils.isEmpty(userId))
			json.put("memberId", "0");
		else
			json.put("memberId", userId);
		Map<String, String> postParmas = MD5Util.getParams(json.toJSONString());
		httpClient.postRequest(jobCallback2, postParmas, Contants.GET_MEMBER_LEVEL);
	}
	/**
	 * Parses resultJsonString into memberLevelBean and posts 18 so handler computes
	 * memberDiscount; a failed job posts 291 with its errorMsg.
	 */
	private JobCallback jobCallback2 = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob baseJob) {
			if (baseJob.isSuccess) {
				try {
					memberLevelBean = new MemberLevelBean();
					memberLevelBean = new Gson().fromJson(baseJob.resultJsonString,MemberLevelBean.class);
					Message msg = handler.obtainMessage();
					msg.what = 18;
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();
				}
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 291;
				msg.obj = baseJob.errorMsg;
				msg.sendToTarget();
			}
		}
	};
}

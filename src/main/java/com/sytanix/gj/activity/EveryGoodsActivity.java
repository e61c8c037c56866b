/*
 * Shows a paged grid of goods, the "new" list when the "from" extra is 1 and the "hot" list when
 * it is 2, under a banner image, with pull-to-refresh and load-more. onCreate starts two
 * independent requests, the member level and page one of the goods list. Their JobCallbacks turn
 * each outcome into a Message code that handler acts on, so list and view changes happen in
 * handleMessage. setData merges each page into mList and feeds GistViewAdapter. Each row can open
 * goods detail, open the member or login screen, or add one unit to the cart through
 * addShopingCarData, whose outcome goes to addShopingCarhandler.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.DataBean;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.bean.MemberLevelBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.HolderClickListener;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EveryGoodsActivity extends BaseActicity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ArrayList<GoodsBean> mList = new ArrayList<GoodsBean>();
	private TextView mTitleTextView;
	private ImageView mBackButton;
	private ImageView mImageview;
	private PullToRefreshLayout mPullToRefreshLayout;
	private GridView mGridView;
	private GistViewAdapter mListViewAdapter;
	/**
	 * Page requested by the next postData; mLastPageNo keeps the page before a refresh or
	 * load-more so a failed request can roll back to it.
	 */
	private int mPageNo = 1;
	private int mLastPageNo = 1;
	private DataBean mBean;
	/**
	 * 1 selects the new-goods endpoint and title, 2 the hot-goods endpoint; it is read once in
	 * onCreate.
	 */
	private int mFrom;
	private Activity mActivity = null;
	
	/**
	 * 0 until the first pull gesture, then 1 after a refresh and 2 after a load-more;
	 * handleMessage uses it to end the matching spinner.
	 */
	private int stateLoad;
	private String userId;
	private MemberLevelBean memberLevelBean;
	/**
	 * Fraction from the member-level reply; in this class it is only used in the debug print in
	 * getView.
	 */
	private float memberDiscount;
	/**
	 * Written by getView for each row, so it holds the flag of the row built last.
	 */
	private String is_vip_price;
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			// Runs for every message, including the member-level codes 18 and 291, so the spinner
			// of the last pull gesture is closed whatever the reply was.
			if(stateLoad==2 && mPullToRefreshLayout!=null){
				mPullToRefreshLayout.loadmoreFinish(0);
			}else if(stateLoad==1 && mPullToRefreshLayout!=null){
				mPullToRefreshLayout.refreshFinish(0);
			}

			switch (msg.what) {
			case 18:
				
				// The server sends a percentage string, so "95" becomes 0.95; a missing or
				// non-numeric value would throw here on the main thread.
				memberDiscount = Float.parseFloat(memberLevelBean.getMemberDiscount())/100;
				System.out.println("memberDiscount="+memberDiscount);
				
				break;

			case 291:
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				cancle(mActivity);
				setData();
				break;
			case 501:
				cancle(mActivity);
				Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			case 502:
				cancle(mActivity);
				// Restores the page number saved before the request, so a load-more that failed on
				// page 3 retries page 3 instead of skipping to 4.
				mPageNo = mLastPageNo;
				Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 503:
				Toast.makeText(mActivity, "会员等级获取失败", Toast.LENGTH_SHORT).show();
				break;
			case 505:
				cancle(mActivity);
				mPageNo = mLastPageNo;
				Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	//会员等级请求的回调
		private JobCallback jobCallback = new JobCallback() {
			
			// Called with the finished member-level request; parses resultJsonString into
			// memberLevelBean and posts 18, or posts 503 if parsing throws, or 291 with the error
			// text when the request itself failed.
			@Override
			public void asyncJobForResult(BaseJob job) {
				if (job.isSuccess) {
					try {
						memberLevelBean = new MemberLevelBean();
						Gson gson = new Gson();
						memberLevelBean = gson.fromJson(job.resultJsonString,MemberLevelBean.class);
						Message message = handler.obtainMessage();
						message.what = 18;
						message.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						handler.obtainMessage(503).sendToTarget();
					}
				} else {
					Message message = handler.obtainMessage();
					message.what = 291;
					message.obj = job.errorMsg;
					message.sendToTarget();
				}

			}
		};
		
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			@Override
			/**
			* source 为 drawable 资源 id 的字符串
			* */
			public Drawable getDrawable(String source) {
			// Row names build img tags from R.drawable ids written as decimal text, so parsing the
			// source gives the resource id back.
			int id = Integer.parseInt(source);

		    Drawable d = getResources().getDrawable(id);
		    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());//这一步必须要做,否则不会显示.
		    return d;
		    }
		    };

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_every_goods);
		mActivity = this;
		appManager.addActivity(mActivity);
		// Read before initView and postData, which both branch on it for the title and the request
		// URL.
		mFrom = getIntent().getIntExtra("from", 0);
		userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
		System.out.println("userid=="+userId);
		System.out.println("EveryGoodsActivity");
		initView();
		initEvent();
		// The member-level request and the list request run side by side; neither waits for the
		// other.
		getMemLevel();
		postData();
		
	}
	
	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		if(mFrom == 1){
			mTitleTextView.setText("新品");
		}else{
			mTitleTextView.setText("热卖");
		}
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		
		mImageview = (ImageView) findViewById(R.id.activity_imageview);
		LinearLayout.LayoutParams mnLayoutParams = new LinearLayout.LayoutParams(
				mScreenWith, (int)(mScreenWith *2.0/5));
		mImageview.setLayoutParams(mnLayoutParams);
	
		mPullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
		mGridView = (GridView) findViewById(R.id.gridView);
		mGridView.setOnItemClickListener(this);
	}
	
	private void initEvent() {


	}
	
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.top_back_button:
			EveryGoodsActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// A refresh asks for page 1 again. setData starts a new list when page 1 arrives,
			// so the first page replaces the old rows.
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 1;
			mLastPageNo = mPageNo;
			mPageNo =1;
			postData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 2;
			mLastPageNo = mPageNo;
			// With nothing loaded yet, load-more fetches page 1 rather than page 2.
			if(mList.size()==0){
				mPageNo =1;
			}else{
				mPageNo =mPageNo+1;
			}
			postData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.gridView:
			if (mList != null && mList.size() > 0) {
				// Only goods with stock open the detail screen; sold-out items just show a toast.
				if(mList.get(position).getGoods_storage()>0){
					Intent intent = new Intent();
					intent.setClass(mActivity, GoodsDetailActivity.class);
					intent.putExtra("good_id", mList.get(position).getGoods_id());
					intent.putExtra("from", 2);
					startActivity(intent);
				}else{
					Toast.makeText(mActivity, "已抢完！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		
	}
	
	
	/**
	 * 获取商品列表的数据
	 */
	@SuppressLint("NewApi") public void postData() {
		// The loading dialog is shown first; messages 500, 501, 502 and 505 each close it through
		// cancle.
		show(mActivity,"努力加载中");
		if (!Tool.getNetworkState(this)) {
			handler.obtainMessage(505).sendToTarget();
			return;
		}
		try {
			String urlStr= "";
			HttpClient client = new HttpClient();
			Map<String, Object> jsonParamMap = new HashMap<String, Object>();
			JSONObject json_object = new JSONObject();
			// Body carries the page number plus fixed order and key values chosen by mFrom; for
			// other mFrom values urlStr stays empty.
			json_object.put("page", mPageNo);
			if(mFrom == 1){
				json_object.put("order", "0");
				json_object.put("key", "4");
				urlStr = Contants.NEW_GOODS;
			}else if(mFrom == 2){
				json_object.put("order", "0");
				json_object.put("key", "1");
				urlStr = Contants.HOT_GOODS;
			}
			// MD5Util.getParams turns the JSON text into the form parameters that HttpClient
			// posts.
			Map<String, String> param = MD5Util.getParams(json_object.toString());
			JobCallback jobCallback = new JobCallback() {
				@Override
				public void asyncJobForResult(BaseJob job) {
					if (job.isSuccess) {
						try {
							// This reply is read from jsonString, while the member-level callback
							// reads resultJsonString.
							JSONObject json = new JSONObject(job.jsonString);
							mBean = new DataBean();
							Gson gson = new Gson();
							mBean = gson.fromJson(json.toString(),DataBean.class);
							handler.obtainMessage(500).sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
							// A body that cannot be parsed is treated like a failed request, so
							// the page rolls back as well.
							Message message = handler.obtainMessage(502);
							message.obj = job.errorMsg;
							message.sendToTarget();
						}
					} else {
						Message message = handler.obtainMessage(502);
						message.obj = job.errorMsg;
						message.sendToTarget();
					}

				}
			};
			client.postRequest(jobCallback, param,urlStr);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void getMemLevel() {
		
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(),
					this.getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}

		HttpClient client = new HttpClient();
		Map<String, Object> jsonParamMap = new HashMap<String, Object>();
		com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
		// Read again here, so a login done after onCreate is picked up; a user with no id is sent
		// as memberId "0".
		userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
		if(TextUtils.isEmpty(userId)){
			jsonObject.put("memberId", "0");
		}else {
			jsonObject.put("memberId", userId);
		}
		
		
		Map<String, String> param = MD5Util.getParams(jsonObject.toJSONString());
		client.postRequest(jobCallback, param,Contants.GET_MEMBER_LEVEL);
	}
	
	public void setData() {
		// Page 1 starts a fresh list, so a refresh drops earlier pages; later pages append, e.g.
		// 20 rows plus a 20-row page 2 gives 40.
		if(mPageNo == 1){
			mList = new ArrayList<GoodsBean>();
		}
		mList.addAll(mBean.getResults());
		if(mListViewAdapter == null){
			mListViewAdapter = new GistViewAdapter(mActivity, mList);
			mGridView.setAdapter(mListViewAdapter);
		}else{
			// A page-1 reply swaps mList for a new list, so the adapter's reference is pointed at it
			// again before notifying. Otherwise the grid would keep showing the old list.
			mListViewAdapter.list = mList;
			mListViewAdapter.notifyDataSetChanged();
		}
		// The banner comes from each page's reply, so every load resets it to the image named by
		// the latest page.
		String imageUrl = Contants.ADV_IMAGE +mBean.getImg();
		Picasso.with(mActivity).load(imageUrl).placeholder(R.drawable.default_country).error(R.drawable.new_bg).into(mImageview);
	}
	
	// 填充商品信息的适配器
	public class GistViewAdapter extends BaseAdapter {
		/**
		 * Rows read from the list reference that setData points at mList; getCount and getItem
		 * always use the current list.
		 */
		private LayoutInflater mInflater;
		public ArrayList<GoodsBean> list;
		/**
		 * Row cache keyed by position; getView fills it nowhere, so rows come from it only after
		 * setHashMap supplies views.
		 */
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
		Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

		private HolderClickListener mHolderClickListener;
		public GistViewAdapter(Context context, ArrayList<GoodsBean> list1) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list1;
		}

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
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

		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			
			// The convertView passed by GridView is replaced by the cache entry; when there is
			// none a new row is inflated and its holder is stored as the tag.
			convertView = hashMap.get(position);
			if(convertView == null){
				
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_fragment_home_tab,null);
			holder.goods_imageview = (ImageView) convertView.findViewById(R.id.goods_imageview);
			holder.rub_over_imageview = (ImageView) convertView.findViewById(R.id.rub_over_imageview);
			holder.tag_imageview = (ImageView)convertView.findViewById(R.id.tag_imageview);
			holder.name_textView = (TextView) convertView.findViewById(R.id.name_textview);
			holder.fact_price_textview = (TextView)convertView.findViewById(R.id.fact_price_textview);
			holder.price_textView = (TextView) convertView.findViewById(R.id.price_textview);
			holder.add_shopingcar_imageview = (ImageView) convertView.findViewById(R.id.add_shopingcar_imageview);
			holder.iv_member_center = (ImageView)convertView.findViewById(R.id.iv_member_center);
			holder.tv_sale_num = (TextView)convertView.findViewById(R.id.tv_sale_num);
			convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			final GoodsBean mbean = list.get(position);
			is_vip_price = mbean.getIs_vip_price();
			// Image side is half of the screen width minus 118 dp, e.g. 1080 px at density 3 gives
			// (1080 - 354) / 2 = 363 px.
			android.widget.RelativeLayout.LayoutParams mLayoutParams1 = new RelativeLayout.LayoutParams((mScreenWith-Tool.dip2px(mActivity, 118))/2, (mScreenWith-Tool.dip2px(mActivity, 118))/2);
			holder.goods_imageview.setLayoutParams(mLayoutParams1);
			
			// URL is the image base, the folder that Tool.getImageData derives from the file name,
			// a slash and the file name, then normalised by formatImageurl.
			String tempStr = Contants.GOODS_IMAGE+Tool.getImageData(mbean.getGoods_image())+"/"+mbean.getGoods_image();
			String imageUrl = Tool.formatImageurl(tempStr);
			Picasso.with(mActivity).load(imageUrl).placeholder(R.drawable.goods_default).error(R.drawable.goods_default).into(holder.goods_imageview);
			// Mode "2" and "1" show different badges; any other value hides the badge so a reused
			// row does not keep an old one.
			if(mbean.getIs_mode().equals("2")){
				holder.tag_imageview.setVisibility(View.VISIBLE);
				holder.tag_imageview.setImageResource(R.drawable.cross_tag2);
			}
			else if(mbean.getIs_mode().equals("1")){
				holder.tag_imageview.setVisibility(View.VISIBLE);
				holder.tag_imageview.setImageResource(R.drawable.bonded1);
			}else{
				holder.tag_imageview.setVisibility(View.GONE);
			}
			
			//是否自营商品
			int is_own_shop = mbean.getIs_own_shop();
			// Self-run and F-code flags each add an inline icon before the name; getIs_fcode must
			// not be null because equals is called on it.
			String is_fcode = mbean.getIs_fcode();
			System.out.println("新品热卖fcode="+is_fcode);
			System.out.println("是否为自营商品===="+is_own_shop);
			if(is_own_shop == 1){
				System.out.println("是自营商品--");
				if(is_fcode.equals("1")){
					// The name is HTML-encoded so characters such as < or & in it stay text
					// instead of becoming markup.
					holder.name_textView.setText(Html.fromHtml("<img src=\"" + R.drawable.ic_fcode + "\" /><img src=\"" + R.drawable.ziying + "\" /> "+TextUtils.htmlEncode(mbean.getGoods_name()),imageGetter,null));
				}else{
					holder.name_textView.setText(Html.fromHtml("<img src=\"" + R.drawable.ziying + "\" /> "+TextUtils.htmlEncode(mbean.getGoods_name()),imageGetter,null));
				}
			}else{
				if(is_fcode.equals("1")){
					holder.name_textView.setText(Html.fromHtml("<img src=\"" + R.drawable.ic_fcode + "\" /> "+TextUtils.htmlEncode(mbean.getGoods_name()),imageGetter,null));
				}else{
					holder.name_textView.setText(mbean.getGoods_name());
				}
			}
			
			int saleCount = mbean.getGoods_salenum();
			// Counts of 10000 or more are shown in units of ten thousand with one decimal, e.g.
			// 12345 becomes "1.2万人已付款" and 10000 becomes "1.0万人已付款".
			if(saleCount>=10000){
				double saleCountValue = (double)saleCount;
				DecimalFormat decimalFormat = new DecimalFormat("#.0");//保留一位小数
				String format = decimalFormat.format(saleCountValue/10000);
				System.out.println("format="+format);
				holder.tv_sale_num.setText(""+format+"万人已付款");
			}else{
				holder.tv_sale_num.setText(""+mbean.getGoods_salenum()+"人已付款");
			}
			
			
			System.out.println("¥=="+PriceCalculationTool.priceFormat(mbean.getGoods_price()*memberDiscount));
			// Both flags show the same goods price; "1" adds the member badge, "0" hides it but
			// keeps its space, and any other value leaves the badge as it was.
			if(is_vip_price.equals("1")){
				//会员价商品
				holder.fact_price_textview.setText("¥"+PriceCalculationTool.priceFormat(mbean.getGoods_price()));
				
				holder.iv_member_center.setImageResource(R.drawable.member_v);
				holder.iv_member_center.setVisibility(View.VISIBLE);
			}else if(is_vip_price.equals("0")){
				//非会员价商品
				holder.fact_price_textview.setText("¥"+PriceCalculationTool.priceFormat(mbean.getGoods_price()));
				
				holder.iv_member_center.setVisibility(View.INVISIBLE);
			}
			holder.iv_member_center.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The login state is read at click time, not when the row was built.
					if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(
							mActivity, "userId"))) {
									Intent intent = new Intent(mActivity, MemberActivity2.class);
									startActivity(intent);
						} else {
							Intent intent = new Intent(mActivity, LoginActivity.class);
							intent.putExtra("from", 3);
							startActivity(intent);
						}
				}
			});
			// A market price of 0 hides the struck-through original price.
			if(mbean.getGoods_marketprice() == 0){
				holder.price_textView.setVisibility(View.GONE);
			}else{
				holder.price_textView.setVisibility(View.VISIBLE);
				holder.price_textView.setText("¥"+PriceCalculationTool.priceFormat(mbean.getGoods_marketprice()));
				holder.price_textView.setPaintFlags(holder.price_textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			
			//销售多少件
			int sale_num = mbean.getGoods_salenum();//销售件数
			// Both counts are read but not shown by this method.
			int con_num = mbean.getVirtual_quantity();//虚拟销量
			
			// Out-of-stock rows get the sold-out overlay and the greyed cart icon; the click
			// handler checks stock again.
			if(mbean.getGoods_storage() == 0){
				holder.rub_over_imageview.setVisibility(View.VISIBLE);
				holder.add_shopingcar_imageview.setImageResource(R.drawable.not_add_shopingcar);
			}else{
				holder.rub_over_imageview.setVisibility(View.GONE);
				holder.add_shopingcar_imageview.setImageResource(R.drawable.add_shopingcar);
			}
			// F-code goods cannot be added from the grid, so the cart button is hidden and
			// disabled.
			if(is_fcode.equals("1")){
				 holder.add_shopingcar_imageview.setVisibility(View.INVISIBLE);
				 holder.add_shopingcar_imageview.setEnabled(false);
			}else{
				 holder.add_shopingcar_imageview.setVisibility(View.VISIBLE);
				 holder.add_shopingcar_imageview.setEnabled(true);
			}
		
			holder.add_shopingcar_imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(
							mActivity, "userId"))) {

						if(mbean.getGoods_storage() == 0){
							Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
						}else{
							// Always adds a quantity of one.
							addShopingCarData(mbean,1);
						}
					}else{
						Intent intent = new Intent(mActivity, LoginActivity.class);
						intent.putExtra("from", 3);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			
			ImageView tag_imageview;
			ImageView goods_imageview;
			ImageView add_shopingcar_imageview;
			ImageView rub_over_imageview;
			ImageView iv_member_center;
			TextView  name_textView;
			TextView  fact_price_textview;
			TextView  price_textView;
			TextView  integral_textView;
			TextView tv_sale_num;
		}
	}
	
	private Handler addShopingCarhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 503 means the server accepted the item but the reply was not a number, so the user
			// still sees success.
			case 500:
			case 503:
				Toast.makeText(mActivity,"成功加入购物车", Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			case 502:
				Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			}
		}
	};
	
	private JobCallback addShopingCarjobCallback = new JobCallback() {
		
		@Override
		public void asyncJobForResult(BaseJob job) {
			if (job.isSuccess) {
				try {
					// A successful reply body is the new cart item count as plain text, kept in
					// preferences under userShopingCarCount.
					PreferencesUtils.setIntPreferences(mActivity, "userShopingCarCount", Integer.parseInt(job.jsonString));
					addShopingCarhandler.obtainMessage(500).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					addShopingCarhandler.obtainMessage(503).sendToTarget();
				}
			} else {
				Message message = addShopingCarhandler.obtainMessage(502);
				message.obj = job.errorMsg;
				message.sendToTarget();
			}

		}
	};
		
		/**
		 * Posts user id, goods id and quantity to the cart endpoint; with no network it only
		 * toasts and closes any dialog.
		 */
		@SuppressLint("NewApi") public void addShopingCarData(GoodsBean category,int num) {
			if (!Tool.getNetworkState(mActivity)) {
				Toast.makeText(mActivity,
						getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				return;
			}
			try {
				HttpClient client = new HttpClient();
				Map<String, Object> jsonParamMap = new HashMap<String, Object>();
				JSONObject json_object = new JSONObject();
				json_object.put("user_id", PreferencesUtils.getStringPreferences(mActivity, "userId"));
				json_object.put("goods_id", category.getGoods_id());
				json_object.put("quantity", num);
				Map<String, String> param = MD5Util.getParams(json_object.toString());
				client.postRequest(addShopingCarjobCallback, param,Contants.SHOPING_CAR_ADD);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
}

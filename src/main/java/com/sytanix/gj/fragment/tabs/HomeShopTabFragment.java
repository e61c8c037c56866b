/*
 * Shows a list of shops in a pull-to-refresh list and lets a logged-in user add a shop to, or
 * remove it from, their favorites. postData posts a JSON body through MD5Util.getParams to the
 * shop-list endpoint. Its callback parses the reply into mList and sends message 500 to handler,
 * whose setData installs a new adapter. Tapping a row's collect label sets mtag and calls
 * postShopCollect, whose result reaches collecthandler; on success that handler reloads the list
 * with postData. The shared isclick flag blocks a second collect tap until a result resets it, and
 * stateLoad tells handler which pull gesture to finish.
 */
package com.sytanix.gj.fragment.tabs;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.ShopActivity;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.ShopBean;
import com.sytanix.gj.fragment.BaseFragment;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeShopTabFragment extends BaseFragment{
	/**
	 * Set true when a collect request starts. The no-network, error and non-empty-list paths reset
	 * it; an empty reloaded list leaves it set.
	 */
	private boolean isclick;//快速点击时，进行控制
	private Activity mActivity;
	private static final String TAG = "HomeShopTabFragment";
	private ListView mListView;
	private TextView mNoData;
	private ArrayList<ShopBean> mList =new ArrayList<ShopBean>();
	private PullToRefreshLayout mPullToRefreshLayout;
	private ListViewAdapter mListViewAdapter;
	private int mPageNo = 1;
	private int mPageSize = 10;
	private double mSumPage;//总页数
	/**
	 * Reads the Html image source as a numeric drawable resource id, so a non-numeric source makes
	 * parseInt throw. Setting bounds to the intrinsic size makes the drawable render at its
	 * natural size.
	 */
	Html.ImageGetter imageGetter =new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            return drawable;
        }
    };
    /**
     * 1 means add to favorites and 2 means remove. postShopCollect reads it to build the request,
     * and collecthandler reads it to pick the toast, so it must be set before postShopCollect is
     * called.
     */
    private int mtag;

	/**
	 * Starts at 0 for the first load. postData's callback replaces mList when the value is 0 or 1
	 * and appends to it otherwise.
	 */
	private int stateLoad; // 加载还是刷新 1是刷新，2是加载更多
	/**
	 * Callbacks from the HTTP jobs post here rather than touching views directly. Every message
	 * first finishes the pull gesture that matches stateLoad and calls cancle, the counterpart of
	 * the show call made before the first load. Code 500 shows the data, 505 reports no network,
	 * and 502 shows the server's error text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(stateLoad==2&&mPullToRefreshLayout!=null){
				mPullToRefreshLayout.loadmoreFinish(0);
			}else if(stateLoad==1&&mPullToRefreshLayout!=null){
				mPullToRefreshLayout.refreshFinish(0);
			}
			cancle(mActivity);
			switch (msg.what) {
			case 500:
				setData();
				break;
			case 505:
				Toast.makeText(mActivity,getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
				isclick = false;
				break;
			case 502:
				Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
				isclick = false;
				break;
			}
		}
	};
	/**
	 * On 500 it reloads the whole list so each row's favorite state comes fresh from the server,
	 * and setData then resets isclick if the list is non-empty. Codes 502 and 503 reset isclick
	 * directly.
	 */
	private Handler collecthandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				if(mtag==1){
					Toast.makeText(mActivity, "收藏成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mActivity, "已取消收藏", Toast.LENGTH_SHORT).show();
				}
				postData();
				break;
			case 502:
				Toast.makeText(mActivity, (String)msg.obj,
						Toast.LENGTH_SHORT).show();
				isclick = false;
				break;
			case 503:
				Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
				isclick = false;
				break;
			}
		}
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_shop_tab, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		show(mActivity,"努力加载中");
		postData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViews(View view) {
		mNoData=(TextView) view.findViewById(R.id.no_data);
		 mPullToRefreshLayout=(PullToRefreshLayout)view. findViewById(R.id.pull_to_refresh_view);
	       // 刷新监听
		 mPullToRefreshLayout.setOnRefreshListener(new MyListener());
		mListView=(ListView) view.findViewById(R.id.listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long arg3){
				if(mList.size()>0&&mList.get(position)!=null){
					Intent intent=new Intent();
					intent.setClass(mActivity, ShopActivity.class);
					intent.putExtra("id", mList.get(position).getStore_id());
					// Request code 1 is the one onActivityResult checks when deciding whether to
					// reload.
					startActivityForResult(intent, 1);
				}
			}
		});
	}
	@SuppressLint("NewApi")
	public void postData() { 
		// Going through handler with 505, rather than showing a toast here, ensures the pull
		// gesture and the cancle call still run.
		if(!Tool.getNetworkState(mActivity)){
			handler.obtainMessage(505).sendToTarget();
			return;
		}
		HttpClient httpClient=new HttpClient();

		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject();
		try {
		// memberId is sent only when a userId is stored. An anonymous request sends the empty
		// object {}.
		if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
			jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
		}
		} catch (JSONException e1) {
		e1.printStackTrace();
		}
		String regStr = jsonObject.toString();
		Map<String, String> textPairs = MD5Util.getParams(regStr);
		httpClient.postRequest(new JobCallback() {

			@Override
			public void asyncJobForResult(BaseJob job) {
				if (job.isSuccess) {
					try {
						// A new list is assigned rather than clearing the old one, so the current
						// adapter keeps its old list until setData installs a new adapter.
						if(stateLoad==1||stateLoad==0){
							mList = new ArrayList<ShopBean>();
						}
						// The reply body must be a top-level JSON array. A body that is not an
						// array throws and falls into the 502 path below.
						JSONArray jsonArray = new JSONArray(job.jsonString);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jonsObject=jsonArray.getJSONObject(i);
							ShopBean bean=null;
							bean=new ShopBean();
							// Gson fills each bean field by field from the element's JSON,
							// replacing the empty ShopBean created on the line before.
							bean = new Gson().fromJson(jonsObject.toString(),ShopBean.class);
							mList.add(bean);
						}
						handler.obtainMessage(500).sendToTarget();	
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage(502);
						msg.obj = job.errorMsg;
						msg.sendToTarget();
					}
				} else {

					Message msg = handler.obtainMessage(502);
					msg.obj = job.errorMsg;
					msg.sendToTarget();
				}
			}
		}, textPairs, Contants.SHOP_LLIST);
		Log.d("TabFragment", "id==2");
		}
		public void setData() {
			// A fresh adapter is created for every load instead of notifying the old one, which
			// also discards the previous adapter's per-position row cache. An empty list hides the
			// pull layout and shows the no-data text instead.
			if(mList.size()>0){
				mPullToRefreshLayout.setVisibility(View.VISIBLE);
				mNoData.setVisibility(View.GONE);
				mListViewAdapter=new ListViewAdapter(mActivity, mList);
				mListView.setAdapter(mListViewAdapter);
				isclick = false;
			}else{
				mPullToRefreshLayout.setVisibility(View.GONE);
				mNoData.setVisibility(View.VISIBLE);
			}
		}
		@SuppressLint("NewApi")
		public void postShopCollect(int id,String storeName){
			if(!Tool.getNetworkState(mActivity)){
				// With no network this returns at once and resets isclick so the user can tap
				// again.
				Toast.makeText(mActivity, getResources().getString(R.string.nonetwork),  Toast.LENGTH_SHORT).show();
				isclick = false;
				return;
			}
			HttpClient mhttpClient = new HttpClient();
	    		Map<String,String> map=new HashMap<String,String>();
	    		JSONObject jsonObject=new JSONObject();
				try{
					if (mtag==1) {
						jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
						jsonObject.put("memberName", PreferencesUtils.getStringPreferences(mActivity, "userName"));
						jsonObject.put("favType","store");
						jsonObject.put("favId",id);
						jsonObject.put("storeId",id);
						jsonObject.put("storeName",storeName);
						jsonObject.put("goodsName","");
						jsonObject.put("goodsImage","");
						jsonObject.put("gcId",0);
						jsonObject.put("logPrice",0);
						jsonObject.put("logMsg","");
						String regStr=jsonObject.toString();
						Map<String, String> textPairs = MD5Util
								.getParams(regStr);	
						mhttpClient.postRequest(collectjobCallback, textPairs, Contants.GOODS_SHOP_COLLECT);
					}else if (mtag==2) {
						jsonObject.put("favId", id);
						jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
						jsonObject.put("favType", "store");
						String regStr=jsonObject.toString();
						Map<String, String> textPairs = MD5Util
								.getParams(regStr);	
						mhttpClient.postRequest(collectjobCallback, textPairs, Contants.GOODS_SHOP_DETAIL_COLLECT_CANCEL);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
		}
		/**
		 * A single callback serves both the add and the remove requests. It only forwards the
		 * outcome, and collecthandler uses mtag to tell the two apart.
		 */
		private JobCallback collectjobCallback=new JobCallback() {
			@Override
			public void asyncJobForResult(BaseJob job) {
				if (job.isSuccess) {
					try {
						collecthandler.obtainMessage(500).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						collecthandler.obtainMessage(503).sendToTarget();
					}
				} else {
					Message msg = collecthandler.obtainMessage(502);
					msg.obj = job.errorMsg;
					msg.sendToTarget();
				}
			}
		};
		/**
		 * Keeps one inflated row per position in hashMap and ignores convertView. Each row is
		 * therefore inflated once and only rebound after that.
		 */
		class ListViewAdapter extends BaseAdapter {
		        private LayoutInflater mInflater;
		        public  ArrayList<ShopBean> list;
		        private int count;
		        HashMap<Integer,View> hashMap = new HashMap<Integer,View>(); 
		        int mScreenWith;
		        
		        
				public HashMap<Integer,View> getHashMap() {
					return hashMap;
				}
				public void setHashMap(HashMap<Integer,View> hashMap) {
					this.hashMap = hashMap;
				}
				public  ListViewAdapter(Context context, ArrayList<ShopBean> list) {
					// The screen width in pixels sizes the banner at width by width/4. For
					// example, a 1080 px screen gives a 1080 by 270 banner, and the row is that
					// height plus Tool.dip2px(mActivity, 50).
					mScreenWith = mActivity.getWindowManager().getDefaultDisplay().getWidth();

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
		            return position;
		        }
				@Override
		        public View getView(final int position, View convertView, ViewGroup parent) {
					// Rows are looked up by position. A cached row gets its holder back from the
					// tag that was set when it was inflated.
					View view = hashMap.get(position);
					ViewHolder holder = null;
					if (view == null) {
						holder = new ViewHolder();
						view = mInflater.inflate(R.layout.item_fragment_home_shop_tab, null);
						holder.rl= (RelativeLayout) view.findViewById(R.id.rl);
						holder.shop_bg_imageview=(ImageView) view.findViewById(R.id.shop_bg_imageview);
						holder.shop_imageview= (ImageView) view.findViewById(R.id.shop_imageview);
						holder.name_textview= (TextView) view.findViewById(R.id.name_textview);
						holder.collect_textview= (TextView) view.findViewById(R.id.collect_textview);
						holder.iv_ziying= (ImageView) view.findViewById(R.id.iv_ziying);
						holder.shop_bg_imageview.setLayoutParams(new RelativeLayout.LayoutParams(mScreenWith, (int) (mScreenWith/4.0)));
						holder.rl.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith, (int) (mScreenWith/4.0+Tool.dip2px(mActivity, 50))));
						view.setTag(holder);
					} else {
						holder = (ViewHolder) view.getTag();
					}
					
					// Binding runs on every call, including for cached rows, so text, images and
					// collect state always follow the current bean.
					final  ShopBean bean=list.get(position);
					int is_own_shop = bean.getIs_own_shop();
					System.out.println("是否为自营商品===="+is_own_shop);
					if (is_own_shop == 1) {
						//自营店铺
						System.out.println("是自营店铺--");
						holder.name_textview.setText(bean.getStore_name());
						holder.iv_ziying.setVisibility(View.VISIBLE);
					} else {
						//不是自营店铺
						System.out.println("不是自营店铺--");
						holder.name_textview.setText(bean.getStore_name());
						holder.iv_ziying.setVisibility(View.GONE);
					}
					holder.shop_bg_imageview.setLayoutParams(new RelativeLayout.LayoutParams(mScreenWith, (int) (mScreenWith/4.0)));
					String url=Contants.SHOP_IMAGE+bean.getStore_banner();
					Picasso.with(mActivity)
					.load(url).placeholder(R.drawable.default_country).error(R.drawable.default_country).into(holder.shop_bg_imageview);
					String imgurl=Contants.SHOP_IMAGE+bean.getStore_label();
					ImageDownloadUtil.getImage(holder.shop_imageview, imgurl, 200, 100, R.drawable.goods_default);
					// The label text also serves as the state. The click handler compares it with
					// "收藏店铺" to choose between add (mtag 1) and remove (mtag 2).
					if (bean.isStoreFav()) {
						holder.collect_textview.setText("已收藏");
						holder.collect_textview.setTextColor(getResources().getColor(R.color.text_color_light));
						holder.collect_textview.setBackgroundResource(R.drawable.gray_kuang);
					}else{
						holder.collect_textview.setText("收藏店铺");
						holder.collect_textview.setTextColor(getResources().getColor(R.color.text_orager));
						holder.collect_textview.setBackgroundResource(R.drawable.orange_kuang);
					}
					final ViewHolder holder2=holder;
					holder.collect_textview.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// With no stored userId, the tap is refused before isclick is
								// touched.
								if (TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
									Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
									return;
								}
								// Only one collect request runs at a time: isclick is set here and
								// cleared later by collecthandler, handler or setData.
								if (bean!=null&&bean!=null&&!isclick) {
									isclick = true;
									if (holder2.collect_textview.getText().equals("收藏店铺")) {
										mtag=1;
										postShopCollect(bean.getStore_id(), bean.getStore_name());
									} else {
										mtag=2;
										postShopCollect(bean.getStore_id(), bean.getStore_name());
									}
								}
							}
						});
						// Only the first view built for a position is stored, and later calls for
						// that position return it.
						if(!hashMap.containsKey(position)){
							hashMap.put(position, view);
						}
						return view;
					}
		        class ViewHolder {
		        	RelativeLayout rl;
		        	TextView collect_textview;
		        	ImageView shop_imageview,iv_ziying;
		        	ImageView shop_bg_imageview;
		        	TextView name_textview;
		        }
		   
		    } 
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				switch (requestCode) {
				case 1:
					// When ShopActivity, opened with request code 1, returns result code 2, the
					// list reloads using the current stateLoad.
					if (resultCode == 2) {
						postData();
					}
					break;
				default:
					break;
				}
			}
			@Override
			public String getFragmentName() {
				return TAG;
			}	
			
			
			 class MyListener implements PullToRefreshLayout.OnRefreshListener {

					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						// Storing the layout passed in lets handler finish the same instance.
						// Setting stateLoad to 1 makes the reply replace mList.
						mPullToRefreshLayout=pullToRefreshLayout;
							stateLoad = 1;
							mPageNo =1;
							postData();
					}

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						// The load-more gesture ends immediately without a request, and stateLoad
						// is left unchanged.
						mPullToRefreshLayout.loadmoreFinish(0);
						}
				}
}

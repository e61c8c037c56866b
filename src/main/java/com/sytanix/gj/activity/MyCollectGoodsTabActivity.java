/*
 * Shows the signed-in member's favourited goods in a pull-to-refresh list and lets them remove
 * entries. getData posts a signed JSON request with favType "goods" and the stored userId to the
 * collect-list endpoint. When the response has ret 1, mList is replaced and setData either builds
 * the adapter or swaps in the new list, and it toggles the no-data text. A row's cancel button
 * calls postShopCollect, and when that succeeds the whole list is loaded again through getData.
 * The shared isclick flag keeps a second cancel from starting until setData or a failure path
 * clears it, and stateLoad tells each completion path which pull gesture to finish. onCreate loads
 * nothing; the first fetch comes from a pull-down or a call to invisibleOnScreen.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.CollectBean;
import com.sytanix.gj.bean.CollectBean2;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏--商品
 *
 */
public class MyCollectGoodsTabActivity extends BaseActicity implements View.OnClickListener {
	/**
	 * Replaced by the layout instance passed into each MyListener callback before that callback
	 * uses it.
	 */
	private PullToRefreshLayout mPullToRefreshLayout;
	private ListView mListView;
	private TextView mNoData;
    private ListViewAdapter mListViewAdapter;
    /**
     * Always replaced by a new list rather than appended to, and handed to the adapter by
     * reference.
     */
    private ArrayList<CollectBean> mList = new ArrayList<CollectBean>();
    private int mPageNo=1;//第一页
    private int mPageSize=10;
    /**
     * Set true when a row's cancel button starts a request; cleared by setData and by every
     * failure branch, so only one cancel is in flight at a time.
     */
    private boolean isclick;
    private Activity mActivity = null;
    private double mSumPage ;
    /** 1是下拉刷新，2是上拉加载 */
    private int stateLoad;
    @Override
    protected void onCreate(Bundle bundle) {				
		super.onCreate(bundle);
		setContentView(R.layout.activity_collect_tab);
		// Kept as the context for the progress dialog and toasts raised from network callbacks and
		// handlers.
		mActivity=MyCollectGoodsTabActivity.this;
		appManager.addActivity(mActivity);
		// Wires the views only; no data is requested here.
		initView();
	}
    private void initView() {
    	mPullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view));
    	// Pull-down reloads the list, and pull-up is finished at once (see MyListener).
    	mPullToRefreshLayout.setOnRefreshListener(new MyListener());
    	mNoData=(TextView) findViewById(R.id.no_data);
    	mListView = (ListView) findViewById(R.id.listView);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the adapter's list so the position matches the row shown; the detail
				// screen gets fav_id as good_id and 6 as from.
				ArrayList<CollectBean> mList = mListViewAdapter.list;
				if(mList.size()>0){
					Intent intent=new Intent();
					intent.setClass(mActivity, GoodsDetailActivity.class);
					intent.putExtra("good_id", mList.get(position).getFav_id()+"");
					intent.putExtra("from", 6);
					startActivity(intent);
				}
			}

		});
	}
    /**
     * Resets state and shows the dialog before loading; getData shows it again itself.
     */
    public void invisibleOnScreen(){
    	mList = new ArrayList<CollectBean>();
    	mPageNo=1;
    	show(mActivity, "努力加载中");
		getData();
    }
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the top back button is handled here; other ids are left to the base class.
		switch(v.getId()){
		case R.id.top_back_button:
			exitActivity();
			break;
		}
	}
	@SuppressLint("NewApi")
	public void getData(){
		show(mActivity, "努力加载中");
		// When offline, message 505 makes handler close the dialog, show the nonetwork string and
		// release isclick.
		if (!Tool.getNetworkState(MyCollectGoodsTabActivity.this)) {
			handler.obtainMessage(505).sendToTarget();
			return;
		}
		try {
			Map<String, String> map_1 = new HashMap<String, String>();
			JSONObject jsonObj = new JSONObject();
				jsonObj.put("favType", "goods");
				jsonObj.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
				// The JSON text goes through MD5Util.getParams, and the returned map becomes the
				// POST form parameters.
				Map<String, String> map = MD5Util.getParams(jsonObj.toString());
				OkHttpUtils.post().params(map).url(Contants.COLLECT_LIST).build().execute(new StringCallback() {
							@Override
							public void onError(Call call, Exception e,int id) {
								// Ends whichever pull animation matches stateLoad before reporting
								// the failure.
								if (stateLoad == 2
										&& mPullToRefreshLayout != null) {
									mPullToRefreshLayout.loadmoreFinish(0);
								} else if (stateLoad == 1
										&& mPullToRefreshLayout != null) {
									mPullToRefreshLayout.refreshFinish(0);
								}
								Log.i("请求失败", "请求失败");
								cancle(mActivity);
								isclick = false;
								Toast.makeText(mActivity, "请求失败",
										Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onResponse(String response, int id) {
								if (stateLoad == 2
										&& mPullToRefreshLayout != null) {
									mPullToRefreshLayout.loadmoreFinish(0);
								} else if (stateLoad == 1
										&& mPullToRefreshLayout != null) {
									mPullToRefreshLayout.refreshFinish(0);
								}
								cancle(mActivity);
								Tool.longLog("收藏商品response=", response);
								Tool.longLog("收藏商品url=", Contants.COLLECT_LIST);
								CollectBean2 bean = new CollectBean2();
								Gson gson = new Gson();
								try {
									// If parsing throws, the method returns before the list or the
									// view is touched.
									bean = gson.fromJson(response, CollectBean2.class);// 解析json数据
								} catch (JsonParseException e) {
									e.printStackTrace();
									isclick = false;
									Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
									return;
								}
								// Any ret other than 1 shows the server's msg, and the list
								// already on screen stays as it was.
								if (bean.getRet() == 1) {
									mList = new ArrayList<CollectBean>();
									mList.addAll(bean.getData());
									setData();
								}else{
									isclick = false;
									Toast.makeText(mActivity, bean.getMsg(),Toast.LENGTH_SHORT).show();
								}
							}
						});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void setData() {
		// An empty result hides the whole pull-to-refresh layout and shows the no-data text
		// instead of an empty list.
		if (mList.size() > 0) {
			mPullToRefreshLayout.setVisibility(View.VISIBLE);
			mNoData.setVisibility(View.GONE);
			if (mListViewAdapter == null) {
				mListViewAdapter = new ListViewAdapter(MyCollectGoodsTabActivity.this, mList);
				mListView.setAdapter(mListViewAdapter);
			} else {
				// Later loads swap the adapter's list reference and notify, so the ListView keeps
				// the same adapter.
				mListViewAdapter.list = mList;
				mListViewAdapter.notifyDataSetChanged();
			}
		} else {
			mPullToRefreshLayout.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
		}
		// Clears the cancel lock, including after a cancel's follow-up reload has finished.
		isclick = false;
	}
	/**
	 * 取消商品收藏
	 */
	@SuppressLint("NewApi")
	public void postShopCollect(final int logId) {
		if (!Tool.getNetworkState(MyCollectGoodsTabActivity.this)) {
			collecthandler.obtainMessage(505).sendToTarget();
			return;
		}
		Map<String, String> map_1 = new HashMap<String, String>();
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("logId", logId);
			jsonObj.put("memberId", PreferencesUtils.getStringPreferences(MyCollectGoodsTabActivity.this, "userId"));
			jsonObj.put("favType", "goods");
			
			Map<String, String> map = MD5Util.getParams(jsonObj.toString());			
			OkHttpUtils.post().params(map).url(Contants.GOODS_SHOP_COLLECT_CANCEL).build().execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e,int id) {
							isclick = false;
							Log.i("请求失败", "请求失败");
							cancle(mActivity);
							Toast.makeText(mActivity, "请求失败",
									Toast.LENGTH_SHORT).show();							
						}

						@Override
						public void onResponse(String response, int id) {
							// Closes the dialog first; a successful cancel then opens a new one
							// through getData.
							cancle(mActivity);
							Tool.longLog("取消商品收藏response=", response);
							Tool.longLog("取消商品收藏url=", Contants.GOODS_SHOP_COLLECT_CANCEL);
							try {
								JSONObject jsonObject = new JSONObject(response);
								int ret = jsonObject.getInt("ret");
								// On success the whole list is fetched again. isclick stays set
								// until that reload reaches setData or fails.
								if (ret == 1) {
									mList = new ArrayList<CollectBean>();
									mPageNo=1;
									getData();
								} else {
									isclick = false;
									String msg = jsonObject.getString("msg");
									Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								isclick = false;
								Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
							}							
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The img src attributes built in getView carry a drawable resource id as decimal text; it is
	 * parsed back, and the bounds are set to the drawable's intrinsic size so Html can lay it out.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};
	class ListViewAdapter extends BaseAdapter {
		 /**
		  * Keyed by position, each entry holds the row view first built for that position, which
		  * is reused on every later call instead of ListView's recycled view.
		  */
		 HashMap<Integer, View> hashMap = new HashMap<Integer, View>(); //缓存的ConvertView
	        /**
	         * Public so setData can replace it in place; getCount and getItem read it directly.
	         */
	        public ArrayList<CollectBean> list;
	        private LayoutInflater mInflater;

	        //构造方法
	        public ListViewAdapter(Context context,
	                               ArrayList<CollectBean> list) {
	        	super();
	            this.mInflater = LayoutInflater.from(context);
	            this.list = list;
	        }
	        public HashMap<Integer, View> getHashMap() {
	    		return hashMap;
	    	}

	    	public void setHashMap(HashMap<Integer, View> hashMap) {
	    		this.hashMap = hashMap;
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
	        	// The convertView argument is discarded, so each position is inflated once and
	        	// then taken from hashMap.
	        	convertView = hashMap.get(position);
	        	final ViewHolder holder;
	        	if (convertView == null) {
	        		holder = new ViewHolder();
					convertView = mInflater.inflate(
							R.layout.item_collect_goods, null);
					holder.imageview = (ImageView) convertView
							.findViewById(R.id.imageview);
					holder.textView = (TextView) convertView.findViewById(R.id.tv_shop_name);
					holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
					holder.tv_cancel_collect = (TextView) convertView.findViewById(R.id.tv_cancel_collect);
					holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
					holder.tv_salenum = (TextView) convertView.findViewById(R.id.tv_salenum);
					convertView.setTag(holder);
	        	}else{
	        		holder = (ViewHolder) convertView.getTag();
	        	}
	        	// Every field is rebound on each call, so cached views still show the current
	        	// list's data after a reload.
	        	final CollectBean bean = list.get(position);				
	        	// Image URL is GOODS_IMAGE + Tool.getImageData(image) + "/" + image, then passed
	        	// through Tool.formatImageurl.
	        	String str = Contants.GOODS_IMAGE
						+ Tool.getImageData(bean.getGoods_image()) + "/"
						+ bean.getGoods_image();
				String goodsimages = Tool.formatImageurl(str);
				ImageDownloadUtil.getImage(holder.imageview, goodsimages, 200, 100, R.drawable.goods_default);
				// is_mode 2 shows cross_tag2, 1 shows bonded1, and any other value hides the tag.
				if (bean.getIs_mode()==2) {
					holder.iv_tag.setVisibility(View.VISIBLE);
					holder.iv_tag.setImageResource(R.drawable.cross_tag2);
				}else if(bean.getIs_mode()==1){
					holder.iv_tag.setVisibility(View.VISIBLE);
					holder.iv_tag.setImageResource(R.drawable.bonded1);
				}else{
					holder.iv_tag.setVisibility(View.GONE);
				}  	
				int num = bean.getGoods_salenum();
				// Counts of 10000 or more are shown in units of ten thousand with one decimal,
				// e.g. 12345 → 1.2345 → "1.2万人已付款", and 10000 → "1.0万人已付款".
				if(num>=10000){
					double number = (double)num;
					DecimalFormat df = new DecimalFormat("#.0");  
					String format = df.format(number/10000);
					System.out.println("format="+format);
					holder.tv_salenum.setText(format+"万人已付款");
				}else{
					holder.tv_salenum.setText(bean.getGoods_salenum() + "人已付款");
				}
				
				int is_own_shop=bean.getIs_own_shop(); //是否是自营商品
				String is_fcode=bean.getIs_fcode();	
				System.out.println("收藏fcode="+is_fcode);
				System.out.println("是否为自营商品===="+is_own_shop);
				
				// Own-shop rows get the ziying icon, and is_fcode "1" puts ic_fcode first. The
				// name is HTML-encoded so its characters show as text, and a row with neither icon
				// sets the raw name without Html.
				if(is_own_shop==1){
					System.out.println("是自营商品--");
					if(is_fcode.equals("1")){
						  holder.textView.setText(Html.fromHtml("<img src=\"" + R.drawable.ic_fcode + "\" /><img src=\"" + R.drawable.ziying + "\" />"+" "+ TextUtils.htmlEncode(bean.getGoods_name()),  imageGetter, null));  
					}else{
						 holder.textView.setText(Html.fromHtml("<img src=\"" + R.drawable.ziying + "\" />"+" "+ TextUtils.htmlEncode(bean.getGoods_name()),  imageGetter, null));  
					}
				}else{
					if(is_fcode.equals("1")){
						 holder.textView.setText(Html.fromHtml("<img src=\"" + R.drawable.ic_fcode + "\" />"+" "+ TextUtils.htmlEncode(bean.getGoods_name()),  imageGetter, null));  
					}else{
						holder.textView.setText(bean.getGoods_name());
					}
				}
				holder.tv_price.setText("\u00A5"+ PriceCalculationTool.priceFormat(bean.getLog_price()));
				// A fresh listener is attached on each bind so it captures this row's bean;
				// isclick drops taps while a cancel is running.
				holder.tv_cancel_collect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						if (!isclick) {
							isclick = true;
							postShopCollect(bean.getLog_id());
						}						
					}
				});
				// Only the first view for a position is stored; later calls return that same view
				// from the map.
				if(!hashMap.containsKey(position)){
					hashMap.put(position, convertView);
				}
	            return convertView;
	        }

			class ViewHolder {
				ImageView imageview;
				TextView textView;
				TextView tv_price;
				TextView tv_cancel_collect;
				ImageView iv_tag;
				TextView tv_salenum;
			}
	    }
	/**
	 * onRefresh marks stateLoad 1 and reloads the full list. onLoadMore fetches nothing and closes
	 * the load-more animation at once, so there is no paging.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 1;
			mList = new ArrayList<CollectBean>();
			mPageNo=1;
			getData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			mPullToRefreshLayout = pullToRefreshLayout;
			mPullToRefreshLayout.loadmoreFinish(0);
		}
	}
	/**
	 * Handles network status codes for the list. getData sends 505 when offline, and 500 would
	 * redisplay mList while 502 and 503 show an error toast and release isclick. The pull
	 * animation is finished first for every message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			if (stateLoad == 2 && mPullToRefreshLayout != null) {
				mPullToRefreshLayout.loadmoreFinish(0);
			} else if (stateLoad == 1 && mPullToRefreshLayout != null) {
				mPullToRefreshLayout.refreshFinish(0);
			}
			
			switch (msg.what) {
			case 500:			
				cancle(mActivity);
				setData();
				break;
			case 502:
				cancle(mActivity);
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				isclick = false;
				break;
			case 505:
				cancle(mActivity);
				Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
				isclick = false;
				break;
			case 503:
				cancle(mActivity);
				Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
				isclick = false;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles results for the cancel flow. postShopCollect sends 505 when offline, and
	 * collectjobCallback sends 500, 502 or 503. On 500 the list is cleared and fetched again, and
	 * every other code releases isclick. The dialog is closed for every message.
	 */
	private Handler collecthandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			cancle(mActivity);
			switch (msg.what) {
			case 500:	
				mList = new ArrayList<CollectBean>();
				mPageNo=1;
				getData();
				break;
			case 502:			
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				isclick = false;
				break;
			case 503:
				cancle(mActivity);
				Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
				isclick = false;
				break;
			case 505:
				Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
				isclick = false;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Turns a finished BaseJob into a collecthandler message: 500 on success, or 502 carrying
	 * job.errorMsg on failure. Posting through the handler runs the UI work on the thread that
	 * created it.
	 */
	private JobCallback collectjobCallback = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob job) {
			if (job.isSuccess) {
				try {
					collecthandler.obtainMessage(500).sendToTarget();

				} catch (Exception e) {
					e.printStackTrace();
					collecthandler.obtainMessage(503)
							.sendToTarget();
				}
			} else {
				Message msg = collecthandler.obtainMessage(502);
				msg.obj = job.errorMsg;
				msg.sendToTarget();
			}
		}
	};
}

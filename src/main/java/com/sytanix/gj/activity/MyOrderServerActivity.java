/*
 * Shows the user's refund and after-sale records as an expandable list, with one group per record
 * and that record's goods as its children. getData posts the page number and stored user id,
 * signed through MD5Util. On success it appends the records to mList and each record's goods to
 * mChidList at the same index. setOrderData then binds or updates the adapter and expands every
 * group. A first load, a "REFRESH" broadcast and a pull-down all clear both lists and restart at
 * page 1, while a pull-up moves to the next page.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.MyOrderServerBean;
import com.sytanix.gj.bean.MyOrderServerBean2;
import com.sytanix.gj.bean.MyOrderShopBean;
import com.sytanix.gj.bean.OrderServerGoodsBean;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderServerActivity extends BaseActicity implements  View.OnClickListener{

	private Activity mActivity;
	private ImageView mBackButton;
	private Button top_other_button;
	private MyListAdapter mExpendableAdapter;
	private MyBroadcastReciver receiver;

	private ExpandableListView mexpandableListView;
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Which gesture started the current request: 0 (the field default) for the first load, 1 for
	 * pull-down refresh, 2 for pull-up load-more. It is only set by MyListener and never reset, so
	 * a later broadcast reload is handled like the last gesture.
	 */
	private int stateLoad;
	/**
	 * 1-based page number sent as "intPage"; load-more raises it before the request and the
	 * failure paths lower it again.
	 */
	private int mPageNo=1;
	private int mPageSize=10;
	private double mSumPage;
	private MyOrderShopBean mgroupbean;
	/**
	 * Parallel to mChidList: index i of mChidList holds the goods of mList.get(i), and the adapter
	 * reads both with the same group position, so they must always be cleared or replaced
	 * together.
	 */
	private ArrayList<MyOrderServerBean> mList = new ArrayList<>();
	private ArrayList<ArrayList<OrderServerGoodsBean>> mChidList = new ArrayList<>();
	@Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Must run before setContentView; Android rejects window features requested after content
      // has been added.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.activity_order_server);
	 
	  // The receiver lives on the application context, so it outlives this screen unless onDestroy
	  // unregisters it.
	  receiver = new MyBroadcastReciver();
	  registerBroadcast("REFRESH", receiver);
	  
	  	mActivity = this;
		appManager.addActivity(mActivity);

		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("退款/售后");
		
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		
		top_other_button =  (Button) findViewById(R.id.top_other_button);
		top_other_button.setVisibility(View.VISIBLE);
		top_other_button.setText("退款记录");
		top_other_button.setOnClickListener(this);
		
		mNoData = (TextView) findViewById(R.id.no_data);
		  mPullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		    mPullToRefreshLayout.setOnRefreshListener(new MyListener());
		    mexpandableListView = ((ExpandableListView) findViewById(R.id.expandable_listview));
			mexpandableListView.setGroupIndicator(null);
			
		    // Fresh lists before the first getData, so the first page fills empty lists.
		    mList = new ArrayList<>();
		    mChidList = new ArrayList<>();
			
		mPageNo=1;
	    // Loading dialog; each outcome of getData closes it with cancle, whether the reply
	    // arrives, the request fails or the device is offline.
	    show(mActivity, "努力加载中");
		getData();
	}
   

	/**
	 * Reloads from page 1 when any component sends the "REFRESH" broadcast.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("REFRESH")) {
      			mList = new ArrayList<>();
      		    mChidList = new ArrayList<>();
      			mPageNo = 1;
      			show(mActivity, "努力加载中");
      			getData();
      		}
		}
	}
	public void registerBroadcast(String broadcastName, MyBroadcastReciver receiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(broadcastName);
		// Registered on the application context, so it has to be unregistered on that same
		// context; onDestroy does this.
		getApplicationContext().registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the application context would keep the receiver, and through it this
		// activity, alive after the screen closes.
		getApplicationContext().unregisterReceiver(receiver);
	}
	  
	  @Override
		public void onClick(View v) {
			// The base class handles its own clicks first; the switch then handles only this
			// screen's two title-bar buttons.
			super.onClick(v);
			switch (v.getId()) {

			case R.id.top_back_button:
				exitActivity();
				break;
			case R.id.top_other_button:
				startActivity(new Intent(mActivity,RefundRecordActivity.class));
				break;
			}
		}
	  
	@SuppressLint("NewApi")
	public void getData(){
		if (!Tool.getNetworkState(this)) {
			// Offline during load-more: the page number was already raised by onLoadMore, so it is
			// stepped back. For example, 2 returns to 1, and the next pull-up asks for page 2
			// again instead of skipping to 3.
			if (stateLoad == 2 && mPageNo > 1) {
				mPageNo--;
			}
			// Message 505 closes the spinner and dialog and shows the no-network toast on the main
			// thread.
			handler.obtainMessage(505).sendToTarget();
		}else{
	 		try {
	 			HashMap<String, Object> map = new HashMap<String, Object>();
	 			JSONObject childs = new JSONObject();
	 			// The request body is the JSON text {"intPage":…, "memberId":…}.
	 			childs.put("intPage", mPageNo);
	 			
	 			childs.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
	 			//签名
	 			Map<String, String> params = MD5Util.getParams(childs.toString());
	 			// The map that MD5Util.getParams builds from that JSON text is posted as the form
	 			// fields.
	 			OkHttpUtils.post()
	 		    .params(params)
	 		    .url(Contants.MY_ORDER_SERVER)
	 		    .build()
	 		    .execute(new StringCallback() {

	 				@Override
	 				public void onError(Call call, Exception e, int id) {
	 					// Closes whichever pull spinner matches the gesture that started this
	 					// request.
	 					if (stateLoad == 2
	 							&& mPullToRefreshLayout != null) {
	 						mPullToRefreshLayout.loadmoreFinish(0);
	 					} else if (stateLoad == 1
	 							&& mPullToRefreshLayout != null) {
	 						mPullToRefreshLayout.refreshFinish(0);
	 					}
	 					// Undoes the load-more page increment, so retrying requests the same page.
	 					if (stateLoad == 2 && mPageNo > 1) {
	 						mPageNo--;
	 					}
	 					Log.i("请求失败", "请求失败");
	 					cancle(mActivity);
						Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT)
								.show();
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
	 					Tool.longLog("退款售后response=",response);
	 					Tool.longLog("退款售后url=",Contants.MY_ORDER_SERVER);
	 					MyOrderServerBean2 bean = new MyOrderServerBean2();
	 					// The whole reply is parsed into MyOrderServerBean2; ret 1 means the data
	 					// list is usable, and any other value shows the server's msg.
	 					bean = new Gson().fromJson(response, MyOrderServerBean2.class);
	 					if (bean.getRet() == 1) {
	 						// 分页加载时追加，保持与子列表下标一致
	 						mList.addAll((ArrayList<MyOrderServerBean>) bean.getData());
	 						// Each record's goods list is appended in record order, so child list
	 						// i always belongs to group i. The adapter relies on this for
	 						// getChildrenCount and getChild.
	 						for (int i = 0; i < bean.getData().size(); i++) {
	 							mChidList.add(bean.getData().get(i).getOrderGoods());
							}
	 						// Rebinds the list after every successful page, including an empty
	 						// page, which on page 1 switches to the no-data view.
	 						setOrderData();
	 					} else{
	 						Toast.makeText(mActivity, bean.getMsg(), Toast.LENGTH_SHORT).show();
	 					}
	 				}
	 		    });
	 		} catch (JSONException e) {
	 			e.printStackTrace();
	 		}
		}
	}
	/**
	 * Same reset as the broadcast receiver, but without showing the loading dialog.
	 */
	public void refreshData(){
		mList = new ArrayList<>();
	    mChidList = new ArrayList<>();
		mPageNo = 1;
		getData();
	}
	private TextView mTitleTextView;
	/**
	 * Resolves an <img> src inside the goods-name HTML as a drawable resource id. The src is the
	 * id written as decimal text, so parseInt recovers it.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String s) {
			int id = Integer.parseInt(s);
			Drawable drawable = getResources().getDrawable(id);
			// Html image spans draw nothing without bounds, so the drawable gets its own intrinsic
			// size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};
	/**
	 * Shows the list or the no-data view depending on whether mList has any records.
	 */
	public void setOrderData(){
		if (mList.size()>0) {
			mPullToRefreshLayout.setVisibility(View.VISIBLE);
			mNoData.setVisibility(View.GONE);
			
			if (mExpendableAdapter == null) {
				mExpendableAdapter = new MyListAdapter(mActivity,mList,mChidList);
				mexpandableListView.setAdapter(mExpendableAdapter);

			} else {
				// Refreshes replace mList and mChidList with new objects, so the adapter's
				// references are swapped before notifying; otherwise it would keep drawing the old
				// lists.
				mExpendableAdapter.grouplist = mList;
				mExpendableAdapter.childlist = mChidList;
				mExpendableAdapter.notifyDataSetChanged();
			}
			// Expands every group, including those just appended by load-more, because groups are
			// meant to stay open.
			for (int i = 0; i < mList.size(); i++)
				mexpandableListView.expandGroup(i);
			// 拦截分组点击，分组保持展开
			mexpandableListView
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {

							return true;
						}
					});
		} else {
			mPullToRefreshLayout.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
			
		}

		
		
	}
	public void setselect(){
		
	}
	/**
	 * Its list fields are public so setOrderData can point them at the activity's current lists.
	 */
	class MyListAdapter extends BaseExpandableListAdapter {
		public ArrayList<MyOrderServerBean> grouplist;
		public ArrayList<ArrayList<OrderServerGoodsBean>> childlist;
		private LayoutInflater mInflater;

		public MyListAdapter(Context context, ArrayList<MyOrderServerBean> grouplist,
				ArrayList<ArrayList<OrderServerGoodsBean>> childs) {
			mInflater = LayoutInflater.from(context);
			this.grouplist = grouplist;
			childlist = childs;
		}

		@Override
		public int getGroupCount() {
			return grouplist.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on childlist having an entry for every group position in grouplist.
			return childlist.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return grouplist.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childlist.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions; hasStableIds returning false tells the list not to rely on
			// them across data changes.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@SuppressLint("NewApi")
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View view, ViewGroup parent) {
			final ViewHolder mHolder;
			// View-holder reuse: a new row is inflated only when no recycled view is offered, and
			// a recycled row keeps its holder in the tag.
			if (view == null) {
				view = LayoutInflater.from(mActivity).inflate(R.layout.item_order_shop, null);
				mHolder = new ViewHolder();
				mHolder.grouprl = (RelativeLayout) view.findViewById(R.id.grouprl);
				mHolder.shoptextView = (TextView) view.findViewById(R.id.tv_shop_name);
				mHolder.statetextView = (TextView) view.findViewById(R.id.tv_state);
				mHolder.imageView = (ImageView) view.findViewById(R.id.imageView);
				mHolder.iv_ziying = (ImageView) view.findViewById(R.id.iv_ziying);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}
			final MyOrderServerBean bean =  grouplist.get(groupPosition);
			int is_own= bean.getIs_own_shop();
			System.out.println("自营=="+is_own);
	      	// is_own_shop 1 shows the own-shop badge; the store name is shown either way.
	      	if (is_own == 1) {
	      		System.out.println("是自营商品--");
	      		mHolder.shoptextView.setText(bean.getStore_name());
	      		mHolder.iv_ziying.setVisibility(View.VISIBLE);
			}else {
				System.out.println("不是自营商品--");
				mHolder.shoptextView.setText(bean.getStore_name());
				mHolder.iv_ziying.setVisibility(View.GONE);
			}
			mHolder.statetextView.setText("");
			// The status label depends on return_type, then on the seller, refund and goods
			// states, tested in order, with the first match winning. For example, return_type "2",
			// seller_state "2", goods_state "1" and refund_state "3" gives "待退货", because the
			// goods_state check comes before the refund_state check.
			if (bean.getReturn_type().equals("1")) {
				if (bean.getSeller_state().equals("1")) {
					
					mHolder.statetextView.setText("待审核");
				}else if (bean.getSeller_state().equals("3")) {
					mHolder.statetextView.setText("退款失败");
				}else if (bean.getSeller_state().equals("2") && bean.getRefund_state().equals("2")) {
					
					mHolder.statetextView.setText("待平台确认");
				}else if (bean.getSeller_state().equals("2") && bean.getRefund_state().equals("3")) {
					
					mHolder.statetextView.setText("退款成功");
				}
			}else if (bean.getReturn_type().equals("2")) {
				if (bean.getSeller_state().equals("1")) {
					
					mHolder.statetextView.setText("待审核");
				}else if (bean.getSeller_state().equals("3")) {
					mHolder.statetextView.setText("退款退货失败");
				}else if (bean.getSeller_state().equals("2") && bean.getGoods_state().equals("1")) {
					mHolder.statetextView.setText("待退货 ");
				}else if (bean.getSeller_state().equals("2") && bean.getRefund_state().equals("3")) {
					mHolder.statetextView.setText("退款退货成功");
				}else if (bean.getSeller_state().equals("2") && bean.getRefund_state().equals("2")) {
					mHolder.statetextView.setText("待平台确认");
				}else if (bean.getSeller_state().equals("2") && Integer.parseInt(bean.getGoods_state()) > 1
						&& Integer.parseInt(bean.getGoods_state()) < 4) {
					mHolder.statetextView.setText("待收货");
				}
			}
			// A status left empty by the branches above falls back to "处理中" (it is cleared
			// first, as a recycled view still shows its previous group's).
			if (mHolder.statetextView.getText().toString().equals("")) {
				mHolder.statetextView.setText("处理中");
			}
			
			
			// Group row click opens ShopActivity with the record's store id. groupPosition is
			// captured when the row is bound, and the listener is reset on every bind.
			mHolder.grouprl.setOnClickListener(new View.OnClickListener() {//店铺

						@Override
						public void onClick(View v) {

							if (grouplist.size() > 0
									&& grouplist.get(groupPosition) != null) {
								Intent intent = new Intent();
								intent.setClass(mActivity,
										ShopActivity.class);
								intent.putExtra("id", grouplist.get(groupPosition).getStore_id());
								startActivity(intent);
							}
						}
			});
			return view;
		}

		@SuppressLint("NewApi")
		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View view,
				ViewGroup parent) {
			ViewHolder mHolder ;
			if (view == null) {
				view = LayoutInflater.from(mActivity).inflate(R.layout.item_order_server_goods, null);
				mHolder = new ViewHolder();
				mHolder.order_good_layout = (LinearLayout) view
						.findViewById(R.id.order_good_layout);
				mHolder.order_gift_layout = (LinearLayout) view
						.findViewById(R.id.order_gift_layout);
				mHolder.order_gift_name_tv = (TextView) view
						.findViewById(R.id.order_gift_name_tv);
				mHolder.order_gift_count_tv = (TextView) view
						.findViewById(R.id.order_gift_count_tv);
				mHolder.line_gift = view.findViewById(R.id.line_gift);

				mHolder.imageview = (ImageView) view
						.findViewById(R.id.imageview);
				mHolder.iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
				mHolder.iv_rub = (ImageView) view.findViewById(R.id.iv_rub);
				mHolder.tv_good_name = (TextView) view
						.findViewById(R.id.tv_good_name);
				mHolder.tv_spec = (TextView) view.findViewById(R.id.tv_spec);
				mHolder.ly_sum = (LinearLayout) view.findViewById(R.id.ly_sum);
				mHolder.tv_refund_monery = (TextView) view
						.findViewById(R.id.tv_refund_monery);
				mHolder.tv_button = (TextView) view.findViewById(R.id.tv_button);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}
			
			// The group record supplies the refund-level fields (amount, states), and childbean
			// the goods-level ones.
			MyOrderServerBean bean =  grouplist.get(groupPosition);
          	OrderServerGoodsBean childbean = childlist.get(groupPosition).get(childPosition);
			
  		//规格
			if (!TextUtils.isEmpty(childbean.getGoods_spec())&&!childbean.getGoods_spec().equals("null")) {
				mHolder.tv_spec.setText("规格：" +childbean.getGoods_spec());
			} else {
				mHolder.tv_spec.setText("");
			}
				//商品图
				if (!TextUtils.isEmpty(childbean.getGoods_image())) {
					// Image URL is the goods-image base, then the path piece Tool.getImageData
					// derives from the file name, then the file name itself. Picasso shows
					// goods_default while loading and on error.
					String str = Tool.formatImageurl(Contants.GOODS_IMAGE+Tool.getImageData(childbean.getGoods_image())+"/"+childbean.getGoods_image());
					Picasso.with(mActivity)
							.load(str)
							.placeholder(R.drawable.goods_default)
							.error(R.drawable.goods_default)
							.into(mHolder.imageview);
				}
				if(childbean.getIs_mode() == 2){//海淘
					mHolder.iv_tag.setVisibility(View.VISIBLE);
					mHolder.iv_tag.setImageResource(R.drawable.cross_tag2);
				}else if(childbean.getIs_mode() == 1){//保税
					mHolder.iv_tag.setVisibility(View.VISIBLE);
					mHolder.iv_tag.setImageResource(R.drawable.bonded1);
				}else{
					mHolder.iv_tag.setVisibility(View.GONE);
				}
				String is_fcode = childbean.getIs_fcode();
				System.out.println("退款售后is_fcode="+is_fcode);
				// For is_fcode "1" the name is prefixed with the ic_fcode icon through
				// imageGetter. The name is HTML-encoded first so any markup in it is shown as
				// text.
				if (is_fcode.equals("1")) {
					mHolder.tv_good_name.setText(Html.fromHtml(
							"<img src=\"" + R.drawable.ic_fcode + "\" /> "
									+ TextUtils.htmlEncode(childbean.getGoods_name()), imageGetter, null));
				} else {
					mHolder.tv_good_name.setText(childbean.getGoods_name());
				}
             // goods_type 5 marks a gift row: the goods layout and refund sum are hidden and the
             // gift layout shown.
             if (childbean.getGoods_type() == 5) {// 显示赠品布局
            	 mHolder.order_good_layout.setVisibility(View.GONE);
            	 mHolder.ly_sum.setVisibility(View.GONE);
            	 mHolder.order_gift_layout.setVisibility(View.VISIBLE);
            	 mHolder.line_gift.setVisibility(View.VISIBLE);
             // Only the first gift after a regular item gets the "赠品：" prefix, and later gifts are
             // indented with spaces. For children of types [1,5,5], child 1 reads "赠品：name" and
             // child 2 is indented.
             if (childPosition > 0) {
 					if (childlist.get(groupPosition).get(childPosition - 1).getGoods_type() != 5) {
                        mHolder.order_gift_name_tv.setText("赠品：" +childbean.getGoods_name());
                     }else {
                    	 mHolder.order_gift_name_tv.setText("           " +childbean.getGoods_name());
						
					}
             }
            		mHolder.order_gift_count_tv.setText("x" +childbean.getGoods_num());
				} else {
					mHolder.ly_sum.setVisibility(View.VISIBLE);
					mHolder.order_good_layout.setVisibility(View.VISIBLE);
					mHolder.order_gift_layout.setVisibility(View.GONE);
					mHolder.line_gift.setVisibility(View.GONE);
				}
				// The refund amount is shown once per record, under its last child.
				// getOrderGoods() is the same list that was added to childlist, so its size is
				// this group's child count. This runs after the gift branch, so for children [1,5]
				// the gift at position 1 shows the sum again.
				if (grouplist.get(groupPosition).getOrderGoods().size() == 1) {
					mHolder.ly_sum.setVisibility(View.VISIBLE);
					mHolder.tv_refund_monery.setText("¥"+PriceCalculationTool.priceFormat(bean.getRefund_amount()));
				}else {			
					
					if (childPosition == grouplist.get(groupPosition).getOrderGoods().size() - 1) {
						mHolder.ly_sum.setVisibility(View.VISIBLE);
						mHolder.tv_refund_monery.setText("¥"+PriceCalculationTool.priceFormat(bean.getRefund_amount()));
					}else {
						mHolder.ly_sum.setVisibility(View.GONE);
					}
				}
      
          	 // The button reads "退货" only when the refund type and return type are both "2", the
          	 // seller state is "2" and goods_state is 1. Otherwise it reads "查看详情"; both labels
          	 // open the same detail screen.
          	 if (bean.getRefund_type().equals("2") && Integer.parseInt(bean.getGoods_state()) == 1 &&
					   bean.getReturn_type().equals("2") && bean.getSeller_state().equals("2")) {
						mHolder.tv_button.setText("退货");
				}else {
					mHolder.tv_button.setText("查看详情");
					
				}
          	 mHolder.tv_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					// Indexes grouplist, the rows shown: a refresh replaces mList before its reply
					// arrives, and keeps it empty if the reply fails.
					intent.putExtra("id", grouplist.get(groupPosition).getRefund_id());
					intent.setClass(mActivity, MyOrderServerDetailActivity.class);
					startActivity(intent);
				}
			});
			return view;
		}
		/**
		 * One holder class serves both group and child rows; each row type fills only its own
		 * fields and leaves the rest null.
		 */
		class ViewHolder{
			RelativeLayout  grouprl;
			// 店铺
			TextView shoptextView;
			// 状态显示
			TextView statetextView;
			ImageView imageView;
			TextView textView;
			ImageView iv_ziying;
			
			//赠品
			LinearLayout order_gift_layout;
			TextView order_gift_name_tv;
			TextView order_gift_count_tv;
			View line_gift;
			//商品
			LinearLayout order_good_layout;
			ImageView imageview;
			ImageView iv_tag;
			ImageView iv_rub;
			TextView tv_good_name;
			TextView tv_spec;

			LinearLayout ly_sum;
			TextView tv_refund_monery;
			TextView tv_sum_monery;

			TextView tv;
			TextView tv_price;
			TextView tv_button;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children report as selectable; taps on their detail button are handled by that
			// button's own listener.
			return true;
		}
   
	};
	//刷新载人类
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
    	/**
    	 * Keeps the layout passed in, so the callbacks close the spinner on the same layout that
    	 * started the refresh.
    	 */
    	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    		mPullToRefreshLayout = pullToRefreshLayout;
    		stateLoad = 1;
    		    mList = new ArrayList<>();
    		    mChidList = new ArrayList<>();
    			mPageNo=1;
    			getData();
    	}
    	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    		mPullToRefreshLayout = pullToRefreshLayout;
    		stateLoad = 2;
    		// With nothing loaded, for example after a failed first load, a pull-up requests page
    		// 1 instead of page 2.
    		if (mList.size() == 0) {
    			mPageNo = 1;
    		} else{
    			mPageNo += 1;
    		}
    		getData();
    	}
	};
	 private TextView mNoData;
	 
	/**
	 * Created while the activity is being constructed on the main thread, so messages are handled
	 * there. getData sends 505 when offline. Code 502 would show msg.obj as the toast text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the pull spinner first, whatever message arrived, so no message leaves a
			// spinner running.
			if (stateLoad == 2
					&& mPullToRefreshLayout != null) {
				mPullToRefreshLayout.loadmoreFinish(0);
			} else if (stateLoad == 1
					&& mPullToRefreshLayout != null) {
				mPullToRefreshLayout.refreshFinish(0);
			}
			switch (msg.what) {
			case 500:
				cancle(mActivity);
				setOrderData();
				break;
			case 501:
				cancle(mActivity);
				Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT)
						.show();
				break;
			case 502:
				cancle(mActivity);
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			case 505:
				cancle(mActivity);
				Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	  
}

/*
 * Shows the signed-in user's shopping cart as an expandable list, with one group per store and one
 * child row per cart entry. From here the user can select entries, change quantities, delete
 * entries and go on to checkout. Each onResume clears the lists and calls getData2, which posts
 * the user id, clamps quantities to stock and group-buy limits, and passes the stores to
 * setShopingCarData; that builds or refreshes MyListAdapter and recomputes the footer totals.
 * Selection lives in two maps owned by the adapter, store checks keyed by group position and entry
 * checks keyed by cart id, and the select-all button, the row checkboxes, delete and submit all
 * read them. Quantity and delete requests go through HttpClient with a JobCallback that posts to a
 * Handler, whose success branch calls refreshData to reload the cart.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.GoodsBean3;
import com.sytanix.gj.bean.ShopingCarBean;
import com.sytanix.gj.bean.ShopingCarBean2;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.BeanisNullOrEmpty;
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
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the cart screen that is also its own click listener. The title-bar back and edit
 * buttons, the hotline text, the browse button, and the delete and submit actions are all
 * dispatched by view id in onClick. Other controls get anonymous listeners, either in onCreate or
 * inside MyListAdapter.
 */
public class ShopingCarActivity extends BaseActicity implements OnClickListener {

	private String TAG = "ShopingCarActivity";
	private Activity mActivity = null;
	private ImageView mBackButton;
	private TextView mTitleTextView;
	private Button mOtherButton;
	private Button mAddAddress;
	private int mPageNo = 1;
	private int mPageSize = 10;

	/**
	 * The empty-cart layout and the cart layout below are toggled together. getData2's error path,
	 * its non-success response and setShopingCarData each make exactly one of them visible.
	 */
	private RelativeLayout memptyShopingcar;
	private LinearLayout mhasDataRl;
	private Button mgoButton;

	/**
	 * Select-all control whose text doubles as its state, "true" or "false". Every listener that
	 * changes selection sets the text and the check drawable together. The select-all listener
	 * compares the text with "false", so any other text is treated as the selected state.
	 */
	private Button mallCheckbutton;
	private ExpandableListView mexpandableListView;
	private TextView mtvNum;
	private TextView mtvSumMonery;
	private TextView mtvDelete;
	private TextView mtvSubmit;
	private RelativeLayout mbottomRl;
	private RelativeLayout mRlNoedit;
	private PullToRefreshLayout mPullToRefreshLayout;

	/**
	 * Stores that have at least one entry, in server order. The list is replaced on every onResume
	 * and refreshData. An index into it is the group position used by the adapter and the key of
	 * isShopCheckMap.
	 */
	private ArrayList<ShopingCarBean> mShopingCarList = new ArrayList<ShopingCarBean>();
	/**
	 * Parallel to mShopingCarList: element i is store i's goods list. getData2 appends both in the
	 * same step, and the adapter reads child rows from here.
	 */
	private ArrayList<ArrayList<GoodsBean3.DataBean>> mChildList = new ArrayList<ArrayList<GoodsBean3.DataBean>>();
	private MyListAdapter mExpendableAdapter;

	private TextView mserverTv;//客服热线
	private TextView mtvChat;//在线聊天
	private LinearLayout mallCheckLinearlayout;
	/**
	 * Last parsed cart response. Only getData2 writes it, replacing it on each reply.
	 */
	private ShopingCarBean2 shopingCarBean2 ;
	/**
	 * Quantity-entry popup created on the first showRechargeWindow call and reused afterwards.
	 * view, num_edittext, cancel_button and sure_button are bound only at that first creation.
	 */
	private PopupWindow popupWindowRecharge;
	private double Num;
	private double NumSum;
	private double mSumPage;
	EditText num_edittext;
	/**
	 * Watcher currently attached to num_edittext. showRechargeWindow removes it before adding a
	 * new one, so only the limits of the row that opened the popup are enforced.
	 */
	private TextWatcher numWatcher;
	private double num;
	Button cancel_button = null;
	Button sure_button = null;
	View view;
	/**分页加载时的状态 1-刷新加载  2-加载更多*/
	private int stateLoad;
	/**删除对话框*/
	private DelectDialog delDialog = null;

	/**根据资源id加载图片*/
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The image source string must be a decimal integer resource id; a non-numeric source
			// makes parseInt throw NumberFormatException.
			int id = Integer.parseInt(source);
			Drawable drawable = getResources().getDrawable(id);
			// Bounds are set to the drawable's intrinsic size because a drawable returned to Html
			// without bounds has nothing to lay out.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	/**
	 * Binds views and wires the title bar, the select-all button and child clicks, then hides both
	 * cart layouts. No data is requested here; onResume loads the cart, so the screen stays blank
	 * until getData2 answers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopcar);
		appManager.addActivity(mActivity);
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("购物车");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		mOtherButton = (Button) findViewById(R.id.top_other_button);
		mOtherButton.setVisibility(View.GONE);
		mOtherButton.setOnClickListener(this);
		// The text "编辑" is also the edit-mode flag. onClick compares against this exact string and
		// "取消", so changing either literal breaks the toggle.
		mOtherButton.setText("编辑");

		// Listeners, dialogs and network callbacks use mActivity as their Context, so it must be
		// set before any of them can fire.
		mActivity = this;
		//因为有个空的购物车 所以需要两个布局
		//无数据时 默认购物车
		memptyShopingcar = (RelativeLayout) findViewById(R.id.empty_shopingcar);
		//有数据的购物车布局
		mhasDataRl = (LinearLayout) findViewById(R.id.has_data_ly);

		mgoButton = (Button) findViewById(R.id.go_button);
		mserverTv = (TextView) findViewById(R.id.server_tv);
		mallCheckLinearlayout = (LinearLayout) findViewById(R.id.all_checkLinearlayout);
		mallCheckbutton = (Button) findViewById(R.id.all_checkbutton);
		mtvDelete = (TextView) findViewById(R.id.tv_delete);
		mexpandableListView = (ExpandableListView) findViewById(R.id.expandable_listview);
		//去掉前面的箭头
		mexpandableListView.setGroupIndicator(null);
		mtvSubmit = (TextView) findViewById(R.id.tv_submit);
		mtvNum = (TextView) findViewById(R.id.tv_num);
		mtvSumMonery = (TextView) findViewById(R.id.tv_sum_monery);
		mRlNoedit = (RelativeLayout) findViewById(R.id.rl_noedit);

		mbottomRl = (RelativeLayout) findViewById(R.id.bottom_rl);

		mtvDelete.setOnClickListener(this);
		mtvSubmit.setOnClickListener(this);
		mgoButton.setOnClickListener(this);
		mserverTv.setOnClickListener(this);

		//全选按钮监听
		mallCheckbutton.setOnClickListener(new OnClickListener() {
			// Toggles between selecting every valid entry and clearing all selection. The flag
			// comes from the button text, and the button's text and drawable are flipped first.
			// Both maps are built from scratch, so the adapter's previous maps are replaced rather
			// than edited.
			@Override
			public void onClick(View v) {
				boolean bottonAllDrawable;
				Map<Integer,Boolean> shopCheckMap ;
				Map<Integer,Boolean> goodCheckMap;
				// Because both maps start empty, the clear branch ends with two empty maps, which
				// unchecks every store and every entry once they are installed.
				shopCheckMap = new HashMap<Integer,Boolean>();
				goodCheckMap = new HashMap<Integer,Boolean>();
				//判断全选按钮的状态--控制商店和商店下的商品--改变全部视图
				if (mallCheckbutton.getText().equals("false")) {
					//全部被选中
					mallCheckbutton.setText("true");
					//全选被选中
					bottonAllDrawable = true;
					Drawable drawable = getResources().getDrawable(R.drawable.check_select);
					mallCheckbutton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				} else {
					//全部没有选中
					mallCheckbutton.setText("false");
					//全选没被选中
					bottonAllDrawable = false;
					Drawable drawable = getResources().getDrawable(R.drawable.check_no_select);
					mallCheckbutton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				}
				if (bottonAllDrawable) {
					//全部被选中
					for (int i = 0; i < mShopingCarList.size(); i++) {
						//判断商店是否是下线商品---
						int count = 0;
						for (int j = 0; j < mShopingCarList.get(i).getGoodsList().size(); j++) {
							GoodsBean3.DataBean dataBean = mShopingCarList.get(i).getGoodsList().get(j);
							// An entry counts as unselectable when stock is zero or less, gid is
							// 0, goods_state is 0 or 10, or goods_verify is 0 or 10. The same test
							// is repeated in getGroupView and in both checkbox listeners.
							if (dataBean.getGoods_storage()<=0||dataBean.getGid()==0||(dataBean.getGoods_state()==0||dataBean.getGoods_state()==10)||(dataBean.getGoods_verify()==0||dataBean.getGoods_verify()==10)) {
								//为下架或已失效的商品
								count++;//记录失效商品数量
							}else{
								//没有下架 或失效商店状态就改变成被选中
								goodCheckMap.put(dataBean.getCart_id(), bottonAllDrawable);
							}
						}
						//店铺内有有效商品时 店铺被选中
						if (count!=mShopingCarList.get(i).getGoodsList().size()) {
							shopCheckMap.put(i, bottonAllDrawable);
						}
					}
					mExpendableAdapter.setIsShopCheckMap(shopCheckMap);
					mExpendableAdapter.setIsGoodCheckMap(goodCheckMap);
					mExpendableAdapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < mShopingCarList.size(); i++) {
						//移除有效商店
						shopCheckMap.remove(i);
						for (int j = 0; j < mShopingCarList.get(i).getGoodsList().size(); j++) {
							//移除有效商品
							goodCheckMap.remove(mShopingCarList.get(i).getGoodsList().get(j).getCart_id());
						}
					}
					mExpendableAdapter.setIsShopCheckMap(shopCheckMap);
					mExpendableAdapter.setIsGoodCheckMap(goodCheckMap);
					mExpendableAdapter.notifyDataSetChanged();
				}
				// Recomputes the footer count and total from the new maps. This must come after
				// the maps are installed, because getAllShopData reads them through the adapter.
				refreshSumNumAndSumMonery();
			}
		});
		//子项监听
		mexpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			// Opens the product detail for a valid entry only, passing goods id and from 9. It
			// returns true so the click is consumed in every case, including invalid entries and
			// an empty list.
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				if (mShopingCarList.size()>0) {
					if (mShopingCarList.get(groupPosition).getGoodsList().size()>0) {
						if (mShopingCarList.get(groupPosition).getGoodsList().get(childPosition).getGoods_storage()!=0&&
								mShopingCarList.get(groupPosition).getGoodsList().get(childPosition).getGid()!=0&&
								mShopingCarList.get(groupPosition).getGoodsList().get(childPosition).getGoods_state()!=0&&
								mShopingCarList.get(groupPosition).getGoodsList().get(childPosition).getGoods_state()!=10&&
								mShopingCarList.get(groupPosition).getGoodsList().get(childPosition).getGoods_verify()!=0&&
								mShopingCarList.get(groupPosition).getGoodsList().get(childPosition).getGoods_verify()!=10) {
							//如果不是失效的商品 相应的商品 可以点击进入详情
							Intent intent = new Intent();
							intent.putExtra("good_id", mShopingCarList.get(groupPosition).getGoodsList().get(childPosition).getGoods_id());
							intent.putExtra("from", 9);
							intent.setClass(mActivity, GoodsDetailActivity.class);
							startActivity(intent);
						}
					}
				}
				return true;
			}
		});

		// Both layouts stay hidden until getData2's reply decides which one applies.
		memptyShopingcar.setVisibility(View.GONE);
		mhasDataRl.setVisibility(View.GONE);
	}
	/**
	 * Fresh lists are allocated on every resume, so coming back from detail or checkout reloads
	 * the cart. The adapter keeps its old references until setShopingCarData reassigns them.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mShopingCarList = new ArrayList<ShopingCarBean>();
		mChildList = new ArrayList<ArrayList<GoodsBean3.DataBean>>();
		getData2();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_button:
			// Sends the REFRESH_SHOPCAR action before leaving, the same as the back key in
			// onKeyDown.
			sendBroadcast(new Intent().setAction("REFRESH_SHOPCAR"));
			exitActivity();
			break;
		// With an empty cart the footer is hidden and edit mode is not entered. Otherwise the
		// button swaps between edit mode, which shows delete and select-all, and normal mode,
		// which shows the hotline and the checkout row.
		case R.id.top_other_button:
			if (mShopingCarList.size()>0) {
				mbottomRl.setVisibility(View.VISIBLE);
			}else{
				mbottomRl.setVisibility(View.GONE);
				return;
			}
			if (mOtherButton.getText().toString().equals("编辑")) {
				//编辑
				mOtherButton.setText("取消");
				//点击编辑后--隐藏结算跟按钮 --显示删除按钮
				mtvDelete.setVisibility(View.VISIBLE);
				mserverTv.setVisibility(View.GONE);
				mallCheckLinearlayout.setVisibility(View.VISIBLE);
				mRlNoedit.setVisibility(View.GONE);
			}else if(mOtherButton.getText().toString().equals("取消")){
				//取消
				mOtherButton.setText("编辑");
				//------点击编辑后跟恢复之前的状态
				mtvDelete.setVisibility(View.GONE);
				mserverTv.setVisibility(View.VISIBLE);
				mallCheckLinearlayout.setVisibility(View.GONE);
				mRlNoedit.setVisibility(View.VISIBLE);
				// Leaving edit mode recomputes the totals so the footer matches the current
				// selection.
				refreshSumNumAndSumMonery();
			}
			break;
		case R.id.server_tv: {
			// Contants.SERVICE_HOTLINE is parsed as a URI and handed to ACTION_VIEW, so the system
			// picks the app that handles that URI scheme.
			Uri uri = Uri.parse(Contants.SERVICE_HOTLINE);            
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		}
		case R.id.go_button://去逛逛按钮 点击 返回首页
			// Sends the "visit" broadcast, then closes this screen.
			sendBroadcast(new Intent().setAction("visit"));
			exitActivity();
			break;
		// Collects the cart ids of every selected entry into a comma-separated string and picks a
		// prompt from how many are selected compared with the cart's total entry count. With 3
		// entries: 1 selected gives the single-item prompt, 2 gives the several-items prompt, and
		// 3 gives the clear-cart prompt. With 1 entry, selecting it equals the total, so the
		// clear-cart prompt is shown.
		case R.id.tv_delete://删除事件监听
			if (mExpendableAdapter != null) {
				StringBuffer cartid = new StringBuffer();
				Map<Integer, Boolean> isShopMap = new HashMap<Integer, Boolean>();
				Map<Integer, List<Boolean>> isGoodsMap = new HashMap<Integer, List<Boolean>>();
				//获取对应商店的是否有被选择的
				isShopMap = mExpendableAdapter.getIsShopCheckMap();
				Map<Integer, Boolean> goodMap = new HashMap<Integer, Boolean>();
				goodMap = mExpendableAdapter.getIsGoodCheckMap();
				List<Boolean> childList = new ArrayList<Boolean>();
				//购物车内商品总数
				int shopcount = 0;
				//选中的商品数量
				int goodscount = 0;
				// goodscount can never exceed shopcount, since only ids found in the loaded lists
				// are counted. That means, whenever cardID is non-empty, one of the three branches
				// below assigns delDialog.
				for (int i = 0; i < mShopingCarList.size(); i++) {
					childList = new ArrayList<Boolean>();
					for (int j = 0; j < mShopingCarList.get(i).getGoodsList().size(); j++) {
						if (goodMap.containsKey(mShopingCarList.get(i).getGoodsList().get(j).getCart_id())) {
							cartid.append(mShopingCarList.get(i).getGoodsList().get(j).getCart_id()+",");
							goodscount++;
						}
					}
					shopcount += mShopingCarList.get(i).getGoodsList().size();
				}
				//商品的id集合
				String  cardID = cartid.toString();
				if (!TextUtils.isEmpty(cardID)) {
					// Drops the trailing separator; for example "12,15," becomes "12,15", the form
					// delData sends as cartId.
					if (cardID.endsWith(",")) {
						cardID = cardID.substring(0, cardID.length()-1);
					}
					if (goodscount==1&&goodscount<shopcount) {
						System.out.println("cartid===="+cardID);
						//删除单个商品
						delDialog=new DelectDialog(mActivity, R.style.MyDialog,cardID, "确定要删除该商品吗？");
					}else if (goodscount==shopcount) {
						//清空购物车
						delDialog=new DelectDialog(mActivity, R.style.MyDialog, cardID, "确定要清空购物车吗？");
					}else if(goodscount>1&&goodscount<shopcount){
						//部分删除
						delDialog=new DelectDialog(mActivity, R.style.MyDialog, cardID, "确定要删除这些商品吗？");
					}
					Log.d(TAG,"cardid=="+cardID);
					delDialog.show();
					// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the screen
					// width. setLayout runs after show because the window is only set up once the
					// dialog is shown.
					delDialog.getWindow().setLayout(-1, -2);
				}else{
					Toast.makeText(mActivity, "至少选择一个商品", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(mActivity, "至少选择一个商品", Toast.LENGTH_SHORT).show();
			}
			break;
		// Builds, per store, a copy holding only the selected entries plus the store's id, name,
		// free-freight price, vouchers, promotion and freight. Checkout is refused if any selected
		// entry has a quantity above 200, or if any store's cross-border subtotal is above 5000.
		// Only then does ShopingCarSubmitOrderActivity start, with "list" and from 1.
		case R.id.tv_submit:
			//结算 事件监听
			if (mExpendableAdapter != null) {
				ArrayList<ShopingCarBean>  commitShopList = new ArrayList<ShopingCarBean>(); 
				//获取对应商店的是否有被选择的
				Map<Integer, Boolean> goodMap = new HashMap<Integer, Boolean>();
				goodMap = mExpendableAdapter.getIsGoodCheckMap();
				//循环当前的店铺 有选中的商品 集成在一个集合中
				for (int i = 0; i < mShopingCarList.size(); i++) {
					//保存当前店铺结算的商品数
					ArrayList<GoodsBean3.DataBean>  commitGoodList = new ArrayList<GoodsBean3.DataBean>();
					//	循环当前店铺 内的商品数量 有选中的集成在一个list中
					for (int j = 0; j < mShopingCarList.get(i).getGoodsList().size(); j++) {
						//判断商店中是否被选择
						if (goodMap.containsKey(mShopingCarList.get(i).getGoodsList().get(j).getCart_id())) {
							GoodsBean3.DataBean goodsBean = mShopingCarList.get(i).getGoodsList().get(j);
							int goods_num = mShopingCarList.get(i).getGoodsList().get(j).getGoods_num();
							System.out.println("购买数量=="+goods_num);
							// A single entry over 200 aborts the whole submit with a toast, before
							// anything is sent on.
							if (goods_num>200) {
								Toast.makeText(mActivity, "购买的商品数量不能大于200", Toast.LENGTH_SHORT).show();
								return;
							}else{
								//添加商品对象
								commitGoodList.add(goodsBean);
							}
						}
					}
					//只有被选中的商品当前店铺选中的商品数量才大于0 
					if (commitGoodList.size()>0) {
						ShopingCarBean shopingCarBean = new ShopingCarBean();
						shopingCarBean.setStore_id(mShopingCarList.get(i).getStore_id());
						shopingCarBean.setStore_name(mShopingCarList.get(i).getStore_name());
						shopingCarBean.setStore_free_price(mShopingCarList.get(i).getStore_free_price());
						shopingCarBean.setGoodsList(commitGoodList);
						shopingCarBean.setVoucherList(mShopingCarList.get(i).getVoucherList());
						shopingCarBean.setMansong(mShopingCarList.get(i).getMansong());						
						shopingCarBean.setFreight(mShopingCarList.get(i).getFreight());
						commitShopList.add(shopingCarBean);
					}
				}
				if (commitShopList.size()>0) {
					//跳转提交订单的界面 把传过去的店铺 以及 集合
					int flag=0;
					// For each store, only entries with is_mode "1" or "2" are summed. The unit
					// price is chosen as follows: the group-buy price when a group-buy id exists;
					// otherwise the limited-time price when a limited-time id exists, is not the
					// text "null" and the quantity reaches lower_limit; otherwise the normal goods
					// price.
					for (int j = 0; j < commitShopList.size(); j++) {
						double overPrice = 0;
						for(int k = 0; k < commitShopList.get(j).getGoodsList().size(); k++){
							if(commitShopList.get(j).getGoodsList().get(k).getIs_mode().equals("1")||commitShopList.get(j).getGoodsList().get(k).getIs_mode().equals("2")){

								if(!TextUtils.isEmpty(commitShopList.get(j).getGoodsList().get(k).getGroupbuyInfo().getGroupbuy_id())){
									//拼团
									Double GROUPBUY_PRICE =  commitShopList.get(j).getGoodsList().get(k).getGroupbuyInfo().getGroupbuy_price();
									Double Num=(double) commitShopList.get(j).getGoodsList().get(k).getGoods_num();
									overPrice += GROUPBUY_PRICE*Num;
								}else if(commitShopList.get(j).getGoodsList().get(k).getXianshiInfo()!=null&&TextUtils.isEmpty(commitShopList.get(j).getGoodsList().get(k).getGroupbuyInfo().getGroupbuy_id())){
									//限时
									if(!TextUtils.isEmpty(commitShopList.get(j).getGoodsList().get(k).getXianshiInfo().getXianshi_id())&&!commitShopList.get(j).getGoodsList().get(k).getXianshiInfo().getXianshi_id().equals("null")){
										if (commitShopList.get(j).getGoodsList().get(k).getGoods_num()<Integer.parseInt(commitShopList.get(j).getGoodsList().get(k).getXianshiInfo().getLower_limit())) {

											Double GOODS_PRICE = commitShopList.get(j).getGoodsList().get(k).getGoods_price();
											Double Num =(double) commitShopList.get(j).getGoodsList().get(k).getGoods_num();
											overPrice += GOODS_PRICE*Num;
										}else{
											//期限
											Double XIANSHI_PRICE = commitShopList.get(j).getGoodsList().get(k).getXianshiInfo().getXianshi_price();
											Double Num =(double) commitShopList.get(j).getGoodsList().get(k).getGoods_num();
											overPrice += XIANSHI_PRICE*Num;
										}
									}else{
										//非限时
										Double GOODS_PRICE = commitShopList.get(j).getGoodsList().get(k).getGoods_price();
										Double Num =(double) commitShopList.get(j).getGoodsList().get(k).getGoods_num();
										overPrice += GOODS_PRICE*Num;
									}
								}else{
									//非限时
									Double GOODS_PRICE = commitShopList.get(j).getGoodsList().get(k).getGoods_price();
									Double Num =(double) commitShopList.get(j).getGoodsList().get(k).getGoods_num();
									overPrice += GOODS_PRICE*Num;
								}
							}
						}
						// Example: two mode-"1" entries at 3000 and 2100, quantity 1 each, give
						// 5100, which is above 5000, so flag is counted. One such store is enough
						// to block the whole submit.
						if(overPrice>5000.0){
							flag++;
						}
					}
					if(flag>0){
						Toast.makeText(mActivity, "跨境商品单个订单商品总价不能超过5000元,可分开购买", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("list", commitShopList);
					intent.putExtra("from", 1);
					intent.setClass(mActivity, ShopingCarSubmitOrderActivity.class);
					System.out.println("购物车跳转到提交页");
					startActivity(intent);
				}else{
					Toast.makeText(mActivity, "至少选择一个商品", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(mActivity, "至少选择一个商品", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 判断底部全选按钮状态
	 */
	public boolean getBottomAllCheckState(){
		boolean flag = false;
		int count=0; 
		for (int i = 0; i < mShopingCarList.size(); i++) {
			if(mExpendableAdapter.getIsShopCheckMap().containsKey(i)){
				count++;
			}
		}
		if (count==mShopingCarList.size()) {
			flag = true;
		}
		return flag;
	}
	/**
	 * 获取当前店铺的数量 金额 
	 * 0-税金总计	1-运费	2-商品总件	3-合计(税金+商品金额)	4-商品金额
	 */
	public double[] getoneShopData(ArrayList<GoodsBean3.DataBean> list,ShopingCarBean shopBean,int position){
		double[] shopdata = new double[5];
		int goods_num;
		double price;
		double cates;
		for (int i = 0; i < list.size(); i++) {
			goods_num = 0;
			price = 0;
			cates = 0;
			//获取商品的数量跟金额的数值
			goods_num = list.get(i).getGoods_num();
			//判断商品的价格情况
			if(!TextUtils.isEmpty(list.get(i).getGroupbuyInfo().getGroupbuy_id())&&!list.get(i).getGroupbuyInfo().getGroupbuy_id().equals("null")){
				//拼团
				price = list.get(i).getGroupbuyInfo().getGroupbuy_price();
			}else if(list.get(i).getXianshiInfo()!=null&&list.get(i).getXianshiInfo().getLower_limit()!=null&&!TextUtils.isEmpty(list.get(i).getXianshiInfo().getXianshi_id())){
				//限时
				if (goods_num>=Integer.parseInt(list.get(i).getXianshiInfo().getLower_limit())) {
					//当商品的数量大于起步的时候 限时才有价位
					price = list.get(i).getXianshiInfo().getXianshi_price();
				}else{
					//不大于当前没有折扣 金额等于商品的价格
					price = list.get(i).getGoods_price();
				}
			}else{
				//都不是 就等于商品的价格
				price = list.get(i).getGoods_price();
			}

			// goods_tax is a per-unit amount held as text; it is multiplied by the quantity. An
			// empty value or the literal "null" contributes 0.
			if(!TextUtils.isEmpty(list.get(i).getGoods_tax())&&!list.get(i).getGoods_tax().equals("null")){
				//税金有效时 按数量计算
				cates = Double.parseDouble(list.get(i).getGoods_tax()) * goods_num;
			}
			//获取当前商品的税金跟数量相乘
			shopdata[0] += cates;
			//获取商品数量
			shopdata[2] += goods_num;
			//获取消费金额
			shopdata[4] += (goods_num * price);
		}
		//获取当前店铺的邮费
		shopdata[1] = shopBean.getFreight();
		//判断当前店铺是否我免邮件多少
		if (shopBean.getStore_free_price()!=0) {
			//当前有设置免邮价格 并且价格小于当前商品的消费 为免邮费
			if (shopdata[4]>=shopBean.getStore_free_price()) {
				shopdata[1] = 0.00;
			}
		}
		//总计金额就等于 税金+消费
		shopdata[3] = shopdata[0] + shopdata[4];
		return shopdata;
	}

	/**
	 *获取所有商店的数量 金额等
	 *0-税金总计  1-运费总计  2-选中商品数   3-合计(税金+商品金额)
	 */
	public double[] getAllShopData(){
		double[] allshopdata = new double[4];
		for (int i = 0; i < mShopingCarList.size(); i++) {
			ArrayList<GoodsBean3.DataBean> goodslist = mShopingCarList.get(i).getGoodsList();
			mChildList.add(goodslist);
			int goods_num;
			double goods_price;
			double cates;
			//存储当前店铺数量 等数据
			double[] shopdata = new double[5];
			int count=0;
			for (int j = 0; j < goodslist.size(); j++) {
				//商品数量 金额 cates等的初始化
				goods_num = 0;
				goods_price = 0;
				cates = 0;
				//如果当前商品是被选中的
				if (mExpendableAdapter.getIsGoodCheckMap().containsKey(goodslist.get(j).getCart_id())) {
					count++;
					//获取商品数量
					goods_num = goodslist.get(j).getGoods_num();
					
					//如果当前商品的规格的税率是正常数值
					if (!TextUtils.isEmpty(goodslist.get(j).getGoods_tax())&&!goodslist.get(j).getGoods_tax().equals("null")) {
						cates = Double.parseDouble(goodslist.get(j).getGoods_tax()) * goods_num; 
					}else{
						//如果税率不正常 cates就为0.0
						cates = 0.0;
					}
					//判断商品的价格状况 如果是别的价格的暂时存储改值
					if(!TextUtils.isEmpty(goodslist.get(j).getGroupbuyInfo().getGroupbuy_id())&&!goodslist.get(j).getGroupbuyInfo().getGroupbuy_id().equals("null")){
						goods_price = goodslist.get(j).getGroupbuyInfo().getGroupbuy_price();
						//拼团 
					}else if(goodslist.get(j).getXianshiInfo()!=null&&!TextUtils.isEmpty(goodslist.get(j).getXianshiInfo().getXianshi_id())&&goodslist.get(j).getXianshiInfo().getLower_limit()!=null&&TextUtils.isEmpty(goodslist.get(j).getGroupbuyInfo().getGroupbuy_id())){
						if (goods_num>=Integer.parseInt(goodslist.get(j).getXianshiInfo().getLower_limit())) {
							goods_price = goodslist.get(j).getXianshiInfo().getXianshi_price();
						}else{
							goods_price = goodslist.get(j).getGoods_price();
						}
					}else{
						goods_price = goodslist.get(j).getGoods_price();
					}
					//累加税金
					shopdata[0] += cates;
					//消费等于商品的数量跟单价相乘
					shopdata[4] += (goods_num * goods_price);
				}
			}
			// Freight is charged only for stores with at least one selected entry. It drops to 0
			// when a non-zero free-freight price is reached by the selected goods subtotal; for
			// example, a threshold of 99 with a selected subtotal of 120 gives freight 0.
			if (count>0) {
				shopdata[1] = mShopingCarList.get(i).getFreight();
				if (mShopingCarList.get(i).getStore_free_price()!=0) {
					if (shopdata[4]>=mShopingCarList.get(i).getStore_free_price()) {
						shopdata[1] = 0.00;
					}
				}
			}
			allshopdata[0] += shopdata[0];
			allshopdata[1] += shopdata[1];
			// [3] adds tax and goods only, matching the footer label, which says tax is included
			// and freight is not. Freight builds up in [1] but the footer does not display it.
			allshopdata[3] += (shopdata[0] + shopdata[4]);
			allshopdata[2] += count;
		}
		return allshopdata;
	}

	/**
	 * 点击数量跳转--弹出窗口
	 * 
	 * @param v
	 *            锚点View
	 */
	private void showRechargeWindow(View v,final int cartid,final String goodid,final int goodstorge,final GoodsBean3.DataBean datebean) {
		if (popupWindowRecharge == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.dialog_edit_num_shopcar, null, true);
			num_edittext = (EditText) view.findViewById(R.id.num_edittext);
			cancel_button = (Button) view.findViewById(R.id.cancel_button);
			sure_button = (Button) view.findViewById(R.id.sure_button);
			popupWindowRecharge = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		}
		num_edittext.setText("");
		popupWindowRecharge.setFocusable(true);
		popupWindowRecharge.setOutsideTouchable(true);
		popupWindowRecharge.setBackgroundDrawable(new BitmapDrawable());
		popupWindowRecharge.showAtLocation(v, Gravity.CENTER, 0, 0);
		cancel_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindowRecharge!=null) {
					popupWindowRecharge.dismiss();
				}
			}
		});
		// Without this removal, watchers from earlier rows would pile up and clamp the input to
		// another entry's stock.
		if (numWatcher != null) {
			num_edittext.removeTextChangedListener(numWatcher);
		}
		numWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			// Clamps typed input as it changes. Example: with stock 50, typing 80 is replaced by
			// "50"; with stock 500, typing 300 is replaced by "200". setText re-enters this
			// method, and the new value passes both checks, so the loop ends. Empty text and "0"
			// are left for the confirm button to handle.
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					return;
				}
				if (s.toString().equals("0")) {
					return;
				}
				if (Integer.parseInt(s.toString())>goodstorge) {
					num_edittext.setText(goodstorge+"");
					return;
				}
				 if(Integer.parseInt(s.toString())>200){
					num_edittext.setText("200");
				}
			}
		};
		num_edittext.addTextChangedListener(numWatcher);
		sure_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String num = num_edittext.getText().toString();
				if (!TextUtils.isEmpty(num)) {
					int cacu = Integer.parseInt(num);
					if (cacu<=0) {
						Toast.makeText(mActivity, "商品数量不能小于1件", Toast.LENGTH_SHORT).show();

					}else if(cacu>goodstorge){
						Toast.makeText(mActivity, "编辑的商品数量不能大于商品的库存", Toast.LENGTH_SHORT).show();
						return;
					}else if(cacu>200){
						Toast.makeText(mActivity, "编辑的商品数量不能大于200", Toast.LENGTH_SHORT).show();
						return;
					}else{
						if(!TextUtils.isEmpty(datebean.getGroupbuyInfo().getGroupbuy_id())){
							if(cacu>datebean.getGroupbuyInfo().getUpper_limit()&&datebean.getGroupbuyInfo().getUpper_limit()!=0){
								Toast.makeText(mActivity, "最多购买"+datebean.getGroupbuyInfo().getUpper_limit()+"件", Toast.LENGTH_SHORT).show();
								return;
							}
						}else if(datebean.getXianshiInfo()!=null&&datebean.getXianshiInfo().getLower_limit()!=null&&TextUtils.isEmpty(datebean.getGroupbuyInfo().getGroupbuy_id())){
							if (cacu<Integer.parseInt(datebean.getXianshiInfo().getLower_limit())) {
								Toast.makeText(mActivity, "低于"+datebean.getXianshiInfo().getLower_limit()+"件没有折扣", Toast.LENGTH_SHORT).show();
							}
						}
						// The displayed quantity is not changed locally; the server update is
						// followed by refreshData through updatenumhandler, which redraws the row.
						updatenumData(cacu, cartid, goodid);
					}
				}
				if (popupWindowRecharge!=null) {
					popupWindowRecharge.dismiss();
				}
			}
		});
	}

	/**
	 * 请求购物车信息
	 */
	@SuppressLint("NewApi") public void getData2() {
		show(mActivity, "努力加载中");
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			//网络请求关闭
			cancle(mActivity);
			return;
		}
		// 提交后台的map
		Map<Object, Object> map = new HashMap<Object, Object>();
		JSONObject object=new JSONObject();
		try {
			object.put("userId",PreferencesUtils.getStringPreferences(mActivity, "userId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params=MD5Util.getParams(object.toString());

		OkHttpUtils
		.post()
		.params(params)
		.url(Contants.SHOPING_CAR_MY)//请求地址
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// stateLoad selects which pull-layout finish to call; the check is repeated in
				// onResponse so that either outcome ends the pull animation.
				if (stateLoad==2&&mPullToRefreshLayout!=null) {
					mPullToRefreshLayout.loadmoreFinish(0);
				}else if(stateLoad==1&&mPullToRefreshLayout!=null){
					mPullToRefreshLayout.refreshFinish(0);
				}
				Log.i("请求失败", "请求失败");
				//网络请求关闭
				cancle(mActivity);
				Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
				// On failure the empty-cart layout is shown, even if a cart was displayed before
				// this request.
				memptyShopingcar.setVisibility(View.VISIBLE);
				mhasDataRl.setVisibility(View.GONE);
			}
			@Override
			public void onResponse(String response, int id) {
				if (stateLoad==2&&mPullToRefreshLayout!=null) {
					mPullToRefreshLayout.loadmoreFinish(0);
				}else if(stateLoad==1&&mPullToRefreshLayout!=null){
					mPullToRefreshLayout.refreshFinish(0);
				}
				//网络请求关闭
				cancle(mActivity);
				Tool.longLog("购物车response=", response);
				Tool.longLog("购物车url=", Contants.SHOPING_CAR_MY);
				shopingCarBean2 = new ShopingCarBean2();
				// Gson builds the bean straight from the reply text; a getRet value of 1 is
				// treated as success, and any other value shows the empty-cart layout.
				shopingCarBean2 = new Gson().fromJson(response, ShopingCarBean2.class);
				if (shopingCarBean2.getRet()==1) {
					if (!BeanisNullOrEmpty.isNullOrEmpty(shopingCarBean2.getData())) {
						for (int j = 0; j < shopingCarBean2.getData().size(); j++) {
							//		判断 当前店铺内是否有商品 数量是否大于0
							if (shopingCarBean2.getData().get(j).getGoodsList().size()>0) {
								for (int j2 = 0; j2 < shopingCarBean2.getData().get(j).getGoodsList().size(); j2++) {
									// Quantities are clamped on load: above stock drops to stock,
									// for example quantity 8 with stock 5 becomes 5. Then, for a
									// group-buy entry with a non-zero upper_limit, a quantity
									// above it drops to the limit, for example 5 with limit 3
									// becomes 3.
									if(shopingCarBean2.getData().get(j).getGoodsList().get(j2).getGoods_num()>shopingCarBean2.getData().get(j).getGoodsList().get(j2).getGoods_storage()){
										shopingCarBean2.getData().get(j).getGoodsList().get(j2).setGoods_num(shopingCarBean2.getData().get(j).getGoodsList().get(j2).getGoods_storage());
									}
									if(shopingCarBean2.getData().get(j).getGoodsList().get(j2).getGroupbuyInfo()!=null&&!TextUtils.isEmpty(shopingCarBean2.getData().get(j).getGoodsList().get(j2).getGroupbuyInfo().getGroupbuy_id())){
										if ((shopingCarBean2.getData().get(j).getGoodsList().get(j2).getGoods_num()>shopingCarBean2.getData().get(j).getGoodsList().get(j2).getGroupbuyInfo().getUpper_limit())&&shopingCarBean2.getData().get(j).getGoodsList().get(j2).getGroupbuyInfo().getUpper_limit()!=0) {
											//拼团购买限制
											shopingCarBean2.getData().get(j).getGoodsList().get(j2).setGoods_num(shopingCarBean2.getData().get(j).getGoodsList().get(j2).getGroupbuyInfo().getUpper_limit());
										}
									}
								}
								// Both lists are appended in the same step so that index j in each
								// refers to the same store.
								mChildList.add(shopingCarBean2.getData().get(j).getGoodsList());
								mShopingCarList.add(shopingCarBean2.getData().get(j));
							}
						}
					}
					// Also runs when the data list is empty, so setShopingCarData shows the empty
					// layout in that case.
					setShopingCarData();
				}else{
					memptyShopingcar.setVisibility(View.VISIBLE);
					mhasDataRl.setVisibility(View.GONE);
					Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	//设置购物车的数据
	public void setShopingCarData(){
		if (mShopingCarList.size()>0) {
			memptyShopingcar.setVisibility(View.GONE);
			mhasDataRl.setVisibility(View.VISIBLE);
			mOtherButton.setVisibility(View.VISIBLE);
			mbottomRl.setVisibility(View.VISIBLE);

			if (mExpendableAdapter==null) {
				mExpendableAdapter = new MyListAdapter(mActivity, mShopingCarList, mChildList);
				mexpandableListView.setAdapter(mExpendableAdapter);
			}else{
				mExpendableAdapter.grouplist = (ArrayList<ShopingCarBean>) mShopingCarList;
				mExpendableAdapter.childlist = (ArrayList<ArrayList<GoodsBean3.DataBean>>) mChildList;
				mExpendableAdapter.notifyDataSetChanged();
			}
			//默认展开所有分组
			for (int i = 0; i < mShopingCarList.size(); i++) {
				// Every store is expanded so every row is visible without tapping the store
				// headers.
				mexpandableListView.expandGroup(i);
			}

			//刷新合计
			refreshSumNumAndSumMonery();
		}else{
			memptyShopingcar.setVisibility(View.VISIBLE);
			mhasDataRl.setVisibility(View.GONE);
			mOtherButton.setVisibility(View.GONE);
			mbottomRl.setVisibility(View.GONE);
		}
	}

	/**
	 * Requires a non-null mExpendableAdapter. It redraws the rows, then shows the number of
	 * selected entries and the tax-included, freight-excluded total from getAllShopData.
	 */
	public void refreshSumNumAndSumMonery(){
		mExpendableAdapter.notifyDataSetChanged();
		double[] allShopData = getAllShopData();
		mtvNum.setText("已选"+(int)allShopData[2]+"件");
		mtvSumMonery.setText("合计(含税费/不含运费)："+"¥"+PriceCalculationTool.priceFormat(allShopData[3]));
	}



	/**
	 * 修改购物车数量
	 */

	private Handler updatenumhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				//网络请求关闭
				cancle(mActivity);

				//刷新数据
				refreshData();
				break;
			case 502:
				Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
				//网络请求关闭
				cancle(mActivity);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives the quantity update result. It only posts messages to updatenumhandler, which does
	 * the UI work on the main thread.
	 */
	private JobCallback updatenumjobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {

			if (job.isSuccess) {
				Message message;
				try {
					message = updatenumhandler.obtainMessage(500);
					message.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					updatenumhandler.obtainMessage(503).sendToTarget();
				}
			} else {
				Message message = updatenumhandler.obtainMessage(502);
				message.obj = job.errorMsg;
				message.sendToTarget();
			}

		}
	};
	/**
	 * Sends {"quantity", "cartId", "goods_id"}, signed by MD5Util.getParams, to the quantity
	 * endpoint. The request is asynchronous; the screen updates only when the success message
	 * triggers refreshData.
	 */
	@SuppressLint("NewApi") public void updatenumData(int num,int cartid,String goodid) {
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			//网络请求关闭
			cancle(mActivity);
			return;
		}
		HttpClient httpClient = new HttpClient();
		// 提交后台的map
		Map<Object, Object> map = new HashMap<Object, Object>();
		JSONObject object=new JSONObject();
		try { 
			object.put("quantity", num);
			object.put("cartId", cartid);
			object.put("goods_id", goodid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params=MD5Util.getParams(object.toString());
		httpClient.postRequest(updatenumjobCallback, params, Contants.SHOPING_CAR_GOODS_NUM_UPDATE);
	}

	/**
	 * 删除选中的购物车的商品
	 */

	private Handler delhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				//网络请求关闭
				cancle(mActivity);
				refreshData();
				break;
			case 502:
				Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
				//网络请求关闭
				cancle(mActivity);
				break;
			default:
				break;
			}
		}
	};

	private JobCallback deljobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {

			if (job.isSuccess) {
				Message message;
				try {
					// The delete reply body is parsed as an integer and stored as the
					// "userShopingCarCount" preference. If it cannot be parsed, the exception is
					// caught and message 503 is posted instead, so the reload path only runs after
					// the count has been stored.
					PreferencesUtils.setIntPreferences(mActivity, "userShopingCarCount", Integer.parseInt(job.jsonString));
					message = delhandler.obtainMessage(500);
					message.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					delhandler.obtainMessage(503).sendToTarget();
				}
			} else {
				Message message = delhandler.obtainMessage(502);
				message.obj = job.errorMsg;
				message.sendToTarget();
			}

		}
	};

	/**
	 * carIds is either a single cart id from a row action or the comma-separated list built in
	 * onClick. It is sent as "cartId" together with the stored user id. A progress dialog is
	 * shown, and either delhandler branch closes it.
	 */
	@SuppressLint("NewApi") public void delData(String carIds) {
		show(mActivity, "正在删除");
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			//网络请求关闭
			cancle(mActivity);
			return;
		}
		HttpClient httpClient = new HttpClient();
		// 提交后台的map
		Map<Object, Object> map = new HashMap<Object, Object>();
		JSONObject object=new JSONObject();
		try { 
			object.put("cartId", carIds);
			object.put("user_id",PreferencesUtils.getStringPreferences(mActivity, "userId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> params=MD5Util.getParams(object.toString());
		httpClient.postRequest(deljobCallback, params, Contants.SHOPING_CAR_DEL);
	}


	//刷新数据
	public void refreshData(){
		mShopingCarList = new ArrayList<ShopingCarBean>();
		mChildList = new ArrayList<ArrayList<GoodsBean3.DataBean>>();
		mPageNo = 1;
		getData2();
	}

	/**
	 * Expandable adapter with stores as groups and their entries as children. It also owns the two
	 * selection maps, which the activity reads and replaces through the getters and setters. The
	 * item row listeners change those maps directly, then call back into the activity to update
	 * select-all and the totals.
	 */
	class MyListAdapter extends BaseExpandableListAdapter {
		/**
		 * Keyed only by child position, so rows at the same position in different stores share one
		 * key, and only the first view put under that key is kept.
		 */
		HashMap<Integer,View> hashMap=new HashMap<Integer,View>();
		View giftView=null;
		public ArrayList<ShopingCarBean> grouplist;
		public ArrayList<ArrayList<GoodsBean3.DataBean>> childlist;
		private LayoutInflater mInflater;

		//	复选框结果集
		Map<Integer, Boolean> isShopCheckMap = new HashMap<Integer, Boolean>();
		/**
		 * An entry is selected exactly when its cart id is a key here; deselecting removes the key
		 * instead of storing false. Store checks in isShopCheckMap follow the same presence rule,
		 * keyed by group position.
		 */
		Map<Integer, Boolean> isGoodCheckMap = new HashMap<Integer, Boolean>();

		public MyListAdapter(Context context, ArrayList<ShopingCarBean> grouplist, ArrayList<ArrayList<GoodsBean3.DataBean>> childlist) {
			this.mInflater = LayoutInflater.from(context);
			this.grouplist = grouplist;
			this.childlist = childlist;
		}
		public HashMap<Integer,View> getHashMap() {
			return hashMap;
		}
		public void setHashMap(HashMap<Integer,View> hashMap) {
			this.hashMap = hashMap;
		}

		public Map<Integer,Boolean> getIsShopCheckMap(){
			return isShopCheckMap;
		}
		/**
		 * Replaces the map object itself. The listeners inside this adapter read the field each
		 * time, so they pick up the replacement.
		 */
		public void setIsShopCheckMap(Map<Integer,Boolean> isShopCheckMap){
			this.isShopCheckMap = isShopCheckMap;
		}
		public Map<Integer,Boolean> getIsGoodCheckMap(){
			return isGoodCheckMap;
		}
		public void setIsGoodCheckMap(Map<Integer,Boolean> isGoodCheckMap){
			this.isGoodCheckMap = isGoodCheckMap;
		}

		public int getGroupCount() {
			return grouplist.size();
		}

		public int getChildrenCount(int groupPosition) {
			return childlist.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return grouplist.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return childlist.get(groupPosition).get(childPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * The ids are plain positions and hasStableIds returns false, so the list does not try to
		 * keep rows matched to the same cart entry across data changes.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Binds a store header: name, self-run icon, the disabled checkbox style when every entry
		 * is unselectable, the check listener and the tap-to-store listener. The group position is
		 * stored in the checkbox tag for the listener to read.
		 */
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView=LayoutInflater.from(mActivity).inflate(R.layout.item_shop_car_shop, null);
				holder = new ViewHolder();
				holder.shop_checkbox = (CheckBox) convertView.findViewById(R.id.shop_checkbox);
				holder.shoptextView = (TextView) convertView.findViewById(R.id.tv_shop_name);
				holder.groupLinearlayout = (LinearLayout) convertView.findViewById(R.id.group_linearlayout);
				holder.iv_ziying = (ImageView) convertView.findViewById(R.id.iv_ziying);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.shop_checkbox.setTag(groupPosition);
			//判断此店铺是否是自营
			//0为不是自营 1为自营
			int is_own_shop=grouplist.get(groupPosition).getIs_own_shop();
			System.out.println("是否为自营商品===="+is_own_shop);
			// An is_own_shop value of 1 shows the self-run icon; any other value hides it. The
			// name is set in both branches.
			if(is_own_shop==1){
				System.out.println("是自营商品--");
				holder.shoptextView.setText(grouplist.get(groupPosition).getStore_name());
				holder.iv_ziying.setVisibility(View.VISIBLE);
			}else{
				System.out.println("不是自营商品--");
				holder.shoptextView.setText(grouplist.get(groupPosition).getStore_name());
				holder.iv_ziying.setVisibility(View.GONE);
			}

			int count = 0;
			for (int i = 0; i < grouplist.get(groupPosition).getGoodsList().size(); i++) {
				GoodsBean3.DataBean dataBean = grouplist.get(groupPosition).getGoodsList().get(i);
				if (dataBean.getGoods_storage()<=0||dataBean.getGid()==0||(dataBean.getGoods_state()==0||dataBean.getGoods_state()==10)||(dataBean.getGoods_verify()==0||dataBean.getGoods_verify()==10)) {
					//为下架或已失效的商品
					count++;//记录失效商品数量
				}
			}
			if (count==grouplist.get(groupPosition).getGoodsList().size()) {
				holder.shop_checkbox.setButtonDrawable(R.drawable.check_no_stack);
			}else{
				holder.shop_checkbox.setButtonDrawable(R.drawable.shopcar_check_box);
			}

			//点击店铺的复选框
			holder.shop_checkbox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//判断商店里面是否全部是下架商品---
					int count = 0;
					for (int i = 0; i < grouplist.get(groupPosition).getGoodsList().size(); i++) {
						GoodsBean3.DataBean dataBean = grouplist.get(groupPosition).getGoodsList().get(i);
						if (dataBean.getGoods_storage()<=0||dataBean.getGid()==0||(dataBean.getGoods_state()==0||dataBean.getGoods_state()==10)||(dataBean.getGoods_verify()==0||dataBean.getGoods_verify()==10)) {
							//为下架或已失效的商品
							count++;//记录失效商品数量
						}
					}
					if (count==grouplist.get(groupPosition).getGoodsList().size()) {
						//全部为下架商品及失效商品
						return;
					}
					//点击完成后的复选框状态 
					boolean bottonAllDrawable = ((CheckBox)v).isChecked();
					//当前点击的店铺位置
					int shopPosition = Integer.parseInt(v.getTag().toString());
					//判断当前店铺的复选框状态
					if (bottonAllDrawable) {
						//当前店铺的复选框为真 
						isShopCheckMap.put(shopPosition, bottonAllDrawable);
						for (int i = 0; i < grouplist.get(groupPosition).getGoodsList().size(); i++) {
							//判断商店是否是下线商品---
							GoodsBean3.DataBean dataBean = grouplist.get(groupPosition).getGoodsList().get(i);
							if (dataBean.getGoods_storage()<=0||dataBean.getGid()==0||(dataBean.getGoods_state()==0||dataBean.getGoods_state()==10)||(dataBean.getGoods_verify()==0||dataBean.getGoods_verify()==10)) {
								//为下架或已失效的商品

							}else{
								//没有下架 或失效商店状态就改变成被选中
								isGoodCheckMap.put(dataBean.getCart_id(), bottonAllDrawable);
							}
						}
						mExpendableAdapter.setIsShopCheckMap(isShopCheckMap);
						mExpendableAdapter.setIsGoodCheckMap(isGoodCheckMap);
						mExpendableAdapter.notifyDataSetChanged();
					} else {
						//当前的店铺去掉
						isShopCheckMap.remove(shopPosition);
						for (int i = 0; i < grouplist.get(groupPosition).getGoodsList().size(); i++) {
							isGoodCheckMap.remove(grouplist.get(groupPosition).getGoodsList().get(i).getCart_id());
						}
						mExpendableAdapter.setIsShopCheckMap(isShopCheckMap);
						mExpendableAdapter.setIsGoodCheckMap(isGoodCheckMap);
						mExpendableAdapter.notifyDataSetChanged();
					}
					//点击之后查询查询对应的状态---如果全选底部被选中 
					if (getBottomAllCheckState()) {
						//全部选择按钮 
						Drawable drawable = getResources().getDrawable(R.drawable.check_select);
						mallCheckbutton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
						mallCheckbutton.setText("true");
					}else{
						Drawable drawable = getResources().getDrawable(R.drawable.check_no_select);
						mallCheckbutton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
						mallCheckbutton.setText("false");
					}
					refreshSumNumAndSumMonery();
				}
			});
			// Tapping the store header area opens ShopActivity with that store's id as "id".
			holder.groupLinearlayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (grouplist.size()>0) {
						if (grouplist.get(groupPosition)!=null) {
							Intent intent = new Intent();
							intent.setClass(mActivity, ShopActivity.class);
							intent.putExtra("id", grouplist.get(groupPosition).getStore_id());
							startActivity(intent);
						}
					}
				}
			});


			// A recycled header view keeps whatever check state it had before, so the state is
			// always set from the map, and false when the store has no key.
			if (isShopCheckMap!=null&&isShopCheckMap.containsKey(groupPosition)) {
				//恢复店铺复选框的状态
				holder.shop_checkbox.setChecked(isShopCheckMap.get(groupPosition));
			}else{
				holder.shop_checkbox.setChecked(false);
			}
			return convertView;
		}

		/**
		 * Binds one cart entry row: VIP badge, gifts, validity styling, checkbox, per-store
		 * summary on the last row, quantity controls, tax, image, type tag and price. Each
		 * listener captures this row's goodsBean and shopBean, so it acts on the entry the row is
		 * currently bound to.
		 */
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView=LayoutInflater.from(mActivity).inflate(R.layout.item_shop_car_goods, null);
				holder = new ViewHolder();
				holder.good_checkbox = (CheckBox) convertView.findViewById(R.id.good_checkbox);
				holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
				holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
				holder.tv_good_name = (TextView) convertView.findViewById(R.id.tv_good_name);
				holder.tv_monery = (TextView) convertView.findViewById(R.id.tv_monery);
				holder.tv_monery_delete = (TextView) convertView.findViewById(R.id.tv_monery_delete);
				holder.iv_rub = (ImageView) convertView.findViewById(R.id.iv_rub);
				holder.iv_member_center = (ImageView) convertView.findViewById(R.id.iv_member_center);
				holder.btn_plu = (Button) convertView.findViewById(R.id.btn_plus);
				holder.btn_add = (Button) convertView.findViewById(R.id.btn_add);
				holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
				holder.tv_textnum = (TextView) convertView.findViewById(R.id.et_textnum);
				holder.tv_cates = (TextView) convertView.findViewById(R.id.tv_cates);
				holder.tv_cates_monery = (TextView) convertView.findViewById(R.id.tv_cates_monery);
				holder.cate_rl = (RelativeLayout) convertView.findViewById(R.id.cate_rl);
				holder.rl_sum = (RelativeLayout) convertView.findViewById(R.id.rl_sum);
				holder.tv_EMS = (TextView) convertView.findViewById(R.id.tv_EMS);
				holder.tv_sum_cates = (TextView) convertView.findViewById(R.id.tv_sum_cates);
				holder.tv_sum_monery = (TextView) convertView.findViewById(R.id.tv_sum_monery);
				holder.order_gift_layout = (LinearLayout) convertView.findViewById(R.id.order_gift_layout);
				holder.ll_child_item = (LinearLayout) convertView.findViewById(R.id.ll_child_item);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final GoodsBean3.DataBean goodsBean = childlist.get(groupPosition).get(childPosition);
			final ShopingCarBean shopBean = grouplist.get(groupPosition);
			String is_vip_price= goodsBean.getIs_vip_price();
			System.out.println("is_vip_price=="+is_vip_price);
			//商店店铺vip价（0 为非vip优惠价 1 为vip优惠价）
			if(!is_vip_price.equals("1")&&is_vip_price.equals("0")){
				holder.iv_member_center.setVisibility(View.GONE);
			}else{
				holder.iv_member_center.setVisibility(View.VISIBLE);
			}
			goodsBean.getSprice();
			// A long press on the row offers to delete this single entry, going through
			// DelectDialog and then delData.
			holder.ll_child_item.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					System.out.println("长按---"+goodsBean.getCart_id());
					if (mExpendableAdapter != null) {
						delDialog=new DelectDialog(mActivity, R.style.MyDialog,Integer.toString(goodsBean.getCart_id()), "确定要删除该商品吗？");
						delDialog.show();
						delDialog.getWindow().setLayout(-1, -2);
					}else{
						Toast.makeText(mActivity, "至少选择一个商品", Toast.LENGTH_SHORT).show();
					}
					return true;
				}
			});
			// Same rule as the list's child click listener: only valid entries open the detail
			// screen, with from 9.
			holder.ll_child_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mShopingCarList.size()>0) {
						if (mShopingCarList.get(groupPosition).getGoodsList().size()>0) {
							if (mShopingCarList.get(groupPosition).getGoodsList().get(childPosition).getGoods_storage()!=0&&
									mShopingCarList.get(groupPosition).getGoodsList().get(childPosition).getGid()!=0&&
									mShopingCarList.get(groupPosition).getGoodsList().get(childPosition).getGoods_state()!=0&&
									mShopingCarList.get(groupPosition).getGoodsList().get(childPosition).getGoods_state()!=10&&
									mShopingCarList.get(groupPosition).getGoodsList().get(childPosition).getGoods_verify()!=0&&
									mShopingCarList.get(groupPosition).getGoodsList().get(childPosition).getGoods_verify()!=10) {
								//如果不是失效的商品 相应的商品 可以点击进入详情
								Intent intent = new Intent();
								intent.putExtra("good_id", mShopingCarList.get(groupPosition).getGoodsList().get(childPosition).getGoods_id());
								intent.putExtra("from", 9);
								intent.setClass(mActivity, GoodsDetailActivity.class);
								startActivity(intent);
							}
						}
					}
				}
			});

			// The gift rows are rebuilt on every bind, because recycled views may hold another
			// entry's gifts. The first gift line carries the label; later lines are indented with
			// spaces. Each gift row's view id is set to its gift goods id parsed as an integer, so
			// that id must be numeric text.
			if(goodsBean.getGift().size()>0){
				holder.order_gift_layout.removeAllViews();
				holder.order_gift_layout.setVisibility(View.VISIBLE);
				LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
				for(int i=0;i<goodsBean.getGift().size();i++){
					giftView = inflater.inflate(R.layout.shopcar_good_gift, null, true);
					TextView tvName=(TextView) giftView.findViewById(R.id.order_gift_name_tv);
					TextView tvCounT=(TextView) giftView.findViewById(R.id.order_gift_count_tv);
					if(i==0){
						tvName.setText("赠品："+goodsBean.getGift().get(i).getGift_goodsname());
					}else{
						tvName.setText("           "+goodsBean.getGift().get(i).getGift_goodsname());
					}
					tvCounT.setText("x"+goodsBean.getGift().get(i).getGift_amount());
					giftView.setId(Integer.parseInt(goodsBean.getGift().get(i).getGift_goodsid()));
					holder.order_gift_layout.addView(giftView);
				}
				// The listener is attached after the loop, so it goes on giftView, the last gift
				// row inflated. It opens the gift whose id string equals the clicked view's id,
				// with from 12.
				giftView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						for(int i=0;i<goodsBean.getGift().size();i++){
							if(String.valueOf(view.getId()).equals(goodsBean.getGift().get(i).getGift_goodsid())){
								Intent intent = new Intent();
								intent.setClass(mActivity, GoodsDetailActivity.class);
								intent.putExtra("good_id", goodsBean.getGift().get(i).getGift_goodsid());
								intent.putExtra("from", 12);
								startActivity(intent);
							}
						}
					}
				});
			}else{
				holder.order_gift_layout.setVisibility(View.GONE);
			}



			//商品的状态    是否有下架的商品--当为下架 显示下架图标 反之有的话 显示字符 有可能是商品的数量状态不对  --显示商品数量 明细 
			if (goodsBean.getGid()==0||(goodsBean.getGoods_state()==0||goodsBean.getGoods_state()==10) || (goodsBean.getGoods_verify()==0||goodsBean.getGoods_verify()==10)) {
				holder.good_checkbox.setButtonDrawable(R.drawable.check_no_stack);
				holder.iv_rub.setImageResource(R.drawable.invalid);//失效商品图片设置
				holder.btn_plu.setVisibility(View.GONE);
				holder.tv_textnum.setVisibility(View.GONE);
				holder.btn_add.setVisibility(View.GONE);
				holder.btn_delete.setVisibility(View.VISIBLE);
				holder.iv_rub.setVisibility(View.VISIBLE);
			}else{
				if (goodsBean.getGoods_storage()<=0) {
					//当前此商品应该不是可以选择的 所以禁止该选项
					holder.good_checkbox.setButtonDrawable(R.drawable.check_no_stack);
					//设置为下架图片
					holder.iv_rub.setImageResource(R.drawable.rub_over);
					holder.btn_plu.setVisibility(View.GONE);
					holder.tv_textnum.setVisibility(View.GONE);
					holder.btn_add.setVisibility(View.GONE);
					holder.btn_delete.setVisibility(View.VISIBLE);
					holder.iv_rub.setVisibility(View.VISIBLE);
				}else{
					holder.good_checkbox.setButtonDrawable(R.drawable.shopcar_check_box);
					//当前数量图标不显示
					holder.iv_rub.setVisibility(View.GONE);
					holder.tv_textnum.setVisibility(View.VISIBLE);
					holder.btn_add.setVisibility(View.VISIBLE);
					holder.btn_plu.setVisibility(View.VISIBLE);
					holder.btn_delete.setVisibility(View.GONE);
				}
			}

			//以购物车id作为Tag
			holder.good_checkbox.setTag(goodsBean.getCart_id());
			//点击商品的复选框事件
			holder.good_checkbox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//判断商品状态
					if (goodsBean.getGoods_storage()<=0||goodsBean.getGid()==0||(goodsBean.getGoods_state()==0||goodsBean.getGoods_state()==10)||(goodsBean.getGoods_verify()==0||goodsBean.getGoods_verify()==10)) {
						//为下架或已失效的商品
						return;
					}
					//获取点击后的选中状态
					boolean goodsDrawable = ((CheckBox)v).isChecked();

					//设置商品复选框的状态
					holder.good_checkbox.setChecked(goodsDrawable);

					//Tag中存储的购物车id
					int goodPosition =  Integer.parseInt(v.getTag().toString());
					//判断商品的复选框的状态  设置商品复选框 和商店下的所有商品的复选框状态
					//如果此时的状态为真
					if ( goodsDrawable) {
						isGoodCheckMap.put(goodPosition, goodsDrawable);//添加到map集合中
						//判断当前店铺下的复选框状态 和底部全选框的状态
						int count = 0;
						int goodscount = 0;
						for (int i = 0; i < shopBean.getGoodsList().size(); i++) {
							if (isGoodCheckMap.containsKey(shopBean.getGoodsList().get(i).getCart_id())) {
								goodscount++;
							}
							if (shopBean.getGoodsList().get(i).getGoods_storage()<=0||shopBean.getGoodsList().get(i).getGid()==0||(shopBean.getGoodsList().get(i).getGoods_state()==0||shopBean.getGoodsList().get(i).getGoods_state()==10)||(shopBean.getGoodsList().get(i).getGoods_verify()==0||shopBean.getGoodsList().get(i).getGoods_verify()==10)) {
								//为下架或已失效的商品
								count++;//记录失效商品数量
							}
						}
						//店铺内有效商品全部选中时 店铺也选中
						if (shopBean.getGoodsList().size()-count==goodscount) {
							isShopCheckMap.put(groupPosition, goodsDrawable);
						}
						mExpendableAdapter.setIsShopCheckMap(isShopCheckMap);
						mExpendableAdapter.setIsGoodCheckMap(isGoodCheckMap);
						mExpendableAdapter.notifyDataSetChanged();
					} else {//当前此时复选框的状态为否
						isGoodCheckMap.remove(goodPosition);//移除商品复选框的状态
						if (isShopCheckMap.containsKey(groupPosition)) {
							isShopCheckMap.remove(groupPosition);
						}
						//更新界面中所有的控件状态
						mExpendableAdapter.setIsShopCheckMap(isShopCheckMap);
						mExpendableAdapter.setIsGoodCheckMap(isGoodCheckMap);
						mExpendableAdapter.notifyDataSetChanged();

					}
					//点击之后查询查询对应的状态---如果全选底部被选中 
					if (getBottomAllCheckState()) {
						//全部选择按钮 
						Drawable drawable = getResources().getDrawable(R.drawable.check_select);
						mallCheckbutton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
						mallCheckbutton.setText("true");
					}else{
						Drawable drawable = getResources().getDrawable(R.drawable.check_no_select);
						mallCheckbutton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
						mallCheckbutton.setText("false");
					}
					refreshSumNumAndSumMonery();
				}
			});

			//适配器初始化的时候 判断是否被选中
			if (isGoodCheckMap!=null&&isGoodCheckMap.containsKey(goodsBean.getCart_id())) {
				//判断此时的map是否被存储
				holder.good_checkbox.setChecked(isGoodCheckMap.get(goodsBean.getCart_id()));
			}else{
				holder.good_checkbox.setChecked(false);
			}

			//判断当前的ListGroup下面就一个展示处理
			double[] shopdata = getoneShopData(childlist.get(groupPosition), shopBean, groupPosition);
			if (grouplist.get(groupPosition).getGoodsList().size()==1) {
				//当只有一个List时 合计的相关布局就设置可见
				holder.rl_sum.setVisibility(View.VISIBLE);
				//总税金
				holder.tv_sum_cates.setText("总税金："+"¥"+PriceCalculationTool.priceFormat(shopdata[0]));
				//判断邮费状况
				if (shopBean.getStore_free_price()!=0&&shopBean.getFreight()>0) {
					if (shopdata[4]>=shopBean.getStore_free_price()) {
						//邮费为0 免邮
						holder.tv_EMS.setText("运费："+"¥0.00(满"+shopBean.getStore_free_price()+"免运费)");
					}else{
						holder.tv_EMS.setText("运费："+"¥"+PriceCalculationTool.priceFormat(shopBean.getFreight())+"(满"+shopBean.getStore_free_price()+"免运费)");
					}
				}else{
					//都没有起步价 或 不免邮费 正常显示
					holder.tv_EMS.setText("运费："+"¥"+PriceCalculationTool.priceFormat(shopBean.getFreight()));
				}
				//获取总消费金额
				holder.tv_sum_monery.setText("合计："+"¥"+PriceCalculationTool.priceFormat(shopdata[3]));
			}else{
				//当这个商店内子商品的数量大于一个的时候 再根据item的position来判断 最后一个显示合计相关布局 反之不显示 
				if (childPosition==grouplist.get(groupPosition).getGoodsList().size()-1) {
					holder.rl_sum.setVisibility(View.VISIBLE);
					//总税金
					holder.tv_sum_cates.setText("总税金："+"¥"+PriceCalculationTool.priceFormat(shopdata[0]));
					//判断邮费状况
					if (shopBean.getStore_free_price()!=0&&shopBean.getFreight()>0) {
						if (shopdata[4]>=shopBean.getStore_free_price()) {
							//邮费为0 免邮
							holder.tv_EMS.setText("运费："+"¥0.00(满"+shopBean.getStore_free_price()+"免运费)");
						}else{
							holder.tv_EMS.setText("运费："+"¥"+PriceCalculationTool.priceFormat(shopBean.getFreight())+"(满"+shopBean.getStore_free_price()+"免运费)");
						}
					}else{
						//都没有起步价 或 不免邮费 正常显示
						holder.tv_EMS.setText("运费："+"¥"+PriceCalculationTool.priceFormat(shopBean.getFreight()));
					}
					//获取总消费金额
					holder.tv_sum_monery.setText("合计："+"¥"+PriceCalculationTool.priceFormat(shopdata[3]));
				}else{
					holder.rl_sum.setVisibility(View.GONE);
				}
			}
			//获取商品数量 
			holder.tv_textnum.setText(""+ goodsBean.getGoods_num());
			String textnum = holder.tv_textnum.getText().toString();
			if (!TextUtils.isEmpty(textnum)) {
				if(Integer.parseInt(textnum)==1){
					holder.btn_plu.setBackgroundResource(R.drawable.delete1);
				}
				else{
					holder.btn_plu.setBackgroundResource(R.drawable.plus);
				}
			}

			//显示税率	-判断是否有税率	

			if (goodsBean.getIs_mode().equals("2") || goodsBean.getIs_mode().equals("1")) {
				//跨境或保税商品显示税率
				holder.cate_rl.setVisibility(View.VISIBLE);
				holder.tv_cates.setVisibility(View.VISIBLE);
				holder.tv_cates_monery.setVisibility(View.VISIBLE);
				holder.tv_sum_cates.setVisibility(View.VISIBLE);
				double tax_rate = goodsBean.getTax_rate();
				System.out.println("购物车的税率=="+tax_rate);
				holder.tv_cates.setText("税率："+ PriceCalculationTool.priceFormat(goodsBean.getTax_rate()*100.0)+"%");

				//单件税金
				if (!TextUtils.isEmpty(goodsBean.getGoods_tax())&&!goodsBean.getGoods_tax().equals("null")) {
					holder.tv_cates_monery.setText("单件税金："+"¥"+PriceCalculationTool.priceFormat(Double.parseDouble(goodsBean.getGoods_tax())));
				}else {
					holder.tv_cates_monery.setText("单件税金：" + "¥0.00");
				}
			}else{
				//非跨境商品
				holder.cate_rl.setVisibility(View.GONE);
				holder.tv_cates.setVisibility(View.GONE);
				holder.tv_cates_monery.setVisibility(View.GONE);
				holder.tv_sum_cates.setVisibility(View.GONE);

			}
			//显示产品图片
			String url = Contants.GOODS_IMAGE + Tool.getImageData(goodsBean.getGoods_image())+"/" + goodsBean.getGoods_image();
			url = Tool.formatImageurl(url);
			Picasso.with(mActivity).load(url)
			.placeholder(R.drawable.goods_default)
			.error(R.drawable.goods_default)
			.into(holder.imageview);
			//设置商品类型标签
			if (goodsBean.getIs_mode().equals("2")) {
				holder.iv_tag.setVisibility(View.VISIBLE);
				holder.iv_tag.setImageResource(R.drawable.cross_tag2);
			}else if(goodsBean.getIs_mode().equals("1")){
				holder.iv_tag.setVisibility(View.VISIBLE);
				holder.iv_tag.setImageResource(R.drawable.bonded1);
			}else{
				holder.iv_tag.setVisibility(View.GONE);
			}
			
			//设置名字
			holder.tv_good_name.setText(goodsBean.getGoods_name());
			//判断显示的是否是活动商品---显示活动的价格 ---如果有的话
			holder.tv_monery_delete.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(goodsBean.getGroupbuyInfo().getGroupbuy_id())){
				//拼团
				Double GROUPBUY_PRICE =  goodsBean.getGroupbuyInfo().getGroupbuy_price();
				holder.tv_monery.setText("¥"+PriceCalculationTool.priceFormat(GROUPBUY_PRICE));
				holder.tv_monery_delete.setText("¥"+ PriceCalculationTool.priceFormat(goodsBean.getGroupbuyInfo().getGoods_price()));
				//设置中划线 --写在设置数值后面
				holder.tv_monery_delete.setPaintFlags(holder.tv_monery_delete.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
			}else if(goodsBean.getXianshiInfo()!=null&&TextUtils.isEmpty(goodsBean.getGroupbuyInfo().getGroupbuy_id())){
				//限时
				if (!TextUtils.isEmpty(goodsBean.getXianshiInfo().getXianshi_id())&&!goodsBean.getXianshiInfo().getXianshi_id().equals("null")) {
					//限时的id存在
					if(goodsBean.getGoods_num()>=Integer.parseInt(goodsBean.getXianshiInfo().getLower_limit())){
						//起步以上 可以设置限时 
						Double XIANSHI_PRICE = goodsBean.getXianshiInfo().getXianshi_price();
						holder.tv_monery.setText("¥"+PriceCalculationTool.priceFormat(XIANSHI_PRICE));
						holder.tv_monery_delete.setText("¥"+ PriceCalculationTool.priceFormat(goodsBean.getXianshiInfo().getGoods_price()));
						//设置中划线 --写在设置数值后面
						holder.tv_monery_delete.setPaintFlags(holder.tv_monery_delete.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
					}else{
						//未达到起购数量 显示商品原价
						Double GOODS_PRICE = goodsBean.getGoods_price();
						holder.tv_monery.setText("¥"+PriceCalculationTool.priceFormat(GOODS_PRICE));
						//如果等于0 没有市场价就不显示
						if (goodsBean.getGoods_marketprice()==0.0) {
							holder.tv_monery_delete.setVisibility(View.GONE);
						}else{
							//有市场价 则显示 中划线
							holder.tv_monery_delete.setText("¥"+ PriceCalculationTool.priceFormat(goodsBean.getGoods_marketprice()));
							//设置中划线 --写在设置数值后面
							holder.tv_monery_delete.setPaintFlags(holder.tv_monery_delete.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
						}
					}
				}else{
					//限时的id不存在 正常显示
					Double GOODS_PRICE = goodsBean.getGoods_price();
					holder.tv_monery.setText("¥"+PriceCalculationTool.priceFormat(GOODS_PRICE));
					if (goodsBean.getGoods_marketprice()==0.0) {
						holder.tv_monery_delete.setVisibility(View.GONE);
					}else{
						//有市场价 则显示 中划线
						holder.tv_monery_delete.setText("¥"+ PriceCalculationTool.priceFormat(goodsBean.getGoods_marketprice()));
						//设置中划线 --写在设置数值后面
						holder.tv_monery_delete.setPaintFlags(holder.tv_monery_delete.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
					}
				}
			}else{
				//非限时 显示商品价格
				Double GOODS_PRICE = goodsBean.getGoods_price();
				holder.tv_monery.setText("¥"+PriceCalculationTool.priceFormat(GOODS_PRICE));
				if (goodsBean.getGoods_marketprice()==0.0) {
					holder.tv_monery_delete.setVisibility(View.GONE);
				}else{
					//有市场价 则显示 中划线
					holder.tv_monery_delete.setText("¥"+ PriceCalculationTool.priceFormat(goodsBean.getGoods_marketprice()));
					//设置中划线 --写在设置数值后面
					holder.tv_monery_delete.setPaintFlags(holder.tv_monery_delete.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
				}
			}

			// The strike flag is ORed into the existing paint flags, so applying it again on every
			// bind leaves it set.
			holder.tv_monery_delete.setPaintFlags(holder.tv_monery_delete.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
			//点击删除按钮 
			holder.btn_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					delDialog=new DelectDialog(mActivity, R.style.MyDialog,goodsBean.getCart_id()+"", "确定要删除该商品吗？");
					delDialog.show();
					delDialog.getWindow().setLayout(-1, -2);
				}
			});
			// At quantity 1 or less, minus opens the delete dialog. Otherwise it sends quantity
			// minus one, unless a non-zero group-buy upper_limit is still exceeded. Going below
			// the limited-time lower_limit only warns, and the request is still sent.
			holder.btn_plu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//减法
					String numstr = holder.tv_textnum.getText().toString();
					if (!TextUtils.isEmpty(numstr)) {
						int cacu = Integer.parseInt(numstr);
						if (cacu<=1 ) {
							delDialog=new DelectDialog(mActivity, R.style.MyDialog,goodsBean.getCart_id()+"", "确定要删除该商品吗？");
							delDialog.show();
							delDialog.getWindow().setLayout(-1, -2);
						}else{
							cacu = cacu-1;								
							if(!TextUtils.isEmpty(goodsBean.getGroupbuyInfo().getGroupbuy_id())){
								if(cacu>goodsBean.getGroupbuyInfo().getUpper_limit()&&goodsBean.getGroupbuyInfo().getUpper_limit()!=0){
									Toast.makeText(mActivity, "最多购买"+goodsBean.getGroupbuyInfo().getUpper_limit()+"件", Toast.LENGTH_SHORT).show();
									return;
								}
							}else if(goodsBean.getXianshiInfo()!=null&&goodsBean.getXianshiInfo().getLower_limit()!=null&&TextUtils.isEmpty(goodsBean.getGroupbuyInfo().getGroupbuy_id())){
								if (cacu<Integer.parseInt(goodsBean.getXianshiInfo().getLower_limit())) {
									Toast.makeText(mActivity, "低于"+goodsBean.getXianshiInfo().getLower_limit()+"件没有折扣", Toast.LENGTH_SHORT).show();
								}
							}
							updatenumData(cacu, goodsBean.getCart_id(), goodsBean.getGoods_id());
						}
					}
				}
			});

			// Plus checks stock first, then the 200 cap, then a non-zero group-buy upper_limit.
			// For example, stock 3 at quantity 3 tries 4, which is above 3, so a toast appears and
			// no request is sent.
			holder.btn_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//加法
					String numstr = holder.tv_textnum.getText().toString();
					if (!TextUtils.isEmpty(numstr)) {
						int cacu = Integer.parseInt(numstr);
						cacu = cacu + 1;
						if (cacu>goodsBean.getGoods_storage() ) {
							Toast.makeText(mActivity, "编辑的商品数量不能大于商品的库存", Toast.LENGTH_SHORT).show();
							return;
						}else  if(cacu>200){
							Toast.makeText(mActivity, "编辑的商品数量不能大于200", Toast.LENGTH_SHORT).show();
							return;
						}else{
							if(!TextUtils.isEmpty(goodsBean.getGroupbuyInfo().getGroupbuy_id())){
								if(cacu>goodsBean.getGroupbuyInfo().getUpper_limit()&&goodsBean.getGroupbuyInfo().getUpper_limit()!=0){
									Toast.makeText(mActivity, "最多购买"+goodsBean.getGroupbuyInfo().getUpper_limit()+"件", Toast.LENGTH_SHORT).show();
									return;
								}
							}else if(goodsBean.getXianshiInfo()!=null&&goodsBean.getXianshiInfo().getLower_limit()!=null&&TextUtils.isEmpty(goodsBean.getGroupbuyInfo().getGroupbuy_id())){
								if (cacu<Integer.parseInt(goodsBean.getXianshiInfo().getLower_limit())) {
									Toast.makeText(mActivity, "低于"+goodsBean.getXianshiInfo().getLower_limit()+"件没有折扣", Toast.LENGTH_SHORT).show();
								}
							}
							updatenumData(cacu, goodsBean.getCart_id(), goodsBean.getGoods_id());
						}
					}
				}
			});

			//点击商品数量购买 --将要买的数量编辑上去需要判断上限
			holder.tv_textnum.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showRechargeWindow(v,goodsBean.getCart_id(),goodsBean.getGoods_id(),goodsBean.getGoods_storage(),goodsBean);
				}
			});
			if(!hashMap.containsKey(childPosition)){
				hashMap.put(childPosition, convertView);
			}
			return convertView;
		}

		/**
		 * Returning true lets taps on child rows reach the list's child click listener.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		/**
		 * One holder class is shared by header and entry rows; each row type fills only its own
		 * fields and leaves the rest null.
		 */
		class ViewHolder {//父布局的
			TextView shoptextView;//商店
			CheckBox shop_checkbox;//店铺的复选框
			Button button;
			ImageView imageView;
			ImageView imageview;
			//以下控件为子布局的
			ImageView iv_ziying;//是否是自营的图标
			ImageView iv_tag;//商品类型标签
			RelativeLayout cate_rl;   //额外关税
			CheckBox good_checkbox;//商品的复选框
			TextView tv_good_name;//商品名字
			TextView tv_cates;//税率
			TextView tv_monery;//
			TextView tv_monery_delete;//中划线金额
			TextView tv_cates_monery;//关税价格
			ImageView iv_rub;	//取代数量 
			ImageView iv_member_center;//vip 
			Button btn_delete;	//删除商品
			Button btn_plu; //减少数量
			TextView tv_textnum;//商品数量
			Button btn_add;//增加数量
			RelativeLayout rl_sum; //合计相关的布局 每个店铺只在最后一个商品下显示
			TextView tv_EMS;//运费
			TextView tv_sum_cates;//总关税
			TextView tv_sum_monery;//总消费金额
			LinearLayout order_gift_layout;//展示赠品的布局
			LinearLayout groupLinearlayout;
			LinearLayout ll_child_item;
		}
	}

	class EditNumDialog extends Dialog{
		
		    Context context;
		 
		    public EditNumDialog(Context context) {
		        super(context);
		        this.context = context;
		    }
		 
		    public EditNumDialog(Context context, int theme) {
		        super(context, theme);
		        this.context = context;
		    }
		 
		    @Override
		    protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		 
		        setContentView(R.layout.dialog_edit_num_shopcar);
				Button cancel_button = (Button) findViewById(R.id.cancel_button);
				Button sure_button = (Button) findViewById(R.id.sure_button);
		 
		        cancel_button.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                delDialog.dismiss();
		            }
		        });
				sure_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delDialog.dismiss();
					}
				});
		    }
	

	}

	/**
	 * Confirmation dialog for deleting the cart ids in carId, which may be one id or a
	 * comma-separated list. Every caller assigns the new instance to delDialog before showing it,
	 * so the buttons' delDialog.dismiss() closes this same dialog.
	 */
	class DelectDialog extends Dialog {

		Context context;
		TextView content_textview;
		String carId;
		String content;
		public DelectDialog(Context context) {
			super(context);
			this.context = context;
		}

		public DelectDialog(Context context, int theme,String carId,String content) {
			super(context, theme);
			this.context = context;
			this.carId=carId;
			this.content=content;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_delect_one_shopcar);
			content_textview=(TextView) findViewById(R.id.content_textview);
			// content is the prompt chosen by the caller: single item, several items or clear
			// cart.
			content_textview.setText(content);
			Button cancel_button = (Button) findViewById(R.id.cancel_button);
			Button sure_button = (Button) findViewById(R.id.sure_button);

			cancel_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delDialog.dismiss();
				}
			});
			sure_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delete is started before the dialog closes. Its result arrives later
					// through deljobCallback, and on success the cart is reloaded.
					delData(carId);
					delDialog.dismiss();
				}
			});
		}


	}

	//点击返回按钮时
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends REFRESH_SHOPCAR and exits, the same as the title-bar back button; the key
		// event is still passed to super.onKeyDown afterwards.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			sendBroadcast(new Intent().setAction("REFRESH_SHOPCAR"));
			exitActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}

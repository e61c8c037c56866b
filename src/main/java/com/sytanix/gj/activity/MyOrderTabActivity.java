/*
 * Shows one tab of the signed-in member's orders as an always-expanded list, where each group is
 * an order with its store and each child is one goods line of that order. getData posts the
 * current tab code (mFom) and page number. setOrderData then appends the returned orders to mList
 * and mChidList, updates the order-count badges on the parent MyOrderActivity and rebinds
 * MyListAdapter. Row buttons pick their action from the label getChildView gave them: paying goes
 * through a payment-type popup to Alipay or WeChat, while cancel, confirm-receipt and delete go
 * through dialogs that post a request and reload on success. Pull gestures, two broadcasts, sticky
 * EventBus events and handleActivityResult all reload from page 1, and a request counter lets only
 * the newest list response take effect.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sytanix.gj.R;
import com.sytanix.gj.alipay.PayResult;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.DataMyOrderBean;
import com.sytanix.gj.bean.DataMyOrderBean2;
import com.sytanix.gj.bean.MessageEventBean;
import com.sytanix.gj.bean.MyOrderGoodBean;
import com.sytanix.gj.bean.MyOrderShopBean;
import com.sytanix.gj.bean.OrderBean;
import com.sytanix.gj.bean.PayTypeBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.PayTypePopupWindow;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.sytanix.gj.widget.PullToRefreshLayout.OnRefreshListener;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs embedded in MyOrderActivity: setOrderData casts getParent() to that type, and the detail,
 * refund and review screens are started through getParent().startActivityForResult, so their
 * results go to the parent rather than to this activity. The inherited show and cancle calls
 * bracket most requests: show before sending, and cancle once the request completes, fails or is
 * skipped for lack of network.
 */
public class MyOrderTabActivity extends BaseActicity implements OnClickListener {
    /* 微信支付 */
    private IWXAPI api;
    public boolean isCreate;
    /* 取消订单弹出框 */
    private CancelRechangeDialog mCancelOrderDialog = null;
    /* 确认收货弹出框 */
    private SureRechangeDialog sureRechangeDialog = null;
    /* 删除订单弹出框 */
    private DeleteRechangeDialog deleteRechangeDialog = null;
    /* 当前activity */
    private Activity mActivity;
    /* 列表 */
    ExpandableListView mexpandableListView;
    /* expandableList数据 */
    private MyListAdapter mExpendableAdapter;
    /* 刷新控件 */
    private PullToRefreshLayout mPullToRefreshLayout;
    /* 当前页码 */
    private int mPageNo = 1;
    /* 每页条数 */
    private int mPageSize = 10;
    /* 列表数据 */
    private ArrayList<MyOrderShopBean> mList = new ArrayList<MyOrderShopBean>();
    /* 二级list数据 */
    private ArrayList<ArrayList<MyOrderGoodBean>> mChidList = new ArrayList<ArrayList<MyOrderGoodBean>>();
    /* 总页数 */
    private double mSumPage;
    /* type */
    private int mpayType;
    /* popWindow */
    private PayTypePopupWindow popupWindowPayType;
    /* 暂无数据 */
    private TextView mNoData;
    /* bean */
    private DataMyOrderBean mBean;
    /* 点击页码 */
    private int mFom = 1;
    /* 状态 */
    private int stateLoad;
    /* 请求序号 */
    private int mRequestSeq;
    /* 接收bean */
    private DataMyOrderBean2 dataMyOrderBean2;
    /* 广播 */
    private MyBroadcastReciver receiver;

    /**
     * Payment types offered in the popup. The list is re-read from Tool.getPayType on every tap of
     * the pay button, and its size decides whether the popup opens at all.
     */
    private ArrayList<PayTypeBean> payTypeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up listeners and the SDK handle but does not load the list itself; the first load
        // comes from invisibleOnScreen, a pull gesture, a broadcast or an EventBus event. Because
        // the subscriber is sticky, registering here delivers the most recent MessageEventBean
        // already posted, which triggers refreshData at once.
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_tabs);
        mActivity = MyOrderTabActivity.this;
        // Both actions reach the same receiver instance, each through its own registration, and
        // the single unregisterReceiver call in onDestroy removes both.
        registerBroadcast("pay_success_weixin");
        registerBroadcast("REFRESH");
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // registration from failing.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // The WeChat API handle is created and registered with the app id here, before goWxPay can
        // call sendReq on it.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        // Tab code read by getData and by both row renderers. Values 1 to 5 select the order
        // filter, status text and button set. A missing extra yields 0, which sends no orderState
        // and sets no status text or buttons.
        mFom = getIntent().getIntExtra("from", 0);
        Log.d("测试跳转来源1==", mFom + "");
        mNoData = (TextView) findViewById(R.id.no_data);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // MyListener handles both the pull-down refresh and the pull-up load-more, recording which
        // one is running in stateLoad.
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        mexpandableListView = (ExpandableListView) findViewById(R.id.expandable_listview);
        // Removing the group indicator hides the expand arrow. setOrderData expands every group
        // and consumes group clicks, so orders stay open.
        mexpandableListView.setGroupIndicator(null);
        /*** 子项点击 ***/
        mexpandableListView.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                // Reads the order from mList and the goods line from mChidList, which setOrderData
                // hands to the adapter as the same objects, so the reported positions index both.
                // Gift lines (goods type "5", drawn with the gift layout) open the goods page with
                // from 11. Other lines of an unpaid order (state 10) open the submit-done screen,
                // and lines of any other order open the order detail.
                if (mList.size() > 0) {
                    if (mList.get(groupPosition).getOrder_state() == 10) {
                        if (mChidList.get(groupPosition).get(childPosition).getGoods_type().equals("5")) {
                            Intent intent2 = new Intent();
                            intent2.setClass(mActivity, GoodsDetailActivity.class);
                            intent2.putExtra("good_id",
                                    mChidList.get(groupPosition).get(childPosition).getGoods_id() + "");
                            intent2.putExtra("from", 11);
                            startActivity(intent2);
                        } else {
                            // The submit-done screen takes a list of OrderBean, and here it holds
                            // exactly one, copied field by field from the tapped order. goodsNum
                            // is the number of goods lines, not the sum of their quantities: two
                            // lines with quantities 3 and 1 give 2.
                            ArrayList<OrderBean> list = new ArrayList<OrderBean>();
                            OrderBean orderBean = new OrderBean();
                            orderBean.setOrder_id(mList.get(groupPosition).getOrder_id());
                            orderBean.setOrder_sn(mList.get(groupPosition).getOrder_sn());
                            orderBean.setStore_id(mList.get(groupPosition).getStore_id());
                            orderBean.setAdd_time(mList.get(groupPosition).getAdd_time());
                            orderBean.setStore_name(mList.get(groupPosition).getStore_name());
                            orderBean.setPayment_code(mList.get(groupPosition).getPayment_code());
                            // The full order_amount is copied, not the reduced total the summary
                            // row shows when pd_amount or rcb_amount apply.
                            orderBean.setOrder_amount(mList.get(groupPosition).getOrder_amount());
                            orderBean.setOrder_state(mList.get(groupPosition).getOrder_state());
                            orderBean.setGoodsNum(mList.get(groupPosition).getOrderGoods().size());
                            list.add(orderBean);
                            Intent intent = new Intent();
                            intent.putExtra("list", list);
                            intent.setClass(mActivity, ShopingCarSubmitOrderDoneActivity.class);
                            // Started through the parent with request code 1, so the result goes
                            // to MyOrderActivity, which hosts this tab.
                            getParent().startActivityForResult(intent, 1);
                        }
                    } else {
                        if (mChidList.get(groupPosition).get(childPosition).getGoods_type().equals("5")) {
                            Intent intent2 = new Intent();
                            intent2.setClass(mActivity, GoodsDetailActivity.class);
                            intent2.putExtra("good_id",
                                    mChidList.get(groupPosition).get(childPosition).getGoods_id() + "");
                            intent2.putExtra("from", 11);
                            startActivity(intent2);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("id", mList.get(groupPosition).getOrder_id());
                            intent.setClass(mActivity, MyOrderDetailActivity.class);
                            // Request code 2 tells a return from the order detail apart from the
                            // screens started with code 1.
                            getParent().startActivityForResult(intent, 2);
                        }
                    }
                }
                // Returning false leaves the click unmarked as handled, so the list's default
                // child-click processing still runs.
                return false;
            }

        });
        // Payment types are fetched only when nothing is stored under "pay_type". getPayTypeData
        // writes the raw response there on success, so after one successful fetch later creations
        // skip the request.
        if (TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "pay_type"))) {
            getPayTypeData();
        }
    }

    /**
     * Any MessageEventBean posted anywhere reloads page 1 of the current tab on the main thread.
     * The event's content is only logged and never inspected.
     */
    @Subscribe(sticky =true,threadMode = ThreadMode.MAIN)
    public void receiveEventBus(MessageEventBean usEvent){
        Log.i("测试刷新====",usEvent.toString());
        this.refreshData();
    }
    /**
     * Each call adds one registration on the application context whose filter holds just the given
     * action. The shared receiver object is created on the first call.
     */
    public void registerBroadcast(String filter) {
        // 所有类型共用同一个接收器，便于在onDestroy中一次注销
        if (receiver == null) {
            receiver = new MyBroadcastReciver();
        }
        IntentFilter mfilter = new IntentFilter();
        // 设置接收广播的类型
        mfilter.addAction(filter);
        // 将广播监听器绑定在Intent
        this.getApplicationContext().registerReceiver(receiver, mfilter);
    }

    /**
     * Both registered actions lead to the same reload of page 1, so a WeChat payment notice and a
     * plain refresh request are handled identically.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {// 广播接收器
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("pay_success_weixin")) {// 微信支付成功
                refreshData();
            } else if (action.equals("REFRESH")) {
                refreshData();
            }
        }
    }

    /**
     * 切换到指定标签并重新加载数据
     */
    public void invisibleOnScreen(int i) {
        // Switches to tab i and reloads its first page behind a progress message. The lists are
        // replaced rather than cleared, so the adapter keeps showing the previous rows until
        // setOrderData hands it the new ones. stateLoad keeps the value the last pull gesture set,
        // so the callbacks call that gesture's finish method again.
        mFom = i;
        mList = new ArrayList<MyOrderShopBean>();
        mChidList = new ArrayList<ArrayList<MyOrderGoodBean>>();
        mPageNo = 1;
        // This show is paired with the cancle in getData's response, error and offline paths.
        show(mActivity, "努力加载中");
        Log.d("测试跳转来源2==", mFom + "");
        getData();
    }

    public void goneOnScreen() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 获取一订单总税金额
     */
    public double getoneShopTax(ArrayList<MyOrderGoodBean> orderGoods) {
        // Adds quantity × unit price × tax rate over every goods line of one order, with the rate
        // stored as a fraction. Lines (2, 50.0, 0.119) and (1, 30.0, 0.119) give 11.9 + 3.57 =
        // 15.47, and an empty list returns 0.0. getChildView shows this total on the order's
        // summary row.
        double sum = 0.0;
        for (int j = 0; j < orderGoods.size(); j++) {
            double shopNum = orderGoods.get(j).getGoods_num();
            double shopssPrice = orderGoods.get(j).getTax_rate();
            double goods_price = orderGoods.get(j).getGoods_price();
            double oneshopsum = shopNum * goods_price * shopssPrice;
            System.out.println("总税金额" + oneshopsum);
            sum = sum + oneshopsum;
        }
        return sum;
    }

    /**
     * 支付方式选择
     */
    private MyOrderShopBean mgroupbean;
    /**
     * Handles the two buttons of the payment popup. Both dismiss it, and only the confirm button
     * goes on to payData with the order stored in mgroupbean when the pay button was tapped.
     */
    private OnClickListener payclickListener = new OnClickListener() {

        public void onClick(View v) {
            if (v.getId() == R.id.cancel_button) {
                if (popupWindowPayType != null) {
                    popupWindowPayType.dismiss();
                }
            } else if (v.getId() == R.id.sure_button) {
                if (popupWindowPayType != null) {
                    popupWindowPayType.dismiss();
                }
                // mgroupbean holds the order whose pay button was tapped last, so the request is
                // for that order even if rows have been rebound since.
                payData(mgroupbean);
            }
        }
    };
    /**
     * Translates the checked radio button into mpayType: 0 for the Alipay option and 1 for the
     * WeChat option. payData reads it to choose the payment code it sends, and reads it again in
     * the response to choose goAliPay or goWxPay. Any other id leaves the value unchanged.
     */
    private OnCheckedChangeListener paycheckchangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.radiogroup_alipay) {
                // Marks the chosen option checked on the popup's own button field, keeping that
                // button in step with the group's selection.
                popupWindowPayType.radiogroupAlipay.setChecked(true);
                mpayType = 0;
            } else if (checkedId == R.id.radiogroup_wx) {
                popupWindowPayType.radiogroupWx.setChecked(true);
                mpayType = 1;
            }
        }
    };

    private void showPayTypeWindow(View parent) {
        // The choice is reset to 0 before every popup, so a payment defaults to Alipay unless the
        // user picks WeChat this time.
        mpayType = 0;
        // A new popup is built on each tap, with this activity's two listeners and the pay-type
        // list read just before.
        popupWindowPayType = new PayTypePopupWindow(mActivity, payclickListener, paycheckchangeListener, payTypeList);
        // Shown at the bottom centre of the window that contains the tapped button, with no
        // offset.
        popupWindowPayType.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 特殊文本处理
     */
    @SuppressLint("NewApi")
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            Drawable drawable;

            int id = Integer.parseInt(source);
            drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    /**
     * 列表适配器
     */
    class MyListAdapter extends BaseExpandableListAdapter {
        /**
         * Public so setOrderData can swap in the activity's new lists and then call
         * notifyDataSetChanged. childlist.get(i) has to hold the goods of grouplist.get(i), and
         * both lists must be the same length, since getChildrenCount indexes childlist with every
         * group position.
         */
        public ArrayList<MyOrderShopBean> grouplist;
        public ArrayList<ArrayList<MyOrderGoodBean>> childlist;
        private LayoutInflater mInflater;

        /**
         * The constructor keeps references to the two lists, so later additions to them appear
         * after notifyDataSetChanged without rebuilding the adapter.
         */
        public MyListAdapter(Context context, ArrayList<MyOrderShopBean> grouplist,
                             ArrayList<ArrayList<MyOrderGoodBean>> childlist) {
            mInflater = LayoutInflater.from(context);
            this.grouplist = grouplist;
            this.childlist = childlist;
        }

        /*** 重写ExpandableListAdapter中的各个方法 */
        public Object getChild(int groupPosition, int childPosition) {
            return childlist.get(groupPosition).get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions. With hasStableIds false, the list does not expect them to
            // survive data changes.
            return childPosition;
        }

        public int getChildrenCount(int groupPosition) {
            // The child count comes from childlist, while getChildView's summary logic counts the
            // group's own goods list. setOrderData fills childlist from those same goods lists, so
            // the two counts agree.
            return childlist.get(groupPosition).size();
        }

        public Object getGroup(int groupPosition) {
            return grouplist.get(groupPosition);
        }

        public int getGroupCount() {
            return grouplist.size();
        }

        public long getGroupId(int groupPosition) {
            // Group ids are positions too, so after a refresh the same id can name a different
            // order.
            return groupPosition;
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * One holder type serves both row kinds: group rows fill only the store fields, and child
         * rows fill only the goods and button fields. The list recycles group views only as groups
         * and child views only as children, so the getTag cast always meets a holder filled for
         * the same layout.
         */
        class ViewHolder {
            TextView tv_num_sum;
            ImageView iv_rub;
            TextView tv_sum;
            ImageView iv_tag;
            ImageView imageView;
            TextView shoptextView;
            TextView statetextView;
            TextView textView;
            TextView refund_button;
            TextView tv_num;
            TextView tv_price;
            ImageView imageview;
            TextView tv_good_name;
            TextView tv_cate;
            TextView tv_cate_monery;
            TextView tv_sum_monery;
            TextView tv_sum_cate_monery;
            TextView tv_EMS;
            TextView tv;
            TextView tv_button;
            TextView tv_button1;
            LinearLayout ly_sum;
            RelativeLayout grouprl;
            ImageView iv_ziying;

            LinearLayout order_good_layout;// 普通商品布局
            LinearLayout order_gift_layout;// 赠品布局
            TextView order_gift_name_tv;// 赠品名称
            TextView order_gift_count_tv;// 赠品数量
            TextView tv_spec;
        }

        /**
         * 重写 getGroupView 填充 各个列表项信息
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // 初始化商家布局
            View v;
            // Views are inflated once and then reached through the holder. Every property shown
            // must be set on each bind, because a recycled row keeps whatever the previous order
            // left in it.
            final ViewHolder holder;
            if (convertView == null) {
                v = LayoutInflater.from(mActivity).inflate(R.layout.item_order_shop, null);
                holder = new ViewHolder();
                holder.grouprl = (RelativeLayout) v.findViewById(R.id.grouprl);
                holder.shoptextView = (TextView) v.findViewById(R.id.tv_shop_name);
                holder.statetextView = (TextView) v.findViewById(R.id.tv_state);
                holder.imageView = (ImageView) v.findViewById(R.id.imageView);
                holder.iv_ziying = (ImageView) v.findViewById(R.id.iv_ziying);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            // Read from the adapter's own list rather than mList; after setOrderData both names
            // refer to the same list object.
            final MyOrderShopBean groupbean = grouplist.get(groupPosition);
            // An own-shop flag of 1 shows the badge image next to the store name, and any other
            // value hides it. Visibility is set in both branches because rows are recycled.
            int isOwnShop = groupbean.getIs_own_shop();
            System.out.println("是否为自营商品====" + isOwnShop);
            if (isOwnShop == 1) {
                System.out.println("是自营商品--");
                holder.shoptextView.setText(groupbean.getStore_name());
                holder.iv_ziying.setVisibility(View.VISIBLE);
            } else {
                System.out.println("不是自营商品--");
                holder.shoptextView.setText(groupbean.getStore_name());
                holder.iv_ziying.setVisibility(View.GONE);// 隐藏Imageview
            }
            Log.d("测试跳转来源3==", mFom + "");
            Log.d("测试订单状态==", groupbean.getOrder_state() + "");
            // Status text depends first on the tab. Tabs 1, 3 and 4 use fixed text, tab 2 reads
            // the refund fields, and tab 5 derives the text from order_state: for example, state
            // 40 with evaluation_state 0 shows "待评价", and 40 with any other evaluation shows
            // "交易成功". With a tab outside 1 to 5 the text is not set.
            if (mFom == 1) {
                holder.statetextView.setText("等待付款");
            } else if (mFom == 2) {
                // Order-level refund progress: an empty seller_state shows "等待卖家发货" and "1" shows
                // "退款中". "2" shows "退款中" only when refund_state1 is "2", and "退款已完成" otherwise.
                // "3" shows "退款失败", and any other value leaves the text as it was.
                if (TextUtils.isEmpty(groupbean.getSeller_state())) {
                    holder.statetextView.setText("等待卖家发货");
                } else {
                    if (groupbean.getSeller_state().equals("1")) {
                        holder.statetextView.setText("退款中");
                    } else if (groupbean.getSeller_state().equals("2")) {
                        if (groupbean.getRefund_state1().equals("2")) {
                            holder.statetextView.setText("退款中");
                        } else if (groupbean.getRefund_state1().equals("3")) {
                            holder.statetextView.setText("退款已完成");
                        } else {
                            holder.statetextView.setText("退款已完成");
                        }
                    } else if (groupbean.getSeller_state().equals("3")) {
                        holder.statetextView.setText("退款失败");
                    }
                }
                // Checked after the seller_state branch, so a locked order always reads "退款中"
                // whatever its refund fields say.
                if (groupbean.isLock_state())// 是否显示已锁定
                {
                    holder.statetextView.setText("退款中");
                }
            } else if (mFom == 3) {
                holder.statetextView.setText("卖家已发货");
            } else if (mFom == 4) {
                holder.statetextView.setText("待评价");
            } else if (mFom == 5) {
				/*
				 * evaluation_state //0(默认)未评价 1.用户评价2.店铺評價订单状态 0：已取消 10：待付款
				 * 20：已付款待发货 30：已发货待收货 40：已收货已完成
				 */
                if (groupbean.getOrder_state() == 0) {
                    holder.statetextView.setText("交易取消");
                } else if (groupbean.getOrder_state() == 10) {
                    holder.statetextView.setText("等待付款");
                } else if (groupbean.getOrder_state() == 20) {
                    // The same refund mapping as tab 2, applied to paid orders (state 20) in the
                    // all-orders tab.
                    if (TextUtils.isEmpty(groupbean.getSeller_state())) {
                        holder.statetextView.setText("等待卖家发货");
                    } else {
                        if (groupbean.getSeller_state().equals("1")) {
                            holder.statetextView.setText("退款中");
                        } else if (groupbean.getSeller_state().equals("2")) {
                            if (groupbean.getRefund_state1().equals("2")) {
                                holder.statetextView.setText("退款中");
                            } else if (groupbean.getRefund_state1().equals("3")) {
                                holder.statetextView.setText("退款已完成");
                            } else {
                                holder.statetextView.setText("退款已完成");
                            }
                        } else if (groupbean.getSeller_state().equals("3")) {
                            holder.statetextView.setText("退款失败");
                        }
                    }
                    if (groupbean.isLock_state())// 是否显示已锁定
                    {
                        holder.statetextView.setText("退款中");
                    }
                } else if (groupbean.getOrder_state() == 30) {
                    holder.statetextView.setText("卖家已发货");
                } else if (groupbean.getOrder_state() == 40) {
                    if (groupbean.getEvaluation_state() == 0) {
                        holder.statetextView.setText("待评价");
                    } else if (groupbean.getEvaluation_state() == 1) {
                        holder.statetextView.setText("交易成功");
                    } else if (groupbean.getEvaluation_state() == 2) {
                        holder.statetextView.setText("交易成功");
                    } else {
                        holder.statetextView.setText("交易成功");
                    }
                }
            }

            // A fresh listener is attached on every bind so that it captures this row's position.
            // It reads grouplist at click time and opens the store page with that order's
            // store_id.
            holder.grouprl.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (grouplist.size() > 0) {
                        if (grouplist.get(groupPosition) != null) {
                            Intent intent4 = new Intent();
                            intent4.setClass(mActivity, ShopActivity.class);
                            intent4.putExtra("id", grouplist.get(groupPosition).getStore_id());
                            startActivity(intent4);
                        }
                    }

                }
            });
            return v;
        }

        /**
         * Fills one goods line in this order: spec, quantity, tax, type tag, image and price, then
         * the action buttons chosen by tab and order state, then either the normal or the gift
         * layout, and finally the order summary on the order's last line. The listeners attached
         * at the end dispatch on each button's current label, so the labels set here must match
         * the strings compared there exactly.
         */
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            View v;
            final ViewHolder holder;
            if (convertView == null) {
                v = LayoutInflater.from(mActivity).inflate(R.layout.item_order_goods, null);
                holder = new ViewHolder();
                holder.order_good_layout = (LinearLayout) v.findViewById(R.id.order_good_layout);
                holder.order_gift_layout = (LinearLayout) v.findViewById(R.id.order_gift_layout);
                holder.order_gift_name_tv = (TextView) v.findViewById(R.id.order_gift_name_tv);
                holder.order_gift_count_tv = (TextView) v.findViewById(R.id.order_gift_count_tv);
                holder.imageview = (ImageView) v.findViewById(R.id.imageview);
                holder.iv_tag = (ImageView) v.findViewById(R.id.iv_tag);
                holder.iv_rub = (ImageView) v.findViewById(R.id.iv_rub);
                holder.tv_good_name = (TextView) v.findViewById(R.id.tv_good_name);
                holder.tv_spec = (TextView) v.findViewById(R.id.tv_spec);
                holder.tv_cate = (TextView) v.findViewById(R.id.tv_cate);

                holder.tv_cate_monery = (TextView) v.findViewById(R.id.tv_cate_monery);
                holder.tv_num = (TextView) v.findViewById(R.id.tv_num);
                holder.tv_price = (TextView) v.findViewById(R.id.tv_price);
                holder.refund_button = (TextView) v.findViewById(R.id.refund_button);// 退款按钮
                holder.ly_sum = (LinearLayout) v.findViewById(R.id.ly_sum);
                holder.tv_EMS = (TextView) v.findViewById(R.id.tv_EMS);
                holder.tv = (TextView) v.findViewById(R.id.tv);
                holder.tv_sum_cate_monery = (TextView) v.findViewById(R.id.tv_sum_cate_monery);
                holder.tv_sum_monery = (TextView) v.findViewById(R.id.tv_sum_monery);
                holder.tv_button = (TextView) v.findViewById(R.id.tv_button);
                holder.tv_button1 = (TextView) v.findViewById(R.id.tv_button1);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            final MyOrderShopBean groupbean = grouplist.get(groupPosition);// 父布局的数据
            final MyOrderGoodBean childBean = childlist.get(groupPosition).get(childPosition);// 子布局的数据
            // The whole order's tax is computed for every line but is only shown on the line that
            // carries the summary block.
            double getoneShopTax = getoneShopTax(groupbean.getOrderGoods());// 获取一订单总税金额
            // A spec holding the literal text "null" is treated like an empty one and clears the
            // label.
            if (!TextUtils.isEmpty(childBean.getGoods_spec()) && !childBean.getGoods_spec().equals("null")) {
                holder.tv_spec.setText("规格：" + childBean.getGoods_spec());
            } else {
                holder.tv_spec.setText("");
            }
            holder.tv_num.setText("x" + childBean.getGoods_num());// 数量
            holder.tv_cate_monery.setText("税金：" + PriceCalculationTool.priceFormat(childBean.getGoods_tax()));// 税费
            // The stored rate is a fraction and is turned into a percentage for display: 0.119
            // becomes 11.9, shown after priceFormat followed by "%".
            double newRate = childBean.getTax_rate() * 100;// 税率百分比
            System.out.println("我的订单中的新税率===" + newRate);
            holder.tv_cate.setText("税率：" + PriceCalculationTool.priceFormat(newRate) + "%");

            // Tax amount and rate are shown only for goods with is_mode 1 or 2, and those two
            // modes also get distinct tag images below. Any other mode hides both tax labels and
            // the tag.
            if (childBean.getIs_mode() == 2 || childBean.getIs_mode() == 1) {
                holder.tv_cate_monery.setVisibility(View.VISIBLE);// 显示单个商品中的税费
                holder.tv_cate.setVisibility(View.VISIBLE);// 显示单个商品中的税率
            } else {
                holder.tv_cate_monery.setVisibility(View.GONE);// 隐藏单个商品中的税费
                holder.tv_cate.setVisibility(View.GONE);// 隐藏单个商品中的税率
            }
            // 商品类型标签
            if (childBean.getIs_mode() == 2) {
                holder.iv_tag.setVisibility(View.VISIBLE);
                holder.iv_tag.setImageResource(R.drawable.cross_tag2);
            } else if (childBean.getIs_mode() == 1) {
                holder.iv_tag.setVisibility(View.VISIBLE);
                holder.iv_tag.setImageResource(R.drawable.bonded1);
            } else {
                holder.iv_tag.setVisibility(View.GONE);
            }
            // The order-level is_mode, not the line's, decides whether the summary shows the
            // total-tax and item lines.
            if (groupbean.getIs_mode() == 2 || groupbean.getIs_mode() == 1) {
                holder.tv_sum_cate_monery.setVisibility(View.VISIBLE);// 显示所有的总税费
                holder.tv.setVisibility(View.VISIBLE);// 显示所有的总几个商品的信息
            } else {
                holder.tv_sum_cate_monery.setVisibility(View.GONE);// 隐藏所有的总税费
                holder.tv.setVisibility(View.GONE);// 隐藏所有的总几个商品的信息
            }

            /* 加载图片 */
            if (!TextUtils.isEmpty(childBean.getGoods_image())) {
                // The image URL joins Contants.GOODS_IMAGE, the path part Tool.getImageData
                // returns for the file name, a slash and the file name, and then passes through
                // Tool.formatImageurl. Picasso shows goods_default both while loading and on
                // error.
                String url = Tool.formatImageurl(Contants.GOODS_IMAGE
                        + Tool.getImageData(childBean.getGoods_image()) + "/" + childBean.getGoods_image());
                Picasso.with(mActivity).load(url).placeholder(R.drawable.goods_default)
                        .error(R.drawable.goods_default).into(holder.imageview);
            }
            System.out.println("订单id=" + childBean.getOrder_id());
            final String is_fcode = childBean.getIs_fcode();
            System.out.println("待付款is_fcode=" + is_fcode);
            holder.tv_good_name.setText(childBean.getGoods_name());
            double pric1 = childBean.getGoods_price();// 单个商品地单价
            System.out.println("我的订单，商品价格==" + pric1);
            // The unit price is shown; the quantity appears separately as "x" plus the count.
            holder.tv_price.setText("¥" + PriceCalculationTool.priceFormat(childBean.getGoods_price()));

            // Tab 1 offers pay and cancel. The labels double as dispatch keys, so "立即付款" on
            // tv_button leads to the payment popup and "取消订单" on tv_button1 leads to the cancel
            // dialog.
            if (mFom == 1) {
                holder.tv_button.setText("立即付款");
                holder.tv_button1.setText("取消订单");
                holder.tv_button.setVisibility(View.VISIBLE);
                holder.tv_button1.setVisibility(View.VISIBLE);
                holder.tv_button.setBackgroundResource(R.drawable.login_bg);
                holder.tv_button.setTextColor(getResources().getColor(R.color.white));
                holder.refund_button.setVisibility(View.GONE);// 隐藏退款按钮
            } else if (mFom == 2) {
                // Tab 2 works at order level. With no refund yet, the single button offers "申请退款".
                // Refunds with seller_state "1" or "2" hide both buttons, and a failed refund
                // ("3") offers to apply again.
                if (TextUtils.isEmpty(groupbean.getSeller_state())) {// 等待卖家发货
                    holder.tv_button.setText("申请退款");
                    holder.tv_button.setVisibility(View.VISIBLE);
                    holder.tv_button1.setVisibility(View.GONE);
                    holder.tv_button.setBackgroundResource(R.drawable.gray_kuang);
                    holder.tv_button.setTextColor(getResources().getColor(R.color.text_color_light));
                } else {
                    if (groupbean.getSeller_state().equals("1")) {
                        holder.tv_button.setVisibility(View.GONE);
                        holder.tv_button1.setVisibility(View.GONE);
                    } else if (groupbean.getSeller_state().equals("2")) {
                        holder.tv_button.setVisibility(View.GONE);
                        holder.tv_button1.setVisibility(View.GONE);
                    } else if (groupbean.getSeller_state().equals("3")) {
                        // A failed refund gets the same gray outline as a first application, and
                        // both listeners treat the two labels alike, opening the order refund
                        // screen.
                        holder.tv_button.setText("退款失败再申请");
                        holder.tv_button.setVisibility(View.VISIBLE);
                        holder.tv_button1.setVisibility(View.GONE);
                        holder.tv_button.setBackgroundResource(R.drawable.gray_kuang);
                        holder.tv_button.setTextColor(getResources().getColor(R.color.text_color_light));
                    }
                }
                holder.refund_button.setVisibility(View.GONE);// 隐藏退款按钮
            } else if (mFom == 3) {
                // Tab 3 offers confirm receipt, and the secondary button is labelled for logistics
                // but hidden. Each goods line also shows its own return-and-refund button,
                // labelled from that line's seller_state and refund_state.
                holder.tv_button.setText("确认收货");
                holder.tv_button1.setText("查看物流");
                holder.tv_button.setVisibility(View.VISIBLE);
                holder.tv_button1.setVisibility(View.GONE);

                holder.refund_button.setVisibility(View.VISIBLE);
                // Line-level labels: an empty seller_state offers "申请退货退款", and "1" shows in
                // progress. "2" shows in progress when refund_state is "1" or "2", and completed
                // otherwise. "3" offers to apply again. Only the two offering labels are matched
                // by the refund listener, so in-progress and completed labels do nothing when
                // tapped.
                if (TextUtils.isEmpty(childBean.getSeller_state())) {// 未申请退货
                    holder.refund_button.setText("申请退货退款");
                    holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
                    holder.refund_button.setTextColor(getResources().getColor(R.color.text_color_light));
                } else {
                    if (childBean.getSeller_state().equals("1"))// 第一步
                    {
                        holder.refund_button.setText("退货退款中");
                        holder.refund_button.setBackgroundResource(R.drawable.transparent);
                    } else if (childBean.getSeller_state().equals("2"))// 最终结果
                    {
                        if ("2".equals(childBean.getRefund_state())) {
                            holder.refund_button.setText("退货退款中");
                            holder.refund_button.setBackgroundResource(R.drawable.transparent);
                        } else if ("1".equals(childBean.getRefund_state())) {
                            holder.refund_button.setText("退货退款中");
                            holder.refund_button.setBackgroundResource(R.drawable.transparent);
                        } else if (childBean.getRefund_state().equals("3")) {
                            holder.refund_button.setText("退货退款已完成");
                            holder.refund_button.setBackgroundResource(R.drawable.transparent);
                        } else {
                            holder.refund_button.setText("退货退款已完成");
                            holder.refund_button.setBackgroundResource(R.drawable.transparent);
                        }
                    } else if (childBean.getSeller_state().equals("3"))// 最终结果
                    {
                        holder.refund_button.setText("退货退款失败再申请");
                        holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
                        holder.refund_button.setTextColor(getResources().getColor(R.color.text_color_light));
                    }

                }
            } else if (mFom == 4) {
                // Tab 4 offers the review button. The refund button is hidden here, so the labels
                // set on it below are never visible and its listener cannot be reached.
                holder.tv_button.setText("立即评价");
                holder.tv_button1.setText("查看物流");
                holder.tv_button.setVisibility(View.VISIBLE);
                holder.tv_button1.setVisibility(View.GONE);
                holder.refund_button.setVisibility(View.GONE);// 隐藏退款按钮
                if (TextUtils.isEmpty(childBean.getSeller_state())) {// 未申请退货
                    holder.refund_button.setText("申请退货退款");
                    holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
                    holder.refund_button.setTextColor(getResources().getColor(R.color.text_color_light));
                } else {
                    if (childBean.getSeller_state().equals("1"))// 第一步
                    {
                        holder.refund_button.setText("退货退款中");
                        holder.refund_button.setBackgroundResource(R.drawable.transparent);
                    } else if (childBean.getSeller_state().equals("2"))// 最终结果
                    {
                        if ("2".equals(childBean.getRefund_state())) {
                            holder.refund_button.setText("退货退款中");
                            holder.refund_button.setBackgroundResource(R.drawable.transparent);
                        } else if ("1".equals(childBean.getRefund_state())) {
                            holder.refund_button.setText("退货退款中");
                            holder.refund_button.setBackgroundResource(R.drawable.transparent);
                        } else if ("3".equals(childBean.getRefund_state())) {
                            holder.refund_button.setText("退货退款已完成");
                            holder.refund_button.setBackgroundResource(R.drawable.transparent);
                        } else {
                            holder.refund_button.setText("退货退款已完成");
                            holder.refund_button.setBackgroundResource(R.drawable.transparent);
                        }
                    } else if (childBean.getSeller_state().equals("3"))// 最终结果
                    {
                        holder.refund_button.setText("退货退款失败再申请");
                        holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
                        holder.refund_button.setTextColor(getResources().getColor(R.color.text_color_light));
                    }

                }
            } else if (mFom == 5) {
                // Tab 5 repeats the other tabs' choices keyed by order_state: 0 offers delete, 10
                // matches tab 1, 20 matches tab 2 and 30 matches tab 3. State 40 offers review
                // while evaluation_state is 0, and delete otherwise.
                if (groupbean.getOrder_state() == 0) {
                    holder.tv_button.setText("删除订单");
                    holder.tv_button.setVisibility(View.VISIBLE);
                    holder.tv_button1.setVisibility(View.GONE);
                    // A cancelled order shows the per-line refund button only when that line has a
                    // refund record.
                    if (TextUtils.isEmpty(childBean.getSeller_state())) {
                        holder.refund_button.setVisibility(View.GONE);// 隐藏退款按钮
                    } else {
                        holder.refund_button.setVisibility(View.VISIBLE);
                        if (childBean.getSeller_state().equals("1"))// 第一步
                        {
                            holder.refund_button.setText("退货退款中");
                            holder.refund_button.setBackgroundResource(R.drawable.transparent);
                        } else if (childBean.getSeller_state().equals("2"))// 最终结果
                        {
                            if ("2".equals(childBean.getRefund_state())) {
                                holder.refund_button.setText("退货退款中");
                                holder.refund_button.setBackgroundResource(R.drawable.transparent);
                            } else if ("1".equals(childBean.getRefund_state())) {
                                holder.refund_button.setText("退货退款中");
                                holder.refund_button.setBackgroundResource(R.drawable.transparent);
                            } else if (childBean.getRefund_state().equals("3")) {
                                holder.refund_button.setText("退货退款已完成");
                                holder.refund_button.setBackgroundResource(R.drawable.transparent);
                            } else {
                                holder.refund_button.setText("退货退款已完成");
                                holder.refund_button.setBackgroundResource(R.drawable.transparent);
                            }
                        } else if (childBean.getSeller_state().equals("3"))// 最终结果
                        {
                            holder.refund_button.setText("退货退款失败再申请");
                            holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
                            holder.refund_button.setTextColor(getResources().getColor(R.color.text_color_light));
                        }

                    }

                } else if (groupbean.getOrder_state() == 10) {
                    holder.tv_button.setText("立即付款");
                    holder.tv_button1.setText("取消订单");
                    holder.tv_button.setVisibility(View.VISIBLE);
                    holder.tv_button1.setVisibility(View.VISIBLE);
                    holder.tv_button.setBackgroundResource(R.drawable.login_bg);
                    holder.tv_button.setTextColor(getResources().getColor(R.color.white));
                    holder.refund_button.setVisibility(View.GONE);// 隐藏退款按钮
                } else if (groupbean.getOrder_state() == 20) {
                    if (TextUtils.isEmpty(groupbean.getSeller_state())) {// 等待卖家发货
                        holder.tv_button.setText("申请退款");
                        holder.tv_button.setVisibility(View.VISIBLE);
                        holder.tv_button1.setVisibility(View.GONE);
                        holder.tv_button.setBackgroundResource(R.drawable.gray_kuang);
                        holder.tv_button.setTextColor(getResources().getColor(R.color.text_color_light));
                    } else {
                        if (groupbean.getSeller_state().equals("1")) {
                            holder.tv_button.setVisibility(View.GONE);
                            holder.tv_button1.setVisibility(View.GONE);
                        } else if (groupbean.getSeller_state().equals("2")) {
                            holder.tv_button.setVisibility(View.GONE);
                            holder.tv_button1.setVisibility(View.GONE);
                        } else if (groupbean.getSeller_state().equals("3")) {
                            holder.tv_button.setText("退款失败再申请");
                            holder.tv_button.setVisibility(View.VISIBLE);
                            holder.tv_button1.setVisibility(View.GONE);
                            holder.tv_button.setBackgroundResource(R.drawable.gray_kuang);
                            holder.tv_button.setTextColor(getResources().getColor(R.color.text_color_light));
                        }
                    }
                    holder.refund_button.setVisibility(View.GONE);// 隐藏退款按钮
                } else if (groupbean.getOrder_state() == 30) {
                    holder.tv_button.setText("确认收货");
                    holder.tv_button1.setText("查看物流");
                    holder.tv_button.setVisibility(View.VISIBLE);
                    holder.tv_button1.setVisibility(View.GONE);
                    holder.refund_button.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(childBean.getSeller_state())) {// 未申请退货
                        holder.refund_button.setText("申请退货退款");
                        holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
                        holder.refund_button.setTextColor(getResources().getColor(R.color.text_color_light));
                    } else {
                        if (childBean.getSeller_state().equals("1"))// 第一步
                        {
                            holder.refund_button.setText("退货退款中");
                            holder.refund_button.setBackgroundResource(R.drawable.transparent);
                        } else if (childBean.getSeller_state().equals("2"))// 最终结果
                        {
                            if ("2".equals(childBean.getRefund_state())) {
                                holder.refund_button.setText("退货退款中");
                                holder.refund_button.setBackgroundResource(R.drawable.transparent);
                            } else if ("1".equals(childBean.getRefund_state())) {
                                holder.refund_button.setText("退货退款中");
                                holder.refund_button.setBackgroundResource(R.drawable.transparent);
                            } else if (childBean.getRefund_state().equals("3")) {
                                holder.refund_button.setText("退货退款已完成");
                                holder.refund_button.setBackgroundResource(R.drawable.transparent);
                            } else {
                                holder.refund_button.setText("退货退款已完成");
                                holder.refund_button.setBackgroundResource(R.drawable.transparent);
                            }
                        } else if (childBean.getSeller_state().equals("3"))// 最终结果
                        {
                            holder.refund_button.setText("退货退款失败再申请");
                            holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
                            holder.refund_button.setTextColor(getResources().getColor(R.color.text_color_light));
                        }
                    }
                } else if (groupbean.getOrder_state() == 40) {
                    if (groupbean.getEvaluation_state() == 0) {
                        holder.tv_button.setText("立即评价");
                        holder.tv_button1.setText("查看物流");
                        holder.tv_button.setVisibility(View.VISIBLE);
                        holder.tv_button1.setVisibility(View.GONE);
                        holder.refund_button.setVisibility(View.GONE);// 隐藏退款按钮
                        if (TextUtils.isEmpty(childBean.getSeller_state())) {// 未申请退货
                            holder.refund_button.setText("申请退货退款");
                            holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
                            holder.refund_button.setTextColor(getResources().getColor(R.color.text_color_light));
                        } else {
                            if (childBean.getSeller_state().equals("1"))// 第一步
                            {
                                holder.refund_button.setText("退货退款中");
                                holder.refund_button.setBackgroundResource(R.drawable.transparent);
                            } else if (childBean.getSeller_state().equals("2"))// 最终结果
                            {
                                if ("2".equals(childBean.getRefund_state())) {
                                    holder.refund_button.setText("退货退款中");
                                    holder.refund_button.setBackgroundResource(R.drawable.transparent);
                                } else if ("1".equals(childBean.getRefund_state())) {
                                    holder.refund_button.setText("退货退款中");
                                    holder.refund_button.setBackgroundResource(R.drawable.transparent);
                                } else if (childBean.getRefund_state().equals("3")) {
                                    holder.refund_button.setText("退货退款已完成");
                                    holder.refund_button.setBackgroundResource(R.drawable.transparent);
                                } else {
                                    holder.refund_button.setText("退货退款已完成");
                                    holder.refund_button.setBackgroundResource(R.drawable.transparent);
                                }
                            } else if (childBean.getSeller_state().equals("3"))// 最终结果
                            {
                                holder.refund_button.setText("退货退款失败再申请");
                                holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
                                holder.refund_button.setTextColor(getResources().getColor(R.color.text_color_light));
                            }

                        }
                    } else if (groupbean.getEvaluation_state() == 1) {
                        // Evaluation states 1, 2 and any other value all offer delete in the same
                        // way; only evaluation_state 0 offers review.
                        holder.tv_button.setText("删除订单");
                        holder.tv_button1.setText("查看物流");
                        holder.tv_button.setVisibility(View.VISIBLE);
                        holder.tv_button1.setVisibility(View.GONE);
                        holder.refund_button.setVisibility(View.GONE);// 隐藏退款按钮
                        if (TextUtils.isEmpty(childBean.getSeller_state())) {// 未申请退货
                            holder.refund_button.setText("申请退货退款");
                            holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
                            holder.refund_button.setTextColor(getResources().getColor(R.color.text_color_light));
                        } else {
                            if (childBean.getSeller_state().equals("1"))// 第一步
                            {
                                holder.refund_button.setText("退货退款中");
                                holder.refund_button.setBackgroundResource(R.drawable.transparent);
                            } else if (childBean.getSeller_state().equals("2"))// 最终结果
                            {
                                if ("2".equals(childBean.getRefund_state())) {
                                    holder.refund_button.setText("退货退款中");
                                    holder.refund_button.setBackgroundResource(R.drawable.transparent);
                                } else if ("1".equals(childBean.getRefund_state())) {
                                    holder.refund_button.setText("退货退款中");
                                    holder.refund_button.setBackgroundResource(R.drawable.transparent);
                                } else if (childBean.getRefund_state().equals("3")) {
                                    holder.refund_button.setText("退货退款已完成");
                                    holder.refund_button.setBackgroundResource(R.drawable.transparent);
                                } else {
                                    holder.refund_button.setText("退货退款已完成");
                                    holder.refund_button.setBackgroundResource(R.drawable.transparent);
                                }
                            } else if (childBean.getSeller_state().equals("3"))// 最终结果
                            {
                                holder.refund_button.setText("退货退款失败再申请");
                                holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
                                holder.refund_button.setTextColor(getResources().getColor(R.color.text_color_light));
                            }

                        }
                    } else if (groupbean.getEvaluation_state() == 2) {
                        holder.tv_button.setText("删除订单");
                        holder.tv_button1.setText("查看物流");
                        holder.tv_button.setVisibility(View.VISIBLE);
                        holder.tv_button1.setVisibility(View.GONE);
                        holder.refund_button.setVisibility(View.GONE);// 隐藏退款按钮
                        if (TextUtils.isEmpty(childBean.getSeller_state())) {// 未申请退货
                            holder.refund_button.setText("申请退货退款");
                            holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
                            holder.refund_button.setTextColor(getResources().getColor(R.color.text_color_light));
                        } else {
                            if (childBean.getSeller_state().equals("1"))// 第一步
                            {
                                holder.refund_button.setText("退货退款中");
                                holder.refund_button.setBackgroundResource(R.drawable.transparent);
                            } else if (childBean.getSeller_state().equals("2"))// 最终结果
                            {
                                if ("2".equals(childBean.getRefund_state())) {
                                    holder.refund_button.setText("退货退款中");
                                    holder.refund_button.setBackgroundResource(R.drawable.transparent);
                                } else if ("1".equals(childBean.getRefund_state())) {
                                    holder.refund_button.setText("退货退款中");
                                    holder.refund_button.setBackgroundResource(R.drawable.transparent);
                                } else if (childBean.getRefund_state().equals("3")) {
                                    holder.refund_button.setText("退货退款已完成");
                                    holder.refund_button.setBackgroundResource(R.drawable.transparent);
                                } else {
                                    holder.refund_button.setText("退货退款已完成");
                                    holder.refund_button.setBackgroundResource(R.drawable.transparent);
                                }
                            } else if (childBean.getSeller_state().equals("3"))// 最终结果
                            {
                                holder.refund_button.setText("退货退款失败再申请");
                                holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
                                holder.refund_button.setTextColor(getResources().getColor(R.color.text_color_light));
                            }

                        }
                    } else {
                        holder.tv_button.setText("删除订单");
                        holder.tv_button1.setText("查看物流");
                        holder.tv_button.setVisibility(View.VISIBLE);
                        holder.tv_button1.setVisibility(View.GONE);
                        holder.refund_button.setVisibility(View.GONE);// 隐藏退款按钮
                        if (TextUtils.isEmpty(childBean.getSeller_state())) {// 未申请退货
                            holder.refund_button.setText("申请退货退款");
                            holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
                            holder.refund_button.setTextColor(getResources().getColor(R.color.text_color_light));
                        } else {
                            if (childBean.getSeller_state().equals("1"))// 第一步
                            {
                                holder.refund_button.setText("退货退款中");
                                holder.refund_button.setBackgroundResource(R.drawable.transparent);
                            } else if (childBean.getSeller_state().equals("2"))// 最终结果
                            {
                                if ("2".equals(childBean.getRefund_state())) {
                                    holder.refund_button.setText("退货退款中");
                                    holder.refund_button.setBackgroundResource(R.drawable.transparent);
                                } else if ("1".equals(childBean.getRefund_state())) {
                                    holder.refund_button.setText("退货退款中");
                                    holder.refund_button.setBackgroundResource(R.drawable.transparent);
                                } else if (childBean.getRefund_state().equals("3")) {
                                    holder.refund_button.setText("退货退款已完成");
                                    holder.refund_button.setBackgroundResource(R.drawable.transparent);
                                } else {
                                    holder.refund_button.setText("退货退款已完成");
                                    holder.refund_button.setBackgroundResource(R.drawable.transparent);
                                }
                            } else if (childBean.getSeller_state().equals("3"))// 最终结果
                            {
                                holder.refund_button.setText("退货退款失败再申请");
                                holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
                                holder.refund_button.setTextColor(getResources().getColor(R.color.text_color_light));
                            }

                        }
                    }
                }
            }
            // Gift lines hide the goods layout and the summary block and show the gift row
            // instead. The first gift after a normal line is labelled "赠品：" plus its name, and
            // further consecutive gifts are indented with spaces. For lines [goods, gift A, gift
            // B], A reads "赠品：A" and B reads spaces then "B". The name is only written when
            // childPosition is above 0.
            if (childBean.getGoods_type().equals("5"))// 赠品布局
            {
                holder.order_good_layout.setVisibility(View.GONE);
                holder.ly_sum.setVisibility(View.GONE);
                holder.order_gift_layout.setVisibility(View.VISIBLE);
                if (childPosition > 0) {
                    if (!childlist.get(groupPosition).get(childPosition - 1).getGoods_type().equals("5")) {
                        holder.order_gift_name_tv.setText("赠品：" + childBean.getGoods_name());
                    } else {
                        holder.order_gift_name_tv.setText("           " + childBean.getGoods_name());
                    }
                }
                // The gift count uses the same format as normal lines, "x" followed by the
                // quantity.
                holder.order_gift_count_tv.setText("x" + childBean.getGoods_num());
            } else {
                holder.ly_sum.setVisibility(View.VISIBLE);
                holder.order_good_layout.setVisibility(View.VISIBLE);
                holder.order_gift_layout.setVisibility(View.GONE);
            }
            // The summary block (total tax, shipping fee and amount due) goes on the only line of
            // a one-line order, or on the last line of a longer one. For a three-line order it
            // appears at childPosition 2 and is hidden on 0 and 1. Because this runs after the
            // gift branch, it re-shows the block when a one-line order's only line is a gift.
            if (grouplist.get(groupPosition).getOrderGoods().size() == 1) {
                holder.ly_sum.setVisibility(View.VISIBLE);
                // The tax shown is getoneShopTax over all lines of the order, and tv_EMS gets the
                // order's shipping fee.
                holder.tv_sum_cate_monery.setText("¥" + PriceCalculationTool.priceFormat(getoneShopTax));
                holder.tv_EMS.setText("¥" + PriceCalculationTool.priceFormat(groupbean.getShipping_fee()));

                // If the payable amount equals pd_amount or rcb_amount, that amount is shown. If
                // order_amount exceeds their sum, the remainder is shown. For example, with order
                // 100, pd 30 and rcb 20, 100 > 50, so 50 is shown. The == tests compare doubles
                // exactly.
                if (groupbean.getOrder_amount() == groupbean.getPd_amount()) {
                    holder.tv_sum_monery.setText("合计：¥"
                            + PriceCalculationTool.priceFormat(groupbean.getPd_amount()));
                } else if (groupbean.getOrder_amount() == groupbean.getRcb_amount()) {
                    holder.tv_sum_monery.setText("合计：¥"
                            + PriceCalculationTool.priceFormat(groupbean.getRcb_amount()));
                } else if (groupbean.getOrder_amount() > groupbean.getPd_amount()  + groupbean.getRcb_amount()) {
                    holder.tv_sum_monery.setText("合计：¥"
                            + PriceCalculationTool
                            .priceFormat(groupbean.getOrder_amount() - groupbean.getPd_amount() - groupbean.getRcb_amount()));
                } else {
                    holder.tv_sum_monery.setText("合计：¥"
                            + PriceCalculationTool.priceFormat(groupbean.getOrder_amount()));
                }
            } else {
                if (childPosition == grouplist.get(groupPosition).getOrderGoods().size() - 1) {
                    holder.ly_sum.setVisibility(View.VISIBLE);
                    holder.tv_sum_cate_monery.setText("¥" + PriceCalculationTool.priceFormat(getoneShopTax));
                    holder.tv_EMS.setText("¥" + PriceCalculationTool.priceFormat(groupbean.getShipping_fee()));

                    // The same amount-due rule as the one-line case. For example, an order of 80
                    // with pd 80 matches the first test and shows 80.
                    if (groupbean.getOrder_amount() == groupbean.getPd_amount()) {
                        holder.tv_sum_monery.setText("合计：¥"
                                + PriceCalculationTool.priceFormat(groupbean.getPd_amount()));
                    } else if (groupbean.getOrder_amount() == groupbean.getRcb_amount()) {
                        holder.tv_sum_monery.setText("合计：¥"
                                + PriceCalculationTool.priceFormat(groupbean.getRcb_amount()));
                    } else if (groupbean.getOrder_amount() > groupbean.getPd_amount()  + groupbean.getRcb_amount()) {
                        holder.tv_sum_monery.setText("合计：¥"
                                + PriceCalculationTool
                                .priceFormat(groupbean.getOrder_amount() - groupbean.getPd_amount() - groupbean.getRcb_amount()));
                    } else {
                        holder.tv_sum_monery.setText("合计：¥"
                                + PriceCalculationTool.priceFormat(groupbean.getOrder_amount()));
                    }
                } else {
                    holder.ly_sum.setVisibility(View.GONE);
                }
            }
            // Dispatches on the label set above. Pay stores the order and opens the payment popup,
            // or shows a toast if no online payment type is listed. Review, delete, cancel and
            // confirm-receipt are refused while getClickState reports a refund in progress. Both
            // refund labels open the refund screen for the whole order.
            holder.tv_button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.tv_button.getText().toString().equals("立即付款"))// 立即付款
                    {
                        mgroupbean = groupbean;
                        // Re-read on each tap so the popup reflects whatever payment types are
                        // available at that moment.
                        payTypeList = Tool.getPayType(mActivity);
                        if (payTypeList.size() > 0) {
                            showPayTypeWindow(holder.tv_button);
                        } else {
                            Toast.makeText(mActivity, "没有在线支付方式，请使用余额支付", Toast.LENGTH_SHORT).show();
                        }
                    } else if (holder.tv_button.getText().toString().equals("立即评价"))// 立即评价
                    {
                        // Any count above 0 blocks the action; the count itself is never shown.
                        if (getClickState(groupPosition) > 0) {
                            Toast.makeText(mActivity, "存在退货退款的商品，无法立即评价", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent3 = new Intent();
                            intent3.putExtra("bean", groupbean);
                            intent3.setClass(mActivity, EditCommentActivity.class);
                            getParent().startActivityForResult(intent3, 1);
                        }
                    } else if (holder.tv_button.getText().toString().equals("删除订单"))// 删除订单
                    {
                        if (getClickState(groupPosition) > 0) {
                            Toast.makeText(mActivity, "存在退货退款的商品，无法删除订单", Toast.LENGTH_SHORT).show();
                        } else {
                            // Kept in a field because the dialog's own buttons dismiss it through
                            // that field. Each tap builds a new dialog for this row's order and
                            // replaces the previous reference.
                            deleteRechangeDialog = new DeleteRechangeDialog(mActivity, R.style.MyDialog,
                                    groupbean);
                            deleteRechangeDialog.show();
                            deleteRechangeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT);
                        }
                    } else if (holder.tv_button.getText().toString().equals("取消订单"))// 取消订单
                    {
                        if (getClickState(groupPosition) > 0) {
                            Toast.makeText(mActivity, "该订单处于退款中，无法取消订单", Toast.LENGTH_SHORT).show();
                        } else {
                            mCancelOrderDialog = new CancelRechangeDialog(mActivity, R.style.MyDialog,
                                    groupbean);
                            mCancelOrderDialog.show();
                            mCancelOrderDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT);
                        }
                    } else if (holder.tv_button.getText().toString().equals("确认收货"))// 确认收货
                    {
                        if (getClickState(groupPosition) > 0) {
                            Toast.makeText(mActivity, "存在退货退款的商品，无法确认收货", Toast.LENGTH_SHORT).show();
                        } else {
                            sureRechangeDialog = new SureRechangeDialog(mActivity, R.style.MyDialog,
                                    groupbean);
                            sureRechangeDialog.show();
                            sureRechangeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT);
                        }
                    } else if (holder.tv_button.getText().toString().equals("申请退款")
                            || holder.tv_button.getText().toString().equals("退款失败再申请"))// 申请退款
                    {

                        Intent intent = new Intent();
                        intent.putExtra("bean", groupbean);
                        intent.setClass(mActivity, MyOrderRefundActivity.class);
                        Log.i("跳转到退款1", groupbean.toString());
                        // Launched through the parent with request code 1, like the other screens
                        // that change an order.
                        getParent().startActivityForResult(intent, 1);
                    }
                }

            });
            // The secondary button handles the cancel, logistics and refund labels. Logistics
            // opens with the order and from 1 through a plain startActivity, so no result comes
            // back.
            holder.tv_button1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.tv_button1.getText().toString().equals("取消订单"))// 取消订单
                    {
                        if (getClickState(groupPosition) > 0) {
                            Toast.makeText(mActivity, "该订单处于退款中，无法取消订单", Toast.LENGTH_SHORT).show();
                        } else {
                            mCancelOrderDialog = new CancelRechangeDialog(mActivity, R.style.MyDialog,
                                    groupbean);
                            mCancelOrderDialog.show();
                            mCancelOrderDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT);
                        }
                    } else if (holder.tv_button1.getText().toString().equals("查看物流"))// 查看物流
                    {
                        Intent intent2 = new Intent();
                        intent2.putExtra("bean", groupbean);
                        intent2.putExtra("from", 1);
                        intent2.setClass(mActivity, LogisticsActivity.class);
                        startActivity(intent2);
                    } else if (holder.tv_button1.getText().toString().equals("申请退款")
                            || holder.tv_button1.getText().toString().equals("退款失败再申请"))// 申请退款
                    {
                        Intent intent = new Intent();
                        intent.putExtra("bean", groupbean);
                        Log.i("跳转到退款2", groupbean.toString());
                        intent.setClass(mActivity, MyOrderRefundActivity.class);
                        getParent().startActivityForResult(intent, 1);
                    }
                }
            });
            // 单独退款
            holder.refund_button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Acts only on the two labels that invite a return. The order's total is
                    // copied into the goods-line bean in place, and that same bean from the list
                    // is passed to the return-and-refund screen.
                    if (holder.refund_button.getText().toString().equals("申请退货退款")
                            || holder.refund_button.getText().toString().equals("退货退款失败再申请"))// 申请退款
                    {
                        Intent intent = new Intent();
                        childBean.setGood_order_amount(groupbean.getOrder_amount());
                        intent.putExtra("bean", childBean);
                        intent.setClass(mActivity, MyOrderRefundAndReturnGoodsActivity.class);
                        getParent().startActivityForResult(intent, 1);
                    }
                }

            });
            return v;
        }

        /**
         * Children have to be selectable, or the list would not pass child clicks to the listener
         * set in onCreate.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * 刷新，加载更多监听
     */
    class MyListener implements OnRefreshListener {
        /**
         * Pull-down restarts from page 1 with new empty lists, and stateLoad 1 tells getData's
         * callbacks to call refreshFinish.
         */
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1;
            mList = new ArrayList<MyOrderShopBean>();
            mChidList = new ArrayList<ArrayList<MyOrderGoodBean>>();
            mPageNo = 1;
            getData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            // Pull-up uses stateLoad 2 so getData ends the load-more animation. With nothing
            // loaded yet, page 1 is requested instead of page 2. mPageNo is advanced before the
            // request and stepped back if the request fails.
            stateLoad = 2;
            if (mList.size() == 0) {
                mPageNo = 1;
            } else {
                mPageNo++;
            }
            getData();
        }
    }

    /**
     * 取消订单弹出框
     */
    class CancelRechangeDialog extends Dialog {
        /**
         * Confirmation shown before cancelling an order. The button labels run against their ids:
         * cancel_button reads "去意已决" and performs the cancellation, while sure_button reads "我再想想"
         * and only closes the dialog.
         */
        Context context;
        MyOrderShopBean shopbean;

        public CancelRechangeDialog(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * The themed constructor is the one the row listeners use, and it records the order the
         * dialog acts on.
         */
        public CancelRechangeDialog(Context context, int theme, MyOrderShopBean shopbean) {
            super(context, theme);
            this.context = context;
            this.shopbean = shopbean;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 指定布局
            this.setContentView(R.layout.dialog_clear_cache);
            // The clear-cache layout is reused, so this dialog relies on it having cancel_button,
            // sure_button and content_textview.
            Button cancle = (Button) this.findViewById(R.id.cancel_button);
            Button sure = (Button) this.findViewById(R.id.sure_button);
            TextView content = (TextView) this.findViewById(R.id.content_textview);
            content.setText("好货不等人~请三思~~");
            cancle.setText("去意已决");
            sure.setText("我再想想");

            cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismisses through the activity field, which the row listener sets to this
                    // dialog before showing it.
                    if (mCancelOrderDialog != null) {
                        mCancelOrderDialog.dismiss();
                    }
                    cancelOrderData(shopbean);
                }
            });
            sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mCancelOrderDialog != null) {
                        mCancelOrderDialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * 确认收货弹出框
     */
    class SureRechangeDialog extends Dialog {
        /**
         * Confirmation shown before marking an order received, on the same dialog_order_operate
         * layout as the delete dialog. Only the sure button goes on to sureOrderAccept, after
         * closing the dialog.
         */
        Context context;
        MyOrderShopBean shopbean;

        public SureRechangeDialog(Context context) {
            super(context);
            this.context = context;
        }

        public SureRechangeDialog(Context context, int theme, MyOrderShopBean shopbean) {
            super(context, theme);
            this.context = context;
            this.shopbean = shopbean;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 指定布局
            this.setContentView(R.layout.dialog_order_operate);
            Button cancle = (Button) this.findViewById(R.id.cancel_button);
            Button sure = (Button) this.findViewById(R.id.sure_button);
            TextView content = (TextView) this.findViewById(R.id.content_textview);
            content.setText("请确保收到货物之后，点击确认收货");
            cancle.setText("取消");
            sure.setText("确定");

            cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (sureRechangeDialog != null) {
                        sureRechangeDialog.dismiss();
                    }
                }
            });
            sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (sureRechangeDialog != null) {
                        sureRechangeDialog.dismiss();
                    }
                    sureOrderAccept(shopbean);
                }
            });

        }
    }

    /**
     * 删除订单弹出框
     */
    class DeleteRechangeDialog extends Dialog {
        /**
         * Confirmation shown before deleting an order. Only the sure button calls delOrderData
         * with the stored order, after closing the dialog.
         */
        Context context;
        MyOrderShopBean shopbean;

        public DeleteRechangeDialog(Context context) {
            super(context);
            this.context = context;
        }

        public DeleteRechangeDialog(Context context, int theme, MyOrderShopBean shopbean) {
            super(context, theme);
            this.context = context;
            this.shopbean = shopbean;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 指定布局
            this.setContentView(R.layout.dialog_order_operate);
            Button cancle = (Button) this.findViewById(R.id.cancel_button);
            Button sure = (Button) this.findViewById(R.id.sure_button);
            TextView content = (TextView) this.findViewById(R.id.content_textview);
            content.setText("确认要删除当前订单吗？");
            cancle.setText("取消");
            sure.setText("确定");

            cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (deleteRechangeDialog != null) {
                        deleteRechangeDialog.dismiss();
                    }
                }
            });
            sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (deleteRechangeDialog != null) {
                        deleteRechangeDialog.dismiss();
                    }
                    delOrderData(shopbean);
                }
            });

        }
    }

    /**
     * 获取列表
     */
    @SuppressLint("NewApi")
    public void getData() {
        // Each call takes a new sequence number, and both callbacks compare it with mRequestSeq so
        // only the newest request's result is applied. For example, a refresh starts request 5 and
        // a tab switch then starts 6. If 5 answers after 6, its page is discarded, and if 5 fails,
        // its page number is not rolled back.
        final int seq = ++mRequestSeq;
        if (!Tool.getNetworkState(this)) {
            // Without a network, the page advanced by onLoadMore is stepped back so the next pull
            // asks for the same page again; page 1 is never decremented.
            if (stateLoad == 2 && mPageNo > 1) {
                mPageNo--;
            }
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        try {
            Map<String, String> params = new HashMap<String, String>();
            JSONObject json = new JSONObject();
            // Tab codes map to the orderState field: 1 to "10", 2 to "20", 3 to "30", 4 to "3" and
            // 5 to "4". Any other tab sends no orderState.
            if (mFom == 1) {
                json.put("orderState", "10");
            } else if (mFom == 2) {
                json.put("orderState", "20");
            } else if (mFom == 3) {
                json.put("orderState", "30");
            } else if (mFom == 4) {
                json.put("orderState", "3");
            } else if (mFom == 5) {
                json.put("orderState", "4");
            }
            // Only the page number is sent; mPageSize is not part of the request.
            json.put("intPage", mPageNo);
            json.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
            // MD5Util.getParams turns the JSON text into the form parameters posted to
            // Contants.MY_ORDER.
            params = MD5Util.getParams(json.toString());
            OkHttpUtils.post().params(params).url(Contants.MY_ORDER).build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int arg2) {
                    // A failed load-more rolls the page back only if it was the newest request, so
                    // an older failure cannot undo a newer page's advance. The animation matching
                    // stateLoad is finished in every case.
                    if (stateLoad == 2) {
                        if (seq == mRequestSeq && mPageNo > 1) {
                            mPageNo--;
                        }
                        if (mPullToRefreshLayout != null) {
                            mPullToRefreshLayout.loadmoreFinish(0);
                        }
                    } else if (stateLoad == 1) {
                        if (mPullToRefreshLayout != null) {
                            mPullToRefreshLayout.refreshFinish(0);
                        }
                    }
                    Log.i("请求失败", "请求失败");
                    cancle(mActivity);
                    Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String arg0, int arg1) {
                    // Animations and the progress message end before parsing, so they stop even
                    // when the response is then ignored.
                    if (stateLoad == 2) {
                        if (mPullToRefreshLayout != null) {
                            mPullToRefreshLayout.loadmoreFinish(0);
                        }
                    } else if (stateLoad == 1) {
                        if (mPullToRefreshLayout != null) {
                            mPullToRefreshLayout.refreshFinish(0);
                        }
                    }
                    cancle(mActivity);
                    Tool.longLog("订单列表response=", arg0);
                    Tool.longLog("订单列表url=", Contants.MY_ORDER);
                    dataMyOrderBean2 = new DataMyOrderBean2();
                    // Gson fills the bean from the whole response text; only getRet and getData
                    // are read from it afterwards.
                    dataMyOrderBean2 = new Gson().fromJson(arg0, DataMyOrderBean2.class);
                    // Only ret == 1 from the latest getData call applies the page. Anything else
                    // leaves mList and the view as they were.
                    if (seq == mRequestSeq && dataMyOrderBean2.getRet() == 1) {
                        // mBean has to hold the new page before setOrderData runs, since that
                        // method reads the page's orders and the four counts from it.
                        mBean = new DataMyOrderBean();
                        mBean = dataMyOrderBean2.getData();
                        setOrderData();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Reloads page 1 of the current tab without changing mFom or stateLoad and without a
        // progress message. The old rows stay on screen until the new page replaces them.
        mList = new ArrayList<MyOrderShopBean>();
        mChidList = new ArrayList<ArrayList<MyOrderGoodBean>>();
        mPageNo = 1;
        getData();
    }

    /**
     * 列表数据获取
     */
    public void setOrderData() {
        // Appends the newest page to mList, refreshes the four count badges on the parent, and
        // then binds the list or shows the empty text.
        MyOrderActivity mactivity = (MyOrderActivity) getParent();
        Log.d("测试订单操作=======", mBean.getList().size() + "");
        // After a refresh, mList is a new empty list, so this yields exactly the first page; after
        // a load-more, it adds to the rows already shown.
        mList.addAll(mBean.getList());
        Log.d("测试订单操作=======", mList.size() + "");

        // Each badge follows one rule. 1 to 9 show the number on red_dot, 10 to 99 show it on
        // red_more_bg, 100 or more show "99+" on red_more_bg, and 0 or less hides the badge while
        // keeping its space. For example, 7 shows "7", 42 shows "42" and 130 shows "99+".
        if (mBean.getOrderCnt1() > 0) {
            if (mBean.getOrderCnt1() < 10) {
                mactivity.mtvWaitForBuycount.setText(mBean.getOrderCnt1() + "");
                mactivity.mtvWaitForBuycount.setBackgroundResource(R.drawable.red_dot);
            } else if (mBean.getOrderCnt1() >= 10 && mBean.getOrderCnt1() < 100) {
                mactivity.mtvWaitForBuycount.setText(mBean.getOrderCnt1() + "");
                mactivity.mtvWaitForBuycount.setBackgroundResource(R.drawable.red_more_bg);
            } else if (mBean.getOrderCnt1() >= 100) {
                mactivity.mtvWaitForBuycount.setText("99+");
                mactivity.mtvWaitForBuycount.setBackgroundResource(R.drawable.red_more_bg);
            }
            mactivity.mtvWaitForBuycount.setVisibility(View.VISIBLE);
        } else {
            mactivity.mtvWaitForBuycount.setVisibility(View.INVISIBLE);
        }
        if (mBean.getOrderCnt2() > 0) {
            if (mBean.getOrderCnt2() < 10) {
                mactivity.mtvWaitforSendcount.setText(mBean.getOrderCnt2() + "");
                mactivity.mtvWaitforSendcount.setBackgroundResource(R.drawable.red_dot);
            } else if (mBean.getOrderCnt2() >= 10 && mBean.getOrderCnt2() < 100) {
                mactivity.mtvWaitforSendcount.setText(mBean.getOrderCnt2() + "");
                mactivity.mtvWaitforSendcount.setBackgroundResource(R.drawable.red_more_bg);
            } else if (mBean.getOrderCnt2() >= 100) {
                mactivity.mtvWaitforSendcount.setText("99+");
                mactivity.mtvWaitforSendcount.setBackgroundResource(R.drawable.red_more_bg);
            }
            mactivity.mtvWaitforSendcount.setVisibility(View.VISIBLE);
        } else {
            mactivity.mtvWaitforSendcount.setVisibility(View.INVISIBLE);
        }
        if (mBean.getOrderCnt3() > 0) {
            if (mBean.getOrderCnt3() < 10) {
                mactivity.mtvWaitForReceivecount.setText(mBean.getOrderCnt3() + "");
                mactivity.mtvWaitForReceivecount.setBackgroundResource(R.drawable.red_dot);
            } else if (mBean.getOrderCnt3() >= 10 && mBean.getOrderCnt3() < 100) {
                mactivity.mtvWaitForReceivecount.setText(mBean.getOrderCnt3() + "");
                mactivity.mtvWaitForReceivecount.setBackgroundResource(R.drawable.red_more_bg);
            } else if (mBean.getOrderCnt3() >= 100) {
                mactivity.mtvWaitForReceivecount.setText("99+");
                mactivity.mtvWaitForReceivecount.setBackgroundResource(R.drawable.red_more_bg);
            }
            mactivity.mtvWaitForReceivecount.setVisibility(View.VISIBLE);
        } else {
            mactivity.mtvWaitForReceivecount.setVisibility(View.INVISIBLE);
        }
        if (mBean.getOrderCnt4() > 0) {
            if (mBean.getOrderCnt4() < 10) {
                mactivity.mtvWaitForCommentcount.setText(mBean.getOrderCnt4() + "");
                mactivity.mtvWaitForCommentcount.setBackgroundResource(R.drawable.red_dot);
            } else if (mBean.getOrderCnt4() >= 10 && mBean.getOrderCnt4() < 100) {
                mactivity.mtvWaitForCommentcount.setText(mBean.getOrderCnt4() + "");
                mactivity.mtvWaitForCommentcount.setBackgroundResource(R.drawable.red_more_bg);
            } else if (mBean.getOrderCnt4() >= 100) {
                mactivity.mtvWaitForCommentcount.setText("99+");
                mactivity.mtvWaitForCommentcount.setBackgroundResource(R.drawable.red_more_bg);
            }
            mactivity.mtvWaitForCommentcount.setVisibility(View.VISIBLE);
        } else {
            mactivity.mtvWaitForCommentcount.setVisibility(View.INVISIBLE);
        }
        // Tested on the whole list, so an empty later page keeps the earlier rows visible. Only
        // the new page's goods lists are appended to mChidList, keeping it aligned with mList: 10
        // orders followed by a page of 3 give 13 groups and 13 child lists.
        if (mList.size() > 0) {
            mPullToRefreshLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            for (int i = 0; i < mBean.getList().size(); i++) {
                mChidList.add(mBean.getList().get(i).getOrderGoods());
            }
            // The adapter is created once. Later pages swap in the current list objects, which
            // matters because refreshes replace mList and mChidList with new instances.
            if (mExpendableAdapter == null) {
                mExpendableAdapter = new MyListAdapter(mActivity, mList, mChidList);
                mexpandableListView.setAdapter(mExpendableAdapter);
            } else {
                mExpendableAdapter.grouplist = mList;
                mExpendableAdapter.childlist = mChidList;
                mExpendableAdapter.notifyDataSetChanged();
            }
            // Every group is expanded after each bind, and the group-click listener returns true
            // so taps never collapse an order.
            for (int i = 0; i < mList.size(); i++) {
                mexpandableListView.expandGroup(i);
            }
            mexpandableListView.setOnGroupClickListener(new OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
        } else {
            // Hides the refresh layout and shows the no-data text when no order has been loaded at
            // all.
            mPullToRefreshLayout.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 取消订单数据
     */
    @SuppressLint("NewApi")
    public void cancelOrderData(MyOrderShopBean shopbean) {
        // Cancels one order. The progress message appears before the network check, member id and
        // name are sent only when a user id is stored, and the reason sent is a fixed text. The
        // outcome comes back through cancelOrderjobCallback.
        show(mActivity, "正在提交");
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT)
                    .show();
            cancle(mActivity);
            return;
        }
        HttpClient hc = new HttpClient();
        Map<String, String> params = new HashMap<String, String>();
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                json.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
                json.put("memberName", PreferencesUtils.getStringPreferences(mActivity, "userName"));
            }
            json.put("orderId", shopbean.getOrder_id());
            json.put("info", "不想要了");
            params = MD5Util.getParams(json.toString());
            hc.postRequest(cancelOrderjobCallback, params, Contants.MY_ORDER_CANCEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the thread that builds the activity, so the toast, reload and progress close run
     * there whichever thread reports the job. Code 500 is success, 502 carries the job's error
     * text, and 503 is sent only if sending the success message threw.
     */
    private Handler cancelOrderhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // The progress is closed after the reload starts; refreshData itself shows
                    // none.
                    Toast.makeText(getApplicationContext(), "订单取消成功", Toast.LENGTH_SHORT).show();
                    refreshData();
                    cancle(mActivity);
                    break;
                case 503:
                    break;
                case 502:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Turns the job's outcome into a message code for cancelOrderhandler instead of touching views
     * directly.
     */
    private JobCallback cancelOrderjobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    cancelOrderhandler.obtainMessage(500).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelOrderhandler.obtainMessage(503).sendToTarget();
                }
            } else {
                Message m = cancelOrderhandler.obtainMessage(502);
                m.obj = job.errorMsg;
                m.sendToTarget();
            }
        }
    };

    /**
     * 删除订单数据
     */
    @SuppressLint("NewApi")
    public void delOrderData(MyOrderShopBean shopbean) {
        // Deletes one order by id alone, with no member fields. Success reloads the list without a
        // toast.
        show(mActivity, "正在提交");
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT)
                    .show();
            cancle(mActivity);
            return;
        }
        HttpClient hc = new HttpClient();
        Map<String, String> params = new HashMap<String, String>();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", shopbean.getOrder_id());
            params = MD5Util.getParams(json.toString());
            hc.postRequest(delOrderjobCallback, params, Contants.MY_ORDER_DEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same code scheme as cancelOrderhandler: 500 reloads page 1 and closes the progress,
     * and 502 shows the error text.
     */
    private Handler delOrderhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    refreshData();
                    cancle(mActivity);
                    break;
                case 503:
                    break;
                case 502:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
                default:
                    break;
            }
        }
    };
    private JobCallback delOrderjobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    delOrderhandler.obtainMessage(500).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    delOrderhandler.obtainMessage(503).sendToTarget();
                }
            } else {
                Message m = delOrderhandler.obtainMessage(502);
                m.obj = job.errorMsg;
                m.sendToTarget();
            }
        }
    };
    /**
     * 确认收货数据
     */
    @SuppressLint("NewApi")
    public void sureOrderAccept(MyOrderShopBean shopbean) {
        // Confirms receipt of one order by id. Success closes the progress and reloads page 1 of
        // the current tab.
        show(mActivity, "正在提交");
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT)
                    .show();
            cancle(mActivity);
            return;
        }
        try {
            HttpClient hc = new HttpClient();
            Map<String, String> params = new HashMap<String, String>();
            JSONObject json = new JSONObject();
            json.put("orderId", shopbean.getOrder_id());
            params = MD5Util.getParams(json.toString());
            hc.postRequest(sureOrderAcceptjobCallback, params, Contants.MY_ORDER_SURE_ACCEPT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same 500/502/503 scheme as the other order-operation handlers.
     */
    private Handler sureOrderAccepthandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    cancle(mActivity);
                    refreshData();
                    break;
                case 503:
                    break;
                case 502:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
                default:
                    break;
            }
        }
    };
    private JobCallback sureOrderAcceptjobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    Message m = sureOrderAccepthandler.obtainMessage(500);
                    m.obj = job.jsonString;
                    m.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    sureOrderAccepthandler.obtainMessage(503).sendToTarget();
                }
            } else {
                Message m = sureOrderAccepthandler.obtainMessage(502);
                m.obj = job.errorMsg;
                m.sendToTarget();
            }
        }
    };

    /**
     * 支付请求
     */
    @SuppressLint("NewApi")
    public void payData(MyOrderShopBean shopbean) {
        // Requests payment data for one order, with type "1" and the payment code chosen in the
        // popup: mpayType 0 sends "alipay" and 1 sends "wxpay". A ret of 1 passes the data string
        // to goAliPay or goWxPay, again chosen by mpayType; any other ret only closes the
        // progress.
        show(mActivity, "正在提交");
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT)
                    .show();
            cancle(mActivity);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        JSONObject json = new JSONObject();
        try {
            json.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
            json.put("memberName", PreferencesUtils.getStringPreferences(mActivity, "userName"));
            json.put("type", "1");
            if (mpayType == 0) {
                json.put("pdrPaymentCode", "alipay");
                json.put("pdrPaymentName", "支付宝");
            } else if (mpayType == 1) {
                json.put("pdrPaymentCode", "wxpay");
                json.put("pdrPaymentName", "微信");
            }
            json.put("orderId", shopbean.getOrder_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params = MD5Util.getParams(json.toString());
        OkHttpUtils.post().params(params).url(Contants.PAY).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int arg2) {
                Log.i("请求失败", "请求失败");
                cancle(mActivity);
                Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String arg0, int arg1) {
                cancle(mActivity);
                Tool.longLog("支付response=", arg0);
                Tool.longLog("支付url=", Contants.PAY);
                try {
                    JSONObject jso = new JSONObject(arg0);
                    // ret is read with getInt, so a missing or non-numeric ret throws
                    // JSONException, which is caught and only printed.
                    if (jso.getInt("ret") == 1) {
                        String result = jso.getString("data");
                        if (mpayType == 0) {
                            goAliPay(result);
                        } else if (mpayType == 1) {
                            goWxPay(result);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Parses the payment data as a JSON object and, unless it contains "retcode", copies its
     * fields into a PayReq and sends it through the registered API. The outcome is not read here;
     * the list reloads when the "pay_success_weixin" broadcast arrives.
     */
    public void goWxPay(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (!json.has("retcode")) {
                PayReq req = new PayReq();
                // Each key, such as "partnerid" or "noncestr", must be present, or getString
                // throws and no request is sent.
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                req.extData = "app data";
                api.sendReq(req);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Message code for Alipay results, kept apart from the 500, 502 and 503 codes that share
     * payhandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private Handler payhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // Result string posted from goAliPay's worker thread. Status "8000" only shows
                    // a toast, and any other non-success status is ignored silently.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        // A success status reloads page 1 of the current tab.
                        refreshData();
                        Log.d("refresh", "refresh");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                case 500:
                    if (mpayType == 0) {
                        goAliPay((String) msg.obj);
                    } else if (mpayType == 1) {
                        goWxPay((String) msg.obj);
                    }
                    cancle(mActivity);
                    break;
                case 503:
                    break;
                case 502:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
                default:
                    break;
            }
        }
    };
    private JobCallback jobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    Message m = payhandler.obtainMessage(500);
                    m.obj = job.jsonString;
                    m.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    payhandler.obtainMessage(503).sendToTarget();
                }
            } else {
                Message m = payhandler.obtainMessage(502);
                m.obj = job.errorMsg;
                m.sendToTarget();
            }
        }
    };
    /**
     * 支付宝
     */
    private void goAliPay(final String payinfo) {
        // PayTask.pay blocks until the payment flow ends, so it runs on a new thread. Its result
        // is handed to payhandler, which processes it on the thread that created the activity.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payinfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // sendMessage queues the result for payhandler, so the view work happens on the
                // handler's thread rather than the worker's.
                payhandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Counts the goods lines of one order that have a refund in progress; callers only test
     * whether the count is above 0. Orders in state 0 or 10 count nothing, and in state 20 an
     * order-level seller_state "1" adds one per line, so a three-line order returns 3. In state
     * 30, and in state 40 with evaluation_state 0 or 1, each line adds one for seller_state "1",
     * or for "2" with refund_state "2". State 40 with any other evaluation counts nothing.
     */
    public int getClickState(int groupPosition) {
        int sum = 0;
        // An empty mList returns 0 without reading groupPosition.
        int size = mList.size();
        if (size > 0) {
            // Reads mList, which after setOrderData is the adapter's grouplist, so a row's
            // groupPosition indexes the right order.
            MyOrderShopBean groupbean = mList.get(groupPosition);
            for (int i = 0; i < mList.get(groupPosition).getOrderGoods().size(); i++) {
                MyOrderGoodBean childBean = mList.get(groupPosition).getOrderGoods().get(i);
                // The empty first branch stops unpaid and cancelled orders from reaching the
                // refund checks below.
                if (groupbean.getOrder_state() == 0 || groupbean.getOrder_state() == 10) {
                } else if (groupbean.getOrder_state() == 20) {
                    if (TextUtils.isEmpty(groupbean.getSeller_state())) {

                    } else {
                        if (groupbean.getSeller_state().equals("1")) {
                            sum++;
                        } else if (groupbean.getSeller_state().equals("2")) {

                        } else if (groupbean.getSeller_state().equals("3")) {

                        }
                    }

                } else if (groupbean.getOrder_state() == 30) {
                    if (TextUtils.isEmpty(childBean.getSeller_state())) {
                    } else {
                        if (childBean.getSeller_state().equals("1")) {
                            sum++;
                        } else if (childBean.getSeller_state().equals("2")) {
                            if (childBean.getRefund_state().equals("2")) {
                                sum++;
                            } else if (childBean.getRefund_state().equals("3")) {

                            }
                        } else if (childBean.getSeller_state().equals("3")) {

                        }
                    }
                } else if (groupbean.getOrder_state() == 40) {
                    if (groupbean.getEvaluation_state() == 0) {
                        if (TextUtils.isEmpty(childBean.getSeller_state())) {
                        } else {
                            if (childBean.getSeller_state().equals("1")) {
                                sum++;
                            } else if (childBean.getSeller_state().equals("2")) {
                                if (childBean.getRefund_state().equals("2")) {
                                    sum++;
                                } else if (childBean.getRefund_state().equals("3")) {

                                }
                            } else if (childBean.getSeller_state().equals("3")) {

                            }
                        }
                    } else if (groupbean.getEvaluation_state() == 1) {
                        if (TextUtils.isEmpty(childBean.getSeller_state())) {
                        } else {
                            if (childBean.getSeller_state().equals("1")) {
                                sum++;
                            } else if (childBean.getSeller_state().equals("2")) {
                                if (childBean.getRefund_state().equals("2")) {
                                    sum++;
                                } else if (childBean.getRefund_state().equals("3")) {

                                }
                            } else if (childBean.getSeller_state().equals("3")) {

                            }
                        }
                    } else if (groupbean.getEvaluation_state() == 2) {

                    } else {

                    }
                }
            }
        }
        return sum;
    }

    /**
     * 获取支付方式
     */
    @SuppressLint("NewApi")
    public void getPayTypeData() {
        // Fetches the payment types with an empty JSON body and stores the raw response under
        // "pay_type" on success. Failures are dropped, so the preference stays empty and the next
        // onCreate requests again.
        Log.i("获取支付方式", "获取支付方式");
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }

        HttpClient hc = new HttpClient();
        Map<String, String> params = new HashMap<String, String>();
        com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
        params = MD5Util.getParams(jo.toString());
        hc.postRequest(new JobCallback() {

            @Override
            public void asyncJobForResult(BaseJob job) {
                if (job.isSuccess) {
                    try {
                        // Stored unparsed, so code reading "pay_type" has to parse the text
                        // itself.
                        PreferencesUtils.setStringPreferences(mActivity, "pay_type", job.jsonString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, params, Contants.GET_PAY_TYPE);
    }

    /**
     * Splits a long message into 3800-character chunks and logs each at error level, with the tag
     * followed by a running number, because one logcat entry has a size limit. An 8000-character
     * message gives 0–3800 as tag1, 3800–7600 as tag2 and 7600–8000 as tag3. An empty message logs
     * nothing.
     */
    public static class LogUtil {
        public static void log(String tag, String msg) {// 信息太长,分段打印
            int max_str_length = 3800;
            int start = 0;
            int end = max_str_length;
            String subStr;
            int count = 0;
            while (start < msg.length()) {
                count++;

                // The last chunk is cut at the message's end instead of at start + 3800.
                if (msg.length() < end) {
                    end = msg.length();
                    subStr = msg.substring(start, end);
                } else {
                    subStr = msg.substring(start, end);
                }
                Log.e(tag + count, subStr);
                // Each pass moves the window forward by 3800 characters; end is only shortened on
                // the final pass.
                start = end;
                end += max_str_length;
            }

        }
    }

    public void setselect() {
    }

    /**
     * The tab is set before reloading, so the request uses fom. The request code, result code and
     * data are not read.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, int fom) {
        mFom = fom;
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the application context it was registered on, and this one call removes
        // both action registrations of the shared receiver. Unregistering from EventBus stops the
        // sticky subscriber receiving events after the activity is gone.
        this.getApplicationContext().unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
    }

}

/*
 * Shows a paged, pull-to-refresh list of vouchers a member can claim, and lets the member claim
 * one. getData posts the page number and member id to COUPON_LIST, parses the reply with Gson, and
 * hands it to setData, which replaces or extends mList according to stateLoad and then binds
 * ListViewAdapter or shows the empty-state text. MyListener sets stateLoad and mPageNo before each
 * pull-down or pull-up load. A COUPON_REFRESH broadcast or a successful claim calls refreshList to
 * reload from page 1. A row's button opens ShowCouponInfoWindow, whose submit listener checks
 * state, stock and the per-member limit before getcouponData posts the claim to GET_COUPON.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.CouponBean;
import com.sytanix.gj.bean.DataCouponBean;
import com.sytanix.gj.bean.DataCouponBean2;
import com.sytanix.gj.fragment.ShowCouponInfoWindow;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIngegralRechangeCouponTabActivity extends BaseActicity implements View.OnClickListener{
    private ImageView mBackButton;
    private TextView mTitleTextView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ListView mListView;
    private ListViewAdapter mListViewAdapter;
    /**
     * Data of the latest successful page; setData reads its results list.
     */
    private DataCouponBean  mBean;
    /**
     * The list currently on screen; setData hands this same reference to the adapter, so a
     * reassignment here must be followed by setData before the adapter sees it.
     */
    private ArrayList<CouponBean> mList=new ArrayList<CouponBean>();
    /**
     * Besides choosing append or replace in setData, this decides which PullToRefreshLayout finish
     * call the result callbacks make; in state 0 neither is made.
     */
    private int stateLoad;//0默认加载,1表示下拉加载,2上拉加载
    private double mSumPage;
    /**
     * 1-based page number sent as intPage; raised by pull-up and lowered again by one when a
     * pull-up load fails, so the next pull-up asks for the same page.
     */
    private int mPageNo=1;
    private int mPageSize=10;
    private Activity mActivity = null;
    private TextView mNoData;
    private  ShowCouponInfoWindow showCouponInfoWindow;
    private MyBroadcastReciver receiver;
    /**
     * Reset to false at the end of every load and claim result path.
     */
    private boolean isclick;
    private MyIngegralRechagerRecodeActivity.CancelRechangeDialog mCancelRechangeDialog=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_integral_rechange_coupon_tab);
        mActivity = this;
        appManager.addActivity(mActivity);
        // Registered here and unregistered in onDestroy; any COUPON_REFRESH broadcast reloads the
        // list from page 1.
        registerBroadcast("COUPON_REFRESH");
        // Nothing in onCreate starts a load; the first request comes from invisibleOnScreen,
        // handleActivityResult, refreshList or a pull gesture.
        initView();
    }
    private void initView() {
        LinearLayout topLayout=(LinearLayout)findViewById(R.id.top);
        topLayout.setVisibility(View.GONE);
        mNoData=(TextView)findViewById(R.id.no_data);
        mNoData.setText("没有代金劵可兑换哦~");
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
        // MyListener drives both pull-down refresh and pull-up load-more.
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        mListView=(ListView) findViewById(R.id.listView);
    }
    /**
     * Resets to page 1 in plain-load mode and opens the progress dialog with show; every result
     * path of getData closes it again through cancle.
     */
    public void invisibleOnScreen() {
        mList = new ArrayList<CouponBean>();
        mPageNo=1;
        stateLoad=0;
        show(mActivity,"努力加载中");
        getData();
    }

    /**
     * Reloads page 1 but keeps whatever stateLoad was last set; after a pull-up it is still 2, so
     * setData appends page 1 to the fresh empty list, which gives the same rows as replacing.
     */
    public void handleActivityResult(int mRequestCode, int mResultCode, Intent mIntent) {
        mList = new ArrayList<CouponBean>();
        mPageNo=1;
        getData();
    }
    @Override
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()){
            case R.id.top_back_button:
                finish();
                break;
        }
    }
    //注册广播
    public void registerBroadcast(String action){
        // A new receiver is stored in the field on each call; onDestroy unregisters the one held
        // there.
        receiver = new MyBroadcastReciver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(action);
        this.registerReceiver(receiver, intentFilter);
    }
    private class MyBroadcastReciver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only the action passed to registerBroadcast, so this check passes
            // when that action was COUPON_REFRESH.
            if(intent.getAction().equals("COUPON_REFRESH")){
                refreshList();
            }
        }

    }
    /**
     * Requests the page in mPageNo and, on success, passes the result to setData; callers must set
     * mPageNo, stateLoad and mList first.
     */
    @SuppressLint("NewApi") public void getData(){
        // Offline: message 505 makes the handler finish the pull indicator, close the dialog and
        // show the no-network toast.
        if(!Tool.getNetworkState(this)){
            handler.obtainMessage(505).sendToTarget();
            return;
        }
        JSONObject json;
        try {
            Map<String, String> params = new HashMap<String, String>();
            json = new JSONObject();
            json.put("intPage",mPageNo);
            // Guests are sent memberId 0, so the list still loads without a login.
            if(TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))){
                json.put("memberId",0);
            }else{
                json.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
            }
            // The JSON string is passed through MD5Util.getParams to build the form fields that
            // are actually posted.
            params = MD5Util.getParams(json.toString());
            OkHttpUtils.post()
                    .params(params)
                    .url(Contants.COUPON_LIST)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e,int id) {
                            if(stateLoad==2&&mPullToRefreshLayout!=null)
                                mPullToRefreshLayout.loadmoreFinish(0);
                            else if(stateLoad==1&&mPullToRefreshLayout!=null)
                                mPullToRefreshLayout.refreshFinish(0);
                            // Example: after page 3, a pull-up sets mPageNo to 4; if that request
                            // fails it drops back to 3, and the next pull-up asks for 4 again.
                            if(stateLoad==2&&mPageNo>1)
                                mPageNo--;
                            Log.i("请求失败", "请求失败");
                            cancle(mActivity);
                            Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            if(stateLoad==2&&mPullToRefreshLayout!=null)
                                mPullToRefreshLayout.loadmoreFinish(0);
                            else if(stateLoad==1&&mPullToRefreshLayout!=null)
                                mPullToRefreshLayout.refreshFinish(0);
                            cancle(mActivity);
                            Tool.longLog("积分兑换代金券response=", response);
                            Tool.longLog("积分兑换代金券url=", Contants.COUPON_LIST);
                            DataCouponBean2 model=new DataCouponBean2();
                            model=new Gson().fromJson(response,DataCouponBean2.class);
                            // A ret of 1 marks success; any other value takes the server's msg as
                            // the toast text.
                            if(model.getRet()==1){
                                mBean = new DataCouponBean();
                                mBean=model.getData();
                                setData();
                            }else{
                                // Same rollback as onError when the server reports failure on a
                                // pull-up.
                                if(stateLoad==2&&mPageNo>1)
                                    mPageNo--;
                                Toast.makeText(mActivity, model.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Every message first finishes the active pull indicator and closes the dialog. Then 500 binds
     * data, 502 toasts the String in msg.obj, 503 toasts a generic error and 505 toasts the
     * no-network text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(stateLoad==2&&mPullToRefreshLayout!=null)
                mPullToRefreshLayout.loadmoreFinish(0);
            else if(stateLoad==1&&mPullToRefreshLayout!=null)
                mPullToRefreshLayout.refreshFinish(0);
            cancle(mActivity);
            switch (msg.what) {
                case 500:
                    setData();
                    break;
                case 502:
                    Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    isclick=false;
                    break;
                case 503:
                    Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
                    isclick=false;
                    break;
                case 505:
                    Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    isclick=false;
                    break;
            }
        }
    };
    public void setData(){
        // An empty page only triggers the "all loaded" toast; processing continues, so a pull-up
        // that returns nothing keeps the existing rows.
        if(mBean.getResults().isEmpty()){
            Toast.makeText(mActivity, "加载完毕", Toast.LENGTH_SHORT).show();
        }
        // Example: 10 rows from page 1, then a pull-up returning 4 gives 14 rows; any other state
        // replaces the list with the page's own results object.
        if(stateLoad==2){
            mList.addAll(mBean.getResults());
        }else{
            mList=mBean.getResults();
        }
        // With no rows, the whole pull layout is hidden and the no-data text shown in its place.
        if(mList.size()>0){
            mPullToRefreshLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            // The adapter is built once; afterwards its list field is pointed at the new mList,
            // because refreshes replace mList rather than clear it.
            if (mListViewAdapter == null) {
                mListViewAdapter = new ListViewAdapter(mActivity, mList);
                mListView.setAdapter(mListViewAdapter);
            } else {
                mListViewAdapter.list = mList;
                mListViewAdapter.notifyDataSetChanged();
            }
        }else{
            mPullToRefreshLayout.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }
        isclick=false;
    }

    class MyListener implements  PullToRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Keep the layout that raised the event so the result callbacks finish that one.
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1;
            // A fresh list and page 1, so setData in state 1 replaces rather than appends.
            mList=new ArrayList<CouponBean>();
            mPageNo = 1;
            getData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 2;
            // With nothing loaded yet, a pull-up fetches page 1 instead of skipping to page 2.
            if (mList.size() == 0) {
                mPageNo = 1;
            } else {
                mPageNo = mPageNo + 1;
            }
            getData();
        }
    }
    /**
     * Keeps every row View it builds in hashMap, keyed by position, instead of reusing
     * convertView; rows are inflated once per position and rebound with current data on each
     * getView.
     */
    class ListViewAdapter extends BaseAdapter{
        public ArrayList<CouponBean> list;
        private LayoutInflater mInflater;
        private int count;
        HashMap<Integer,View> hashMap=new HashMap<Integer, View>();
        Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
        public ListViewAdapter(Context context,ArrayList<CouponBean> list) {
            mInflater = LayoutInflater.from(context);
            this.list=list;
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
        public Object getItem(int i) {
            return  list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // A cached row is found only by position, so it is rebound to whichever voucher is at
            // that position now.
            View v=hashMap.get(position);
            final ViewHolder holder;
            if (v == null){
                holder=new ViewHolder();
                v = mInflater.inflate(R.layout.item_my_integral_recharge_coupon, null);
                holder.ly=(LinearLayout)v.findViewById(R.id.ly);
                holder.ly1=(LinearLayout)v.findViewById(R.id.ly1);
                holder.tv_name=(TextView)v.findViewById(R.id.tv_name);
                holder.tv_price=(TextView)v.findViewById(R.id.tv_price);
                holder.tv_time=(TextView)v.findViewById(R.id.tv_time);
                holder.tv_rule=(TextView)v.findViewById(R.id.tv_rule);
                holder.tv_add_space=(TextView)v.findViewById(R.id.tv_add_space);
                holder.rechange_textview=(TextView)v.findViewById(R.id.rechange_textview);
                v.setTag(holder);
            }else{
                holder = (ViewHolder)v.getTag();
            }
            holder.tv_add_space.setVisibility(View.VISIBLE);
            final  CouponBean bean=list.get(position);
            holder.tv_rule.setText(bean.getVoucher_t_desc());
            // Example: a limit of 100 reads as "spend 100 yuan to use".
            holder.tv_name.setText("购物满"+bean.getVoucher_t_limit()+"元可用");
            holder.tv_price.setText(bean.getVoucher_t_price()+"");
            // Scope line: gc_id 1 names only the store; other values append gc_name when it is not
            // null.
            if(bean.getVoucher_t_gc_id()==1){
                holder.tv_time.setText("有效期："+ Tool.getTime(bean.getVoucher_t_start_date(),"yyyy.MM.dd HH:mm:ss")+"至"+
                        Tool.getTime(bean.getVoucher_t_end_date(), "yyyy.MM.dd HH:mm:ss")+"\n"+"（仅限"+bean.getVoucher_t_storename()+"可用）");
            }else{
                holder.tv_time.setText("有效期："+Tool.getTime(bean.getVoucher_t_start_date(),"yyyy.MM.dd HH:mm:ss")+"至"+
                        Tool.getTime(bean.getVoucher_t_end_date(),"yyyy.MM.dd HH:mm:ss")+"\n"+"（仅限"+bean.getVoucher_t_storename()+(bean.getGc_name()!=null?bean.getGc_name():"")+"可用）");
            }
            //1:可用,0:不可用
            if(bean.getVoucher_t_state()==1){
                // Available vouchers with stock left (total above giveout) show red and claimable
                // unless the per-member limit is reached. Example: total 50 with giveout 50 shows
                // as gone; eachlimit 2 with receiveTotal 2 shows as claimed.
                if(bean.getVoucher_t_total()>bean.getVoucher_t_giveout()){
                    holder.ly.setBackgroundResource(R.drawable.coupon_red_left);
                    holder.ly1.setBackgroundResource(R.drawable.coupon_red_right);
                    holder.rechange_textview.setBackgroundResource(R.drawable.recharge_bg);
                    holder.rechange_textview.setTextColor(getResources().getColor(R.color.text_orager));
                    holder.rechange_textview.setText("立即领取");
                    // An eachlimit of 0 means no per-member limit, so this gray "claimed" style is
                    // never applied then.
                    if(bean.getReceiveTotal()>=bean.getVoucher_t_eachlimit()&&bean.getVoucher_t_eachlimit()>0){
                        holder.rechange_textview.setBackgroundResource(R.drawable.rechange_over_bg);
                        holder.ly.setBackgroundResource(R.drawable.coupon_gray_left);
                        holder.ly1.setBackgroundResource(R.drawable.coupon_gray_right);
                        holder.rechange_textview.setTextColor(getResources().getColor(R.color.text_color_light));
                        holder.rechange_textview.setText("已领取");
                    }
                }else{
                    holder.ly.setBackgroundResource(R.drawable.coupon_gray_left);
                    holder.ly1.setBackgroundResource(R.drawable.coupon_gray_right);
                    holder.rechange_textview.setBackgroundResource(R.drawable.rechange_over_bg);
                    holder.rechange_textview.setTextColor(getResources().getColor(R.color.text_color_light));
                    holder.rechange_textview.setText("领完了");
                }
            }else{
                // Any state other than 1 shows the gray expired style, whatever the stock.
                holder.ly.setBackgroundResource(R.drawable.coupon_gray_left);
                holder.ly1.setBackgroundResource(R.drawable.coupon_gray_right);
                holder.rechange_textview.setBackgroundResource(R.drawable.rechange_over_bg);
                holder.rechange_textview.setTextColor(getResources().getColor(R.color.text_color_light));
                holder.rechange_textview.setText("已失效");
            }
            // A new listener is set on every bind, and it captures the voucher at this position.
            holder.rechange_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Stored in the activity field so a successful claim in getcouponData can
                   // dismiss it; only the most recently opened window is held.
                   showCouponInfoWindow =new ShowCouponInfoWindow(mActivity,bean,submitClickListener);
                    showCouponInfoWindow.show(getFragmentManager(),"showCouponInfoWindow");
                }

                // Repeats the display checks before claiming. Expired or out-of-stock vouchers do
                // nothing, guests go to LoginActivity with from=2, an eachlimit of 0 claims
                // directly, and otherwise receiveTotal must be below eachlimit.
                private View.OnClickListener submitClickListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(bean.getVoucher_t_state()==1){
                            if(bean.getVoucher_t_total()>bean.getVoucher_t_giveout()){
                                if(TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))){
                                    Intent intent = new Intent(getApplicationContext(),
                                            LoginActivity.class);
                                    intent.putExtra("from", 2);
                                    enterActivity(intent);
                                }else{
                                    if(bean.getVoucher_t_eachlimit()==0){
                                        getcouponData(bean.getVoucher_t_id());

                                        //可以领取，走领取接口
                                    }else{
                                        if(bean.getReceiveTotal()>=bean.getVoucher_t_eachlimit()){
                                            Toast.makeText(mActivity, "你已领购限领张数，不可再领取", Toast.LENGTH_SHORT).show();
                                        }else{
                                            getcouponData(bean.getVoucher_t_id());
                                        }
                                    }
                                }
                            }
                        }
                    }
                };
            });
            // Only the first View built for a position is cached; later binds reuse that View.
            if (!(hashMap.containsKey(position))) {
                hashMap.put(position, v);
            }
            return v;
        }
        class ViewHolder{
            LinearLayout ly;
            LinearLayout ly1;
            TextView tv_name;
            TextView tv_price;
            TextView tv_time;
            TextView tv_rule;
            TextView tv_add_space;
            TextView rechange_textview;
        }
    }
    /**
     * Posts memberId and voucherTemId to GET_COUPON. On ret 1 it shows a success toast, dismisses
     * the info window and calls refreshList, so the list reloads with updated counts.
     */
    @SuppressLint("NewApi") public void getcouponData(int couponId){
        if(!Tool.getNetworkState(this)){
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            isclick=false;
            return;
        }
        JSONObject json;
        try {
            Map<String, String> params = new HashMap<String, String>();
            json = new JSONObject();
            // Read without an empty check; the submit listener calls this only after confirming
            // that a userId is stored.
            json.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
            json.put("voucherTemId", couponId);
            params = MD5Util.getParams(json.toString());
            OkHttpUtils.post()
                    .params(params)
                    .url(Contants.GET_COUPON)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e,int id) {
                            isclick=false;
                            Log.i("请求失败", "请求失败");
                            cancle(mActivity);
                            Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            cancle(mActivity);
                            Tool.longLog("领取代金券response=", response);
                            Tool.longLog("领取代金券url=", Contants.GET_COUPON);
                            try {
                                JSONObject j=new JSONObject(response);
                                // The reply is read with org.json here, so a body without ret
                                // lands in the JSONException handler below.
                                int ret=j.getInt("ret");
                                if(ret==1){
                                    Toast.makeText(mActivity, "领取成功", Toast.LENGTH_SHORT).show();
                                    showCouponInfoWindow.dismiss();
                                    refreshList();
                                }else{
                                    isclick=false;
                                    // Falls back to a generic failure text when the reply has no
                                    // msg.
                                    Toast.makeText(mActivity, j.optString("msg","请求失败"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                isclick=false;
                                Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * stateLoad 0 makes setData replace the list, and neither pull indicator is finished when the
     * reply arrives.
     */
    public void refreshList() {
        mList = new ArrayList<CouponBean>();
        stateLoad = 0;
        mPageNo = 1;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; mActivity is this activity.
        mActivity.unregisterReceiver(receiver);
    }

    public void goneOnScreen() {

    }

}

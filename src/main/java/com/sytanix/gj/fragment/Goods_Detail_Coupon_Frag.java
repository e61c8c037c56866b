/*
 * Shows the vouchers of one goods item in a full-width dialog and lets the user claim one. The
 * item comes from the "mGoodsBean" argument. Each row's button opens a ShowCouponInfoWindow, and
 * confirming it calls goLingqu. goLingqu checks state, login and per-user limit, then
 * getcouponData posts the claim. A successful claim triggers refreshList and getData, which reload
 * the vouchers and report through handler codes 500/502/503/505; code 500 rebinds the adapter in
 * setData. The shared isclick flag blocks repeat claims while a request or reload is pending. It
 * is cleared on each failure path and at the end of setData.
 */
package com.sytanix.gj.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.LoginActivity;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.CouponBean;
import com.sytanix.gj.bean.GoodsBean3;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Goods_Detail_Coupon_Frag extends DialogFragment{

    private ListView mListView;
    /**
     * Read from the arguments in onViewCreated; getData later takes the goods id from it, so it
     * must be set before any reload.
     */
    GoodsBean3.DataBean bean;
    /**
     * First replaced by the argument's voucher list, then by a fresh list in refreshList that
     * getData fills; the adapter only sees a new instance once setData assigns it.
     */
    private ArrayList<CouponBean> mList = new ArrayList<CouponBean>();
    private ListViewAdapter mListViewAdapter;
    private Activity mActivity;
    public CustomProgressDialog mProgressDialog;
    /**
     * Set true when a claim starts and reset on every failure branch or after the reload in
     * setData, so taps during a pending claim are ignored.
     */
    private boolean isclick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is installed, which is
        // why it is done here and not in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.goods_detail_coupon_dialog, container);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity=getActivity();
        mListView = (ListView) view.findViewById(R.id.listView);
        // Precondition: the fragment must be created with a Bundle holding "mGoodsBean" as a
        // serializable GoodsBean3.DataBean; with no arguments getArguments() returns null and this
        // line throws.
        bean = (GoodsBean3.DataBean)getArguments().getSerializable("mGoodsBean");
        mList = bean.getGoodsVoucherList();
        mListViewAdapter = new ListViewAdapter(mActivity,mList);
        mListView.setAdapter(mListViewAdapter);
        ok=(Button)view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    Button ok;


    @Override
    public void onStart() {
        super.onStart();
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretches the dialog to the display's full pixel width while keeping whatever height the
        // window attributes already hold; this must run in onStart, after the window exists.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow()
                .getAttributes().height);
    }

    @Override
    public void onStop() {
        // Hides any keyboard before the dialog stops so it does not stay up over the host
        // activity.
        hideSoftKeyboard(getActivity());
        super.onStop();
    }

    protected void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager ims = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Nothing is done when the activity window already declares its keyboard hidden;
            // otherwise the keyboard is hidden from the focused view's window token, and any
            // exception is only printed.
            if (activity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            } else {
                if (activity.getCurrentFocus() != null) {
                    if (ims != null) {
                        ims.hideSoftInputFromWindow(activity.getCurrentFocus()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    class ListViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public ArrayList<CouponBean> list;
        /**
         * Caches one inflated row per position; getView ignores the recycled convertView and
         * reuses this cache instead, so each position keeps its own row view for the adapter's
         * lifetime.
         */
        HashMap<Integer, View> hashMap = new HashMap<>();
        private int count;
        Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

        public ListViewAdapter(Context context, ArrayList<CouponBean> list) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The incoming convertView is overwritten here, so a row is inflated only the first
            // time its position is requested and every later call rebinds the cached view.
            convertView = hashMap.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.goods_detail_item_my_integral_recharge_coupon, null);
                holder.ly=(LinearLayout)convertView.findViewById(R.id.ly);
                holder.ly1=(LinearLayout)convertView.findViewById(R.id.ly1);
                holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
                holder.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
                holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
                holder.tv_rule=(TextView)convertView.findViewById(R.id.tv_rule);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Looked up on every call rather than stored at inflation, so the holder's button
            // reference is refreshed each bind.
            holder.tv_ljdh=(TextView)convertView.findViewById(R.id.tv_ljdh);
            final CouponBean bean=list.get(position);
            // The label reads as "spend more than the limit to use", built from the voucher's
            // threshold amount.
            holder.tv_name.setText("购物满"+bean.getVoucher_t_limit()+"元可用" );
            holder.tv_price.setText(bean.getVoucher_t_price()+"");
            holder.tv_rule.setText(bean.getVoucher_t_desc());
            // Store-wide vouchers (gc id 1) name only the store; others append the category name,
            // with null replaced by an empty string so "null" is never shown.
            if(bean.getVoucher_t_gc_id()==1){
                holder.tv_time.setText("截止到"+ Tool.getTime(bean.getVoucher_t_end_date(),"yyyy-MM-dd")+"可用（仅限"+bean.getVoucher_t_storename()+"使用）");
            }else{
                holder.tv_time.setText("截止到"+Tool.getTime(bean.getVoucher_t_end_date(),"yyyy-MM-dd")+"可用（仅限"+bean.getVoucher_t_storename()+(bean.getGc_name()==null?"":bean.getGc_name())+"使用）");
            }
            // Row look is chosen in order: invalid state gives gray "已失效"; no stock left (total <=
            // giveout) gives gray "领完了"; otherwise red "立即领取", turned gray "已领取" when the user
            // reached a positive per-user limit. Example: total 100, giveout 40, eachlimit 2,
            // receiveTotal 2 ends gray; eachlimit 0 stays red.
            if(bean.getVoucher_t_state()==1){
                if(bean.getVoucher_t_total()>bean.getVoucher_t_giveout()){
                    holder.ly.setBackgroundResource(R.drawable.coupon_red_left);
                    holder.ly1.setBackgroundResource(R.drawable.coupon_red_right);
                    holder.tv_ljdh.setBackgroundResource(R.drawable.recharge_bg);
                    holder.tv_ljdh.setTextColor(getResources().getColor(R.color.text_orager));
                    holder.tv_ljdh.setText("立即领取");
                    //领过了，超过限领了
                    if(bean.getReceiveTotal()>=bean.getVoucher_t_eachlimit()&&bean.getVoucher_t_eachlimit()>0){
                        holder.ly.setBackgroundResource(R.drawable.coupon_gray_left);
                        holder.ly1.setBackgroundResource(R.drawable.coupon_gray_right);
                        holder.tv_ljdh.setBackgroundResource(R.drawable.rechange_over_bg);
                        holder.tv_ljdh.setTextColor(getResources().getColor(R.color.text_color_light));
                        holder.tv_ljdh.setText("已领取");
                    }
                }else{
                    holder.ly.setBackgroundResource(R.drawable.coupon_gray_left);
                    holder.ly1.setBackgroundResource(R.drawable.coupon_gray_right);
                    holder.tv_ljdh.setBackgroundResource(R.drawable.rechange_over_bg);
                    holder.tv_ljdh.setTextColor(getResources().getColor(R.color.text_color_light));
                    holder.tv_ljdh.setText("领完了");
                }
            }else{
                holder.ly.setBackgroundResource(R.drawable.coupon_gray_left);
                holder.ly1.setBackgroundResource(R.drawable.coupon_gray_right);
                holder.tv_ljdh.setBackgroundResource(R.drawable.rechange_over_bg);
                holder.tv_ljdh.setTextColor(getResources().getColor(R.color.text_color_light));
                holder.tv_ljdh.setText("已失效");
            }
            // The final row bean is captured, so the info window and the later claim act on this
            // row's voucher; the fragment field is assigned here, and getcouponData's callbacks
            // dismiss that same window.
            holder.tv_ljdh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCouponInfoWindow=new ShowCouponInfoWindow(mActivity,bean,submitClickListener);
                    showCouponInfoWindow.show(getFragmentManager(),"showCouponInfoWindow");
                }
                private View.OnClickListener submitClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goLingqu(bean);
                    }
                };
            });
            // Only the first view built for a position is stored; later calls find it and skip
            // inflation.
            if (!hashMap.containsKey(position)) {
                hashMap.put(position, convertView);
            }
            return convertView;
        }

        class ViewHolder{
            LinearLayout ly;
            LinearLayout ly1;
            TextView tv_name;
            TextView tv_price;
            TextView tv_time;
            TextView tv_rule;
            TextView tv_ljdh;
        }
    }

    /**
     * Re-checks state 1 and remaining stock before claiming. An empty "userId" preference sends
     * the user to LoginActivity with from=2, without touching isclick. Example: eachlimit 3 with
     * receiveTotal 3 shows a toast and resets isclick; eachlimit 0 means no per-user limit.
     */
    private void goLingqu(CouponBean bean) {
        //1表示有效   2表示无效
        if(bean.getVoucher_t_state()==1&&bean.getVoucher_t_total()>bean.getVoucher_t_giveout()){
            if(TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))){
                Intent intent=new Intent(mActivity,LoginActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
            }else{
                // The flag is raised before the request, so a second confirm while this one is
                // pending falls through silently.
                if(!isclick){
                    isclick=true;
                    if(bean.getVoucher_t_eachlimit()==0){   //不限领
                        getcouponData(bean.getVoucher_t_id());
                    }else{
                        if(bean.getReceiveTotal()>=bean.getVoucher_t_eachlimit()){    //领取张数高于等于限领张数，不可领取
                            Toast.makeText(mActivity,"你已领购限领张数，不可再领取",Toast.LENGTH_SHORT).show();
                            isclick=false;
                        }else{
                            getcouponData(bean.getVoucher_t_id());
                        }
                    }
                }
            }
        }
    }

    private ShowCouponInfoWindow showCouponInfoWindow;
    @SuppressLint("NewApi")
    public void getcouponData(int voucher_t_id){

        if (!Tool.getNetworkState(getActivity())) {
            handler.obtainMessage(505).sendToTarget();
            return;
        }
        try {
            Map<String,String> params=new HashMap<>();
            JSONObject obj=new JSONObject();
            obj.put("memberId",PreferencesUtils.getStringPreferences(mActivity, "userId"));
            obj.put("voucherTemId",voucher_t_id);
            params= MD5Util.getParams(obj.toString());
            OkHttpUtils
                    .post()
                    .params(params)
                    .url(Contants.GET_COUPON)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Any transport failure closes the info window and clears isclick so
                            // the user can try again.
                            showCouponInfoWindow.dismiss();
                            isclick=false;
                            Log.i("请求失败","请求失败");
                            cancle(mActivity);
                            Toast.makeText(mActivity,"请求失败",Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            cancle(mActivity);
                            Tool.longLog("获取代金券response=",response);
                            Tool.longLog("获取代金券url=",Contants.GET_COUPON);
                            try {
                                JSONObject obj=new JSONObject(response);
                                // On ret 1 isclick stays true until refreshList reloads and
                                // setData clears it. Any other ret shows the server's msg; a
                                // missing field throws JSONException, handled below by closing the
                                // window and clearing the flag.
                                if(obj.getInt("ret")==1){
                                    Toast.makeText(mActivity,"领取成功",Toast.LENGTH_SHORT).show();
                                    showCouponInfoWindow.dismiss();
                                    refreshList();
                                }else{
                                    showCouponInfoWindow.dismiss();
                                    isclick=false;
                                    Toast.makeText(mActivity, obj.getString("msg"),Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showCouponInfoWindow.dismiss();
                                isclick=false;
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new list instance keeps the adapter's current list intact while getData refills the new
     * one; setData later hands it to the adapter.
     */
    public void refreshList(){
        mList=new ArrayList<CouponBean>();
        getData();
    }

    /**
     * 获取商品详情优惠券列表
     */
    @SuppressLint("NewApi")
    public void getData() {
        // The progress dialog opens before the network check; the 505 branch closes it again.
        show(mActivity, "努力加载中");
        if (!Tool.getNetworkState(getActivity())) {
            handler.obtainMessage(505).sendToTarget();
            return;
        }

        try {
            HttpClient client=new HttpClient();
            HashMap<String,String> params_=new HashMap<>();
            JSONObject obj=new JSONObject();
            obj.put("memberId",PreferencesUtils.getStringPreferences(mActivity, "userId"));
            // Goods id comes from the argument bean, so the reload covers the same item the dialog
            // was opened for.
            obj.put("goods_id",bean.getGoods_id());
            Map<String,String> params=MD5Util.getParams(obj.toString());

            client.postRequest(new JobCallback() {
                @Override
                public void asyncJobForResult(BaseJob baseJob) {
                    if (baseJob.isSuccess) {
                        try {
                            // jsonString must be a JSON array of voucher objects, each mapped to
                            // CouponBean with Gson. mList is cleared first so a repeated load does
                            // not duplicate rows; any parse error is reported as 503.
                            JSONArray array=new JSONArray(baseJob.jsonString);

                            mList.clear();
                            for(int i=0;i<array.length();i++){
                                mList.add(new Gson().fromJson(array.getJSONObject(i).toString(), CouponBean.class));
                            }

                            handler.obtainMessage(500).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.obtainMessage(503).sendToTarget();
                        }
                    } else {
                        // Failure carries the job's errorMsg to handler 502, which toasts it and
                        // clears isclick.
                        Message msg3=handler.obtainMessage(502);
                        msg3.obj=baseJob.errorMsg;
                        msg3.sendToTarget();
                    }
                }
            }, params, Contants.Goods_Detail_Refresh_Vouchers);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * dialog
     **/
    public void show(Activity mActivity, String msg) {
        // Does nothing if the activity is null or finishing. An existing dialog is reused, so msg
        // only takes effect when a new one is created; exceptions are printed and swallowed.
        try {
            if (mActivity == null || mActivity.isFinishing()) {
            } else {
                if (mProgressDialog == null) {
                    mProgressDialog = new CustomProgressDialog(mActivity, msg);
                }
                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void cancle(Activity mActivity) {
        // The dialog is nulled after dismissal, so the next show builds a fresh one with its own
        // message.
        try {
            if (mActivity == null || mActivity.isFinishing()) {
            } else {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取优惠券
     */
    private Handler getcouponhandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 500:
                    cancle(mActivity);
                    Toast.makeText(mActivity,"领取成功",Toast.LENGTH_SHORT).show();
                    showCouponInfoWindow.dismiss();
                    refreshList();
                    break;
                case 502:
                    cancle(mActivity);
                    showCouponInfoWindow.dismiss();
                    Toast.makeText(mActivity,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    isclick=false;
                    break;
                case 505:
                    cancle(mActivity);
                    Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    isclick=false;
                    break;
            }
        }
    };

    private class MyBroadcastReciver extends BroadcastReceiver {
        /**
         * Reloads the voucher list when it receives the "COUPON_REFRESH" action.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("COUPON_REFRESH")) {
                refreshList();
            }
        }
    }

    /**
     * 获取商品详情优惠券列表
     */
    private Handler handler =new Handler(){
        // The no-arg Handler binds to the looper of the thread that creates the fragment, so the
        // network callback can post here to touch views on that thread. 505/502/503 close the
        // progress dialog, toast and clear isclick; 500 closes it and rebinds the list.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 505:
                    cancle(mActivity);
                    Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    isclick=false;
                    break;
                case 502:
                    cancle(mActivity);
                    Toast.makeText(mActivity,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    isclick=false;
                    break;
                case 503:
                    cancle(mActivity);
                    Toast.makeText(mActivity,"异常",Toast.LENGTH_SHORT).show();
                    isclick=false;
                    break;
                case 500:
                    // 加载数据
                    cancle(mActivity);
                    setData();
                    break;
            }
        }
    };

    public void setData() {
        // An empty reload leaves the old rows on screen and only clears isclick. Otherwise the
        // existing adapter gets the new list reference and is notified, and cached rows are
        // rebound with the new data.
        if (mList.size() > 0) {
            if (mListViewAdapter == null) {
                mListViewAdapter = new ListViewAdapter(mActivity, mList);
                mListView.setAdapter(mListViewAdapter);
            } else {
                mListViewAdapter.list = mList;
                mListViewAdapter.notifyDataSetChanged();
            }
        }
        isclick=false;
    }
}

/*
 * Shows the member's recharge records as a paged, pull-to-refresh list, lets the user select and
 * delete records, and lets them pay any unpaid record through Alipay or WeChat. postData posts the
 * page number and member id, appends each returned page to mList, and setData pushes that list
 * into ListViewAdapter. The adapter's isCheckMap, keyed by record id, is shared by the row
 * checkboxes, the select-all box and the delete button. Tapping a pending row stores its record id
 * in the id field and opens the pay-type popup, whose radio choice sets mpayType before payData
 * fetches payment data for goAliPay or goWxPay. Deletion, Alipay success and the WeChat success
 * broadcast all end in refreshData, which leaves edit mode and reloads page 1.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sytanix.gj.R;
import com.sytanix.gj.alipay.PayResult;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.BalanceDetailBean;
import com.sytanix.gj.bean.DataBalanceDetailBean;
import com.sytanix.gj.bean.DataBalanceDetailBean2;
import com.sytanix.gj.bean.PayTypeBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.PayTypePopupWindow;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值明细
 */

public class MyBalanceRechargeDetailsActivity extends BaseActicity implements
        View.OnClickListener {
    private TextView mTitleTextView;
    private ImageView mBackButton;
    private Button mOtherButton;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ListView mListView;
    private ListViewAdapter mListViewAdapter;
    /**
     * Holds the data part of the latest successful page response; setData reads its results list.
     */
    private DataBalanceDetailBean mBean;
    /**
     * Accumulates records across loaded pages. Refreshes replace it with a new list instead of
     * clearing it, so setData must hand the adapter the current reference.
     */
    private ArrayList<BalanceDetailBean> mList = new ArrayList<BalanceDetailBean>();
    /**
     * Set to 1 by pull-to-refresh and 2 by load-more, and 0 until the first gesture. It decides
     * which indicator the callbacks finish and whether a failed load rolls mPageNo back. It keeps
     * the last gesture's value, including for loads started by refreshData.
     */
    private int stateLoad;
    /**
     * One-based page number sent as intPage.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;
    private Activity mActivity = null;
    private CheckBox mallCheckbox;
    private TextView mtvDelete;
    private double mSumPage;
    /**
     * Registered on the application context in onCreate, so onDestroy must unregister it from that
     * same context.
     */
    private MyBroadcastReciver receiver;
    private RelativeLayout mRlEdit;

    /**
     * Created and registered in onCreate, before goWxPay can send a request through it.
     */
    private IWXAPI api;//微信支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_balance_recharge_details);
        mActivity = this;
        appManager.addActivity(mActivity);
        // Registered before any payment can start, so a WeChat success broadcast always finds this
        // screen listening and triggers refreshData.
        receiver = new MyBroadcastReciver();//添加微信支付成功广播
        registerBroadcast("pay_success_weixin", receiver);

        // The app must be registered with the WeChat API before goWxPay calls sendReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        initView();
        // The first load runs with stateLoad still 0, so its callbacks finish neither pull
        // indicator.
        postData();
        // Pay types are fetched only when nothing is cached under "pay_type". getPayTypeData
        // stores its result under that key, so later launches skip the request once it succeeds.
        if(TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "pay_type"))){//如果没有缓存支付方式，则去请求
            getPayTypeData();
        }
    }

    /**
     * Registers on the application context rather than the activity, which is why onDestroy
     * unregisters through getApplicationContext().
     */
    public void registerBroadcast(String action, MyBroadcastReciver reciver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        getApplicationContext().registerReceiver(reciver, filter);
    }

    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.top_title_text);
        mTitleTextView.setText("充值明细");

        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);

        mOtherButton = (Button) findViewById(R.id.top_other_button);
        // Kept hidden until setData finds at least one record, so edit mode can only be entered
        // once the adapter exists.
        mOtherButton.setVisibility(View.GONE);
        mOtherButton.setOnClickListener(this);
        mOtherButton.setText("编辑");

        mRlEdit = (RelativeLayout) findViewById(R.id.rl_edit);

        mallCheckbox = (CheckBox) findViewById(R.id.all_checkbox);
        mtvDelete = (TextView) findViewById(R.id.tv_delete);
        mtvDelete.setOnClickListener(this);

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
        MyListener listener = new MyListener();
        mPullToRefreshLayout.setOnRefreshListener(listener);
        mListView = (ListView) findViewById(R.id.listView);
        // Row clicks are ignored; the only row action is the tap on the status text, set up in
        // getView.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long itemId) {

            }
        });
        // Checking builds a map with each loaded record id set to true and installs it, so delete
        // picks up every row. Unchecking removes keys from a fresh map, which leaves it empty and
        // clears every row's selection. This listener dereferences mListViewAdapter, so it relies
        // on setData having created it. refreshData and the cancel branch also fire it through
        // setChecked(false).
        mallCheckbox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // 将checkBox的选中状态属性放在Map里面，然后调用Adapter对象中带Boolean类型集合的那个方法
                        Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
                        if (isChecked == true) {
                            for (int i = 0; i < mList.size(); i++) {
                                map.put(mList.get(i).getPdr_id(), isChecked);
                            }
                            // The map is replaced, not mutated. Row listeners read the adapter's
                            // isCheckMap field when they fire, so later taps write into the new
                            // map.
                            mListViewAdapter.setIsCheckMap(map);
                            mListViewAdapter.setVisible(true);
                            mListViewAdapter.notifyDataSetChanged();
                        } else {
                            for (int i = 0; i < mList.size(); i++) {
                                map.remove(mList.get(i).getPdr_id());
                            }
                            mListViewAdapter.setIsCheckMap(map);
                            mListViewAdapter.setVisible(true);
                            mListViewAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_back_button:
                finish();
                break;
            case R.id.top_other_button:
                // Edit mode is tracked by the button label: "编辑" enters it and "取消" leaves it.
                if (mOtherButton.getText().toString().equals("编辑")) {
                    mOtherButton.setText("取消");
                    mRlEdit.setVisibility(View.VISIBLE);
                    mListViewAdapter.setVisible(true);
                    mListViewAdapter.notifyDataSetChanged();
                } else if (mOtherButton.getText().toString().equals("取消")) {
                    mOtherButton.setText("编辑");
                    mRlEdit.setVisibility(View.GONE);
                    // If the box was checked, setChecked(false) fires the select-all listener,
                    // which calls setVisible(true). setVisible(false) therefore has to come after
                    // it, or the checkboxes would stay shown.
                    mallCheckbox.setChecked(false);
                    mListViewAdapter.setVisible(false);//全选CheckBox隐藏
                    mListViewAdapter.isCheckMap = new HashMap<Integer, Boolean>();
                    mListViewAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_delete:
                // Collects, in list order, the id of each loaded record that has a key in
                // isCheckMap; only checked rows ever have a key. For example, selecting records 12
                // and 15 builds "12,15,", and the trailing comma is cut to send "12,15". With
                // nothing selected, no request is made.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < mList.size(); i++) {
                    if (mListViewAdapter.isCheckMap.containsKey(mList.get(i).getPdr_id())) {
                        buffer.append(mList.get(i).getPdr_id() + ",");
                    }
                }
                String delectStringId = buffer.toString();
                Log.d("MyBalanceRechargeDetailsActivity", "delectStringId== " + delectStringId);
                if (!TextUtils.isEmpty(delectStringId)) {
                    delectOrderData(delectStringId.substring(0, delectStringId.length() - 1));
                }
                break;
        }
    }

    /**
     * A new popup is built on each tap with the current payTypeList, replacing the previous
     * instance in popupWindowPayType.
     */
    private void showPayTypeWindow(View parentView) {
        popupWindowPayType = new PayTypePopupWindow(mActivity, MyBalanceRechargeDetailsActivity.this.payclickListener, paycheckchangeListener, payTypeList);
        popupWindowPayType.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private PayTypePopupWindow popupWindowPayType;
    private View.OnClickListener payclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cancel_button) {
                if (popupWindowPayType != null) {
                    popupWindowPayType.dismiss();
                }
            } else if (v.getId() == R.id.sure_button) {
                if (popupWindowPayType != null) {
                    popupWindowPayType.dismiss();
                }
                payData(MyBalanceRechargeDetailsActivity.this.id);
            }
        }
    };

    /**
     * A checked id matching neither radio button leaves mpayType unchanged.
     */
    private RadioGroup.OnCheckedChangeListener paycheckchangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.radiogroup_alipay) {
                popupWindowPayType.radiogroupAlipay.setChecked(true);
                mpayType = 0;
            } else if (checkedId == R.id.radiogroup_wx) {
                popupWindowPayType.radiogroupWx.setChecked(true);
                mpayType = 1;
            }
        }
    };


    @SuppressLint("NewApi")
    public void postData() {
        // The loading dialog opened here is closed on the no-network path (through handler 505),
        // in onError and in onResponse.
        show(mActivity, "努力加载中");

        if (!Tool.getNetworkState(this)) {
            // A load-more has already advanced mPageNo, so it is stepped back to let the next pull
            // retry the same page. For example, a failed load of page 3 returns mPageNo to 2.
            if (stateLoad == 2 && mPageNo > 1) mPageNo--;
            handler.obtainMessage(505).sendToTarget();
            return;
        }
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            JSONObject ja = new JSONObject();
            ja.put("intPage", mPageNo);//请求页数
            ja.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));

            // The JSON body goes through MD5Util.getParams to build the form parameters that are
            // posted.
            Map<String, String> params = MD5Util.getParams(ja.toString());
            OkHttpUtils.post().params(params).url(Contants.MY_BALANCE_RECODE).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Mirrors the no-network rollback, then finishes only the indicator of the
                    // gesture that started this load.
                    if (stateLoad == 2 && mPageNo > 1) mPageNo--;
                    if (stateLoad == 2 && mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.loadmoreFinish(0);
                    } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.refreshFinish(0);
                    }
                    Log.i("请求失败", "请求失败");
                    cancle(mActivity);
                    Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    if (stateLoad == 2 && mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.loadmoreFinish(0);
                    } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.refreshFinish(0);
                    }
                    cancle(mActivity);
                    Tool.longLog("充值明细response=", response);
                    Tool.longLog("充值明细url=", Contants.MY_BALANCE_RECODE);
                    DataBalanceDetailBean2 bean2 = new DataBalanceDetailBean2();
                    // The body is parsed into DataBalanceDetailBean2. Only ret == 1 is accepted:
                    // its data becomes mBean and setData appends it. Any other ret rolls back a
                    // load-more page and shows the server's msg.
                    bean2 = new Gson().fromJson(response, DataBalanceDetailBean2.class);
                    if (bean2.getRet() == 1) {
                        mBean = new DataBalanceDetailBean();
                        mBean = bean2.getData();
                        setData();
                    } else {
                        if (stateLoad == 2 && mPageNo > 1) mPageNo--;
                        Toast.makeText(mActivity, bean2.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the new page to mList. An empty page shows "加载完毕". If the whole list is still empty,
     * it also shows the no-records toast and hides the edit button. For example, an empty page 3
     * after 20 loaded rows only shows "加载完毕" and keeps 20 rows, while an empty first load shows
     * both toasts.
     */
    public void setData() {
        mList.addAll(mBean.getResults());
        if (mBean.getResults().isEmpty()) {
            Toast.makeText(mActivity, "加载完毕", Toast.LENGTH_SHORT).show();
        }

        if (mList.size() > 0) {
            mOtherButton.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(mActivity, "未查询到充值明细", Toast.LENGTH_SHORT).show();
            mOtherButton.setVisibility(View.GONE);
        }

        // The adapter is created once. After that its list field is pointed at the current mList,
        // because a refresh replaces mList with a new ArrayList that the adapter would not
        // otherwise see.
        if (mListViewAdapter == null) {
            mListViewAdapter = new ListViewAdapter(mActivity, mList);
            mListView.setAdapter(mListViewAdapter);
        } else {
            mListViewAdapter.list = mList;
            mListViewAdapter.notifyDataSetChanged();
        }
    }


    @SuppressLint("NewApi")
    public void delectOrderData(String pdrId) {
        show(mActivity, "正在删除");
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject ja = new JSONObject();
        try {
            ja.put("pdrId", pdrId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = MD5Util.getParams(ja.toString());
        OkHttpUtils.post().params(params).url(Contants.MY_BALANCE_RECODE_DELECT).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("请求失败", "请求失败");
                cancle(mActivity);
                Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                cancle(mActivity);
                Tool.longLog("删除明细response=", response);
                Tool.longLog("删除明细url=", Contants.MY_BALANCE_RECODE_DELECT);
                //刷新页面
                try {
                    JSONObject jo = new JSONObject(response);
                    // Only ret == 1 reloads the list and leaves edit mode. Any other ret, or an
                    // unparsable body, leaves the list and the selection as they were, with no
                    // message.
                    if (jo.getInt("ret") == 1) {
                        refreshData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Draws each record with a checkbox that is shown only in edit mode. isCheckMap is keyed by
     * the record's pdr_id, not by row position, and holds entries only for checked records, each
     * with the value true.
     */
    class ListViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public ArrayList<BalanceDetailBean> list;
        Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
        public boolean isVisible;

        public ListViewAdapter(Context context, ArrayList<BalanceDetailBean> list) {
            mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        public Map<Integer, Boolean> getIsCheckMap() {
            return isCheckMap;
        }

        public void setIsCheckMap(Map<Integer, Boolean> isCheckMap) {
            this.isCheckMap = isCheckMap;
        }

        public boolean isVisible() {
            return isVisible;
        }

        public void setVisible(boolean isVisible) {
            this.isVisible = isVisible;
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
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 自定义视图
            final ViewHolder holder;
            // Each inflated row stores its ViewHolder as its tag, so a recycled row skips the
            // findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                //获取list_item布局文件的视图
                convertView = mInflater.inflate(R.layout.item_recharge_detail, null);
                holder.top_title_linearlayout = (LinearLayout) convertView.findViewById(R.id.top_title_linearlayout);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.number_textView = (TextView) convertView.findViewById(R.id.number_textView);
                holder.monery_textView = (TextView) convertView.findViewById(R.id.monery_textView);
                holder.operation_textView = (TextView) convertView.findViewById(R.id.operation_textView);
                convertView.setTag(holder);
            } else {
                //复用旧视图
                holder = (ViewHolder) convertView.getTag();
            }
            if (isVisible) {
                holder.checkbox.setVisibility(View.VISIBLE);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }

            final BalanceDetailBean bean = list.get(position);
            // The tag carries this row's record id, so the checkbox listener updates the right
            // record even after a recycled view is bound to a new one.
            holder.checkbox.setTag(bean.getPdr_id());
            // The header strip shows only above the first row. It is hidden on every other row, so
            // recycled views do not carry it down the list.
            if (position == 0) {
                holder.top_title_linearlayout.setVisibility(View.VISIBLE);
            } else {
                holder.top_title_linearlayout.setVisibility(View.GONE);
            }
            holder.number_textView.setText(bean.getPdr_sn());
            holder.monery_textView.setText("" + PriceCalculationTool.priceFormat(bean.getPdr_amount()));
            // Payment state "0" shows the pending label, and "1" and "2" show plain labels. Any
            // other value leaves the text and style the recycled view already had. The pending
            // label text is also what the status click handler tests.
            if (bean.getPdr_payment_state().equals("0")) {
                holder.operation_textView.setText("待支付");
                holder.operation_textView.setTextColor(getResources().getColor(R.color.text_orager));
                holder.operation_textView.setBackgroundResource(R.drawable.orange_kuang);

            } else if (bean.getPdr_payment_state().equals("1")) {
                holder.operation_textView.setText("支付成功");
                holder.operation_textView.setTextColor(getResources().getColor(R.color.text_color_light));
                holder.operation_textView.setBackgroundResource(R.drawable.transparent);
            } else if (bean.getPdr_payment_state().equals("2")){//红包充值
                holder.operation_textView.setText("红包充值");
                holder.operation_textView.setTextColor(getResources().getColor(R.color.text_color_light));
                holder.operation_textView.setBackgroundResource(R.drawable.transparent);
            }

            // This listener is attached before the check state is restored below. The restore call
            // fires it with this row's id, which only rewrites the entry it just read.
            holder.checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    int getPosition = Integer.parseInt(buttonView.getTag().toString());
                    if (isChecked) {
                        isCheckMap.put(getPosition, isChecked);
                    } else {
                        isCheckMap.remove(getPosition);
                    }
                }
            });
            // Restores the check state from the map for this record, so a recycled row never shows
            // another record's selection.
            if (isCheckMap != null && isCheckMap.containsKey(bean.getPdr_id())) {
                holder.checkbox.setChecked(isCheckMap.get(bean.getPdr_id()));
            } else {
                holder.checkbox.setChecked(false);
            }
            // Only a row labelled pending reacts to a tap. It saves the record id in the
            // activity's id field, reloads payTypeList through Tool.getPayType, and anchors the
            // popup at this text. If the list is empty, it shows a toast instead.
            holder.operation_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.operation_textView.getText().toString().equals("待支付")) {
                        id = bean.getPdr_id();
                        payTypeList = Tool.getPayType(mActivity);
                        if (payTypeList.size() > 0) {
                            showPayTypeWindow(holder.operation_textView);
                        } else {
                            Toast.makeText(mActivity, "暂时没有在线支付方式", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            LinearLayout top_title_linearlayout;
            CheckBox checkbox;
            TextView number_textView, monery_textView, operation_textView;
            ImageView imageview;
        }
    }

    /**
     * Refilled on each tap of a pending row and handed to the popup.
     */
    private ArrayList<PayTypeBean> payTypeList;
    private int mpayType;//支付方式  0支付宝 1微信
    /**
     * Record chosen for payment; the popup's sure button reads it.
     */
    private int id;//订单id
    /**
     * The what code used to route the Alipay result message to payhandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Posts the member, type "2", the payment code and name for mpayType, and the record id as
     * orderId. The id parameter shadows the field, and the callbacks' own id is the request id. On
     * ret == 1, the data string goes to goAliPay or goWxPay according to mpayType. Any other ret
     * does nothing beyond closing the dialog.
     */
    @SuppressLint("NewApi")
    public void payData(int id) {
        show(mActivity,"正在提交");
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject ja = new JSONObject();
        try {
            ja.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
            ja.put("memberName", PreferencesUtils.getStringPreferences(mActivity, "userName"));
            ja.put("type", "2");
            if (mpayType == 0) {
                ja.put("pdrPaymentCode", "alipay");
                ja.put("pdrPaymentName", "支付宝");
            } else if (mpayType == 1) {
                ja.put("pdrPaymentCode", "wxpay");
                ja.put("pdrPaymentName", "微信");
            }
            ja.put("orderId", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = MD5Util.getParams(ja.toString());
        OkHttpUtils.post().params(params).url(Contants.PAY).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("请求失败", "请求失败");
                cancle(mActivity);
                Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                cancle(mActivity);
                Tool.longLog("支付response=", response);
                Tool.longLog("支付url=", Contants.PAY);
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("ret") == 1) {
                        String data = jo.getString("data");
                        if (popupWindowPayType != null) {
                            popupWindowPayType.dismiss();
                        }
                        if (mpayType == 0) {
                            goAliPay(data);
                        } else if (mpayType == 1) {
                            goWxPay(data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * data is a JSON string. If it contains a retcode key, only a failure toast is shown.
     * Otherwise its fields are copied into a PayReq and sent through api. A missing field throws
     * JSONException, which is caught, so nothing is sent. The outcome comes back later through the
     * pay_success_weixin broadcast.
     */
    public void goWxPay(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("retcode")) {//返回错误码
                Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
            } else {
                PayReq req = new PayReq();
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                req.extData = "app data"; // optional
                api.sendReq(req);// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * PayTask.pay blocks until the user finishes, so it runs on a new thread. Its result string is
     * posted to payhandler to be handled on the UI thread.
     */
    private void goAliPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payhandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main looper and its messages run on the UI thread.
     */
    private Handler payhandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw Alipay result string is parsed by PayResult. Only status 9000
                    // reloads the list, 8000 shows a pending toast, and any other status shows
                    // nothing.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        //刷新页面
                        refreshData();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Shows the error text carried in obj and closes the loading dialog.
                case 502: {
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
                }
                // Dismisses the popup and routes the payment data in obj by mpayType, the same way
                // payData's response does.
                case 500: {
                    if (popupWindowPayType != null) {
                        popupWindowPayType.dismiss();
                    }
                    if (mpayType == 0) {
                        goAliPay((String) msg.obj);
                    } else if (mpayType == 1) {
                        goWxPay((String) msg.obj);
                    }
                    cancle(mActivity);
                }

            }
        }
    };

    /**
     * Turns a job result into payhandler messages: success posts 500 with the job's JSON string,
     * failure posts 502 with its error message, and an exception while posting sends 503.
     */
    private JobCallback payjobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    Message msg = payhandler.obtainMessage(500);
                    msg.obj = job.jsonString;
                    msg.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    payhandler.obtainMessage(503).sendToTarget();
                }
            } else {
                Message msg = payhandler.obtainMessage(502);
                msg.obj = job.errorMsg;
                msg.sendToTarget();
            }
        }
    };

    /**
     * Each message first finishes the indicator of the current gesture and then acts on its code.
     * 500 closes the dialog and calls setData, 501 and 502 show a message, and 505 shows the
     * no-network text. postData and getPayTypeData send 505.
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
                case 500:
                    cancle(mActivity);
                    setData();
                    break;
                case 501:
                    cancle(mActivity);
                    Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 502:
                    cancle(mActivity);
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 505:
                    cancle(mActivity);
                    Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        ;
    };

    /**
     * On 500 it closes the dialog and reloads from page 1. On 502 it shows the message in obj.
     */
    private Handler delecthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    cancle(mActivity);
                    refreshData();
                    break;
                case 502:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
            }
        }

        ;
    };

    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Keeps the layout that fired the gesture, so the callbacks finish the indicator on
            // that instance.
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1;
            // A new list replaces the old one, so the adapter keeps showing the old rows until
            // setData hands it the new reference.
            mList = new ArrayList<BalanceDetailBean>();
            mPageNo = 1;
            postData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 2;
            // Load-more asks for page 1 when nothing is loaded, and otherwise for the next page.
            // For example, with pages 1 and 2 loaded, page 3 is requested, and a failed request
            // rolls mPageNo back to 2.
            if (mList.size() == 0) {
                mPageNo = 1;
            } else {
                mPageNo++;
            }

            postData();
        }
    }


    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action triggers a reload; it is the same action registered in onCreate.
            if (intent.getAction().equals("pay_success_weixin")) {//微信支付成功
                //刷新页面
                refreshData();
            }
        }
    }

    /**
     * Resets edit mode the same way the cancel branch does, with setChecked(false) placed before
     * setVisible(false) for the same reason, then reloads from page 1. It dereferences
     * mListViewAdapter, so it is only reached after rows have been shown. stateLoad keeps the last
     * gesture's value, and the mPageNo > 1 guard stops any rollback below page 1.
     */
    public void refreshData(){
        mOtherButton.setText("编辑");
        mRlEdit.setVisibility(View.GONE);
        mallCheckbox.setChecked(false);
        mListViewAdapter.setVisible(false);//全选CheckBox隐藏
        mListViewAdapter.isCheckMap = new HashMap<Integer, Boolean>();
        mListViewAdapter.notifyDataSetChanged();
        mList = new ArrayList<BalanceDetailBean>();
        mPageNo = 1;
        postData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the application context would keep delivering broadcasts to the receiver
        // of a destroyed activity.
        getApplicationContext().unregisterReceiver(receiver);
    }

    /**
     * Posts an empty JSON body through HttpClient. On success, the raw response is stored under
     * "pay_type", the key onCreate checks. A failure caches nothing, so the next launch asks
     * again. No loading dialog is shown for this request.
     */
    @SuppressLint("NewApi")
    public void getPayTypeData() {//获取通道
        Log.i("获取支付方式","获取支付方式");
        if (!Tool.getNetworkState(this)) {
            handler.obtainMessage(505).sendToTarget();
            return;
        }

        HttpClient client = new HttpClient();
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject ja = new JSONObject();
        Map<String, String> params = MD5Util.getParams(ja.toString());
        client.postRequest(new JobCallback() {
            @Override
            public void asyncJobForResult(BaseJob job) {
                try {
                    if (job.isSuccess) {
                        PreferencesUtils.setStringPreferences(mActivity,"pay_type",job.jsonString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, params, Contants.GET_PAY_TYPE);
    }

}

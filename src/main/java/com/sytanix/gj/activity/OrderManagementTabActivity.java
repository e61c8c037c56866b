/*
 * Shows one pull-to-refresh list of orders with commission, filtered by the "state" extra that the
 * parent pager sets. A load starts from invisibleOnScreen or a pull refresh: both reset to page 1
 * and call getData, which posts to the server. The reply comes back to the Handler as message 500,
 * 502 or 505. On 500 the Handler passes the bean to setData, which refills mList and binds it to
 * the ListView through ListViewAdapter. The adapter masks the order number and name before showing
 * them.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.PendingEntryBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagementTabActivity extends BaseActicity implements View.OnClickListener {
    private Activity mActivity;

    private ListView mListView;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Replaced with a fresh list before each load, so the adapter must be pointed at it again in
     * setData.
     */
    private ArrayList<PendingEntryBean.ListBean.ResultsBean> mList = new ArrayList<>();
    /**
     * Only ever set to 1 in the shown code, since load-more requests no further page.
     */
    private int mPageNo = 1; //当前页
    private int mPageSize = 10; //每页加载数量
    private double mSumPage; //总页数
    /**
     * Starts at 0, so the first load never calls refreshFinish; a pull refresh sets it to 1, and
     * it stays 1 for later messages.
     */
    private int stateLoad;
    /**
     * 1, 2 or 3 from OrderManagementActivity; it falls back to 0 when the extra is absent.
     */
    private int state; //状态
    private ListViewAdapter mListViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promoters_fragment);

        mActivity = this;
        appManager.addActivity(mActivity);
        // Read before any load, because getData sends it as the "state" field.
        state=getIntent().getIntExtra("state",0);
        Log.i("跳转过来的id===",""+state);
        initView();
    }

    private void initView() {
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        mListView = (ListView) findViewById(R.id.listView);

    }

    /*onPageSelected调用*/
    public void invisibleOnScreen() {
        // Resets the list and the page so each tab switch shows a fresh first page instead of
        // stale rows.
        mList = new ArrayList<>();
        mPageNo = 1;
        show(mActivity, "努力加载中");
        getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //返回键
            case R.id.top_back_button:
                exitActivity();
                break;

        }
    }

    /**
     * Shows the loading dialog, then sends memberId, page and state through MD5Util.getParams.
     * Without network it posts 505 and returns before sending. A parsed reply goes to the handler as
     * 500; a parse failure goes as 502 with baseJob.msg. When isSuccess is false, 502 is posted
     * with baseJob.errorMsg.
     */
    @SuppressLint("NewApi")
    public void getData() {
        show(mActivity, "努力加载中");
        if (!Tool.getNetworkState(this)) {
            handler.sendEmptyMessage(505);
            return;
        }
        try {
            HttpClient httpClient = new HttpClient();
            Map<String, String> stringMap = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            // The user id comes from shared preferences under "userId", so the request depends on
            // a prior login having stored it.
            jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
            jsonObject.put("page", mPageNo);
            jsonObject.put("state", state);

            String url = Contants.ACCOUNT_ALL;
            // The JSON body is turned into the final request parameters by MD5Util.getParams; the
            // raw JSON is not posted directly.
            stringMap = MD5Util.getParams(jsonObject.toString());
            httpClient.postRequest(new JobCallback() {
                @Override
                public void asyncJobForResult(BaseJob baseJob) {
                    if (baseJob.isSuccess) {
                        try {
                            // Parse errors from Gson land in the catch and are shown as a 502
                            // toast with baseJob.msg.
                            mList = new ArrayList<>();
                            Log.i("待入账返回的数据===============", baseJob.resultJsonString);
                            PendingEntryBean promotersBean = new Gson().fromJson(baseJob.resultJsonString, PendingEntryBean.class);
                            // Results go through the Handler so that setData and the toasts run on
                            // the thread that created the Handler, the main thread.
                            Message msg = handler.obtainMessage(500);
                            msg.obj = promotersBean;
                            msg.sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage(502);
                            msg.obj = baseJob.msg;
                            msg.sendToTarget();
                        }
                    } else {
                        Message msg = handler.obtainMessage(502);
                        msg.obj = baseJob.errorMsg;
                        msg.sendToTarget();
                    }
                }
            }, stringMap, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the reply's results into mList, builds the adapter on first use, and hides the whole
     * refresh layout when the result is empty.
     */
    public void setData(PendingEntryBean entryBean) {
            // mList is usually a new empty list here, since getData replaces it before posting
            // 500, so the clear rarely has anything to remove.
            if (mList.size() != 0) {
                mList.clear();
            }
            mList.addAll(entryBean.getList().getResults());
            if (mList.size() > 0) {
                mPullToRefreshLayout.setVisibility(View.VISIBLE);
                if (mListViewAdapter == null) {
                    mListViewAdapter = new ListViewAdapter(mActivity, mList);
                    mListView.setAdapter(mListViewAdapter);
                } else {
                    // Repoints the adapter at the current mList; without this, the adapter would
                    // keep showing the list that getData replaced.
                    mListViewAdapter.list = mList;
                    mListViewAdapter.notifyDataSetChanged();
                }
            } else {
                // With zero results the refresh layout is gone, so no pull gesture is possible
                // until another tab switch calls invisibleOnScreen.
                mPullToRefreshLayout.setVisibility(View.GONE);

            }
        }

    /**
     * 刷新加载
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Keeps the layout passed to the callback so the Handler can call refreshFinish on it.
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1;
            mList = new ArrayList<>();
            mPageNo = 1;
            getData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            // Ends the load-more gesture at once with code 0 and requests nothing, so the list
            // only ever holds the first page.
            mPullToRefreshLayout.loadmoreFinish(0);

        }
    }

    /**
     * 处理请求结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so any reply, including errors, stops the refresh spinner
            // once stateLoad is 1.
            if (stateLoad == 2 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.refreshFinish(0);
            } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.refreshFinish(0);
            }

            switch (msg.what) {
                case 500:
                    PendingEntryBean promotersBean;
                    // Dismisses the loading dialog that show() opened in getData, so it closes on
                    // each of the three outcomes.
                    cancle(mActivity);
                    promotersBean = (PendingEntryBean) msg.obj;
                    setData(promotersBean);
                    break;
                //全局报错
                case 502:
                    cancle(mActivity);
                    // For 502 the object is baseJob.msg or baseJob.errorMsg from the callback.
                    String str = (String) msg.obj;
                    Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
                    break;
                case 505:
                    Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
            }
        }
    };

    /**
     * ListView的适配器********
     */
    class ListViewAdapter extends BaseAdapter {
        public ArrayList<PendingEntryBean.ListBean.ResultsBean> list;
        private LayoutInflater mInflater;
        /**
         * Caches one inflated row per position and ignores convertView, so each row view is built
         * once and then rebound on every call.
         */
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

        public ListViewAdapter(Context context, ArrayList<PendingEntryBean.ListBean.ResultsBean> list) {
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
            ViewHolder holder;
            // A cached view already carries its ViewHolder tag from the first inflation.
            View view = hashMap.get(position);
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.activity_promoters_fragment_item, null);
                holder.tv_sended1 = (TextView) view.findViewById(R.id.tv_sended1);
                holder.tv_sended2 = (TextView) view.findViewById(R.id.tv_sended2);
                holder.tv_sended3 = (TextView) view.findViewById(R.id.tv_sended3);
                holder.tv_sended4 = (TextView) view.findViewById(R.id.tv_sended4);
                holder.tv_sended5 = (TextView) view.findViewById(R.id.tv_sended5);
                holder.tv_sended6 = (TextView) view.findViewById(R.id.tv_sended6);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Reads this adapter's list, which setData points at the current data.
            PendingEntryBean.ListBean.ResultsBean resultsBean = list.get(position);

            // Keeps the first 12 characters of the order number and adds "****"; for example,
            // "202301010001234" becomes "202301010001****".
            String data=String.valueOf(resultsBean.getOrder_sn());
            //订单号*******
            holder.tv_sended1.setText(data.substring(0,12)+"****");
            //姓名*******
            String name = resultsBean.getSubline_name();
            // Longer names keep 3 leading and 4 trailing characters, so "ABCDEFGHIJK" shows as
            // "ABC****HIJK"; shorter ones keep the first and last, so "Wang" shows as "W***g".
            if(name.length()>10) {
                holder.tv_sended2.setText(name.substring(0, 3) + "****" + name.substring(name.length()-4));
            }else {
                holder.tv_sended2.setText(name.substring(0, 1) + "***" + name.substring(name.length() - 1,name.length()));
            }
            //级别*******
            String relation = Tool.NumberFormatUtil.formatInteger(resultsBean.getRelation());
            holder.tv_sended3.setText(relation + "级下线");
            //金额********
            holder.tv_sended4.setText("¥ " + PriceCalculationTool.priceFormat( resultsBean.getOrder_amount()));
            //收益*******
            holder.tv_sended5.setText(PriceCalculationTool.priceFormat(resultsBean.getCommission()) + "");

            //时间********
            String time = Tool.getTime(resultsBean.getOrder_time(), "yyyy-MM-dd HH:mm:ss");
            holder.tv_sended6.setText(time);
            // Stores a row only once, so a position keeps the same view for the adapter's lifetime
            // even after setData changes the list.
            if (!hashMap.containsKey(position)) {
                hashMap.put(position, view);
            }
            return view;

        }

        class ViewHolder {
            TextView tv_sended1, tv_sended2, tv_sended3, tv_sended4, tv_sended5, tv_sended6;
        }
    }
}

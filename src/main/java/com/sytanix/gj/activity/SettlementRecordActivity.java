/*
 * Shows the current member's settlement records as a paged list with pull-to-refresh and
 * load-more. Each request goes through postData, which posts the member id and page number to the
 * settlement endpoint. It reports back to the UI-thread handler with message code 500 (parsed
 * page), 502 (failure) or 505 (no network). The handler stops whichever animation stateLoad names,
 * rolls the page number back after a failed load-more, and passes parsed pages to setData, which
 * appends them to mList and binds the adapter. The refresh and load-more listeners set stateLoad,
 * mList and mPageNo before calling postData.
 */
package com.sytanix.gj.activity;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.SettlementRecordBean;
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

/**
 * 结算记录
 */
public class SettlementRecordActivity extends BaseActicity implements View.OnClickListener {

    private ImageView top_back_button;
    private TextView no_data;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ListView listView;
    private SettlementRecordBean mBean;
    /**
     * 0 until the first gesture, 1 after pull-to-refresh, 2 after load-more; the handler uses it
     * to decide which animation to stop and whether to roll back the page.
     */
    private int stateLoad;
    private ListViewAdapter mListViewAdapter;
    private Activity mActivity = null;
    private ArrayList<SettlementRecordBean.ResultsBean> mList = new ArrayList<>();//列表数据存放的集合
    /**
     * Page number sent with each request; starts at 1 and changes only through the two listeners
     * and the handler's rollback.
     */
    private int mPageNo = 1;//当前页;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_record);
        mActivity = this;
        initView();
        // The first load runs with stateLoad still 0, so the handler finishes neither the refresh
        // nor the load-more animation for it.
        postData();
    }

    /**
     * 初始化视图
     */
    public void initView() {
        top_back_button = (ImageView) findViewById(R.id.top_back_button);
        no_data = (TextView) findViewById(R.id.no_data);
        listView = (ListView) findViewById(R.id.listView);
        top_back_button.setOnClickListener(this);

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
    }

    public void postData() {
        // The handler dismisses this dialog with cancle for each of the three message codes.
        show(mActivity, "正在加载");
        if (!Tool.getNetworkState(this)) {
            handler.obtainMessage(505).sendToTarget();
        } else {
            try {
                HttpClient mHttpClient = new HttpClient();
                Map<String, String> params = new HashMap<>();
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));//用户会员ID
                mJsonObject.put("page", mPageNo);//页数
                // The map built here by MD5Util from the JSON text replaces the empty HashMap
                // created above.
                params = MD5Util.getParams(mJsonObject.toString());
                // The callback only parses and forwards results as messages; all view changes
                // happen in handler, on the UI thread.
                JobCallback callback = new JobCallback() {

                    @Override
                    public void asyncJobForResult(BaseJob asyncJob) {
                        if (asyncJob.isSuccess) {
                            try {
                                LogUtil.log("结算记录返回的数据===============", asyncJob.resultJsonString);
                                JSONObject mJsonObject = new JSONObject(asyncJob.jsonString);
                                mBean = new SettlementRecordBean();
                                Gson gson = new Gson();
                                // Gson builds a new bean, replacing the empty one created on the
                                // line above.
                                mBean = gson.fromJson(mJsonObject.toString(), SettlementRecordBean.class);
                                Message message = handler.obtainMessage(500);
                                message.obj = mBean;
                                message.sendToTarget();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message message = handler.obtainMessage(502);
                                message.obj = asyncJob.errorMsg;
                                message.sendToTarget();
                            }
                        } else {
                            Message message = handler.obtainMessage(502);
                            message.obj = asyncJob.errorMsg;
                            message.sendToTarget();
                        }
                    }
                };
                mHttpClient.postRequest(callback, params, Contants.SETTLEMENT_RECORD);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setData(SettlementRecordBean mBean) {
        // Pages accumulate: each successful response is appended, so page 2 rows follow page 1
        // rows in the same list.
        mList.addAll(mBean.getResults());
        if (mList.size() > 0) {
            mPullToRefreshLayout.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
            if (mListViewAdapter == null) {
                mListViewAdapter = new ListViewAdapter(mActivity, mList);
                listView.setAdapter(mListViewAdapter);
            } else {
                // Needed because onRefresh replaces mList with a new list; without this assignment
                // the adapter would keep showing the old list.
                mListViewAdapter.list = mList;
                mListViewAdapter.notifyDataSetChanged();
            }
        } else {
            mPullToRefreshLayout.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        }
    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1;
            // A new list rather than clear(), so the adapter keeps its old rows until setData
            // hands it this one.
            mList = new ArrayList<>();
            mPageNo = 1;
            postData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 2;
            // With nothing loaded yet, load-more asks for page 1 instead of jumping to page 2.
            if (mList.size() == 0) {
                mPageNo = 1;
            } else {
                mPageNo = mPageNo + 1;
            }
            postData();
        }
    }

    /**
     * Created with no Looper argument while the activity is built on the UI thread, so
     * handleMessage runs there even when the HTTP callback posts from another thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (stateLoad == 2 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.loadmoreFinish(0);
            } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.refreshFinish(0);
            }
            // Undoes the increment made by onLoadMore. For example, a failed request for page 3
            // leaves mPageNo at 2, so the next load-more asks for page 3 again. With an empty
            // mList, onLoadMore had set page 1, so there is nothing to undo.
            if ((msg.what == 502 || msg.what == 505) && stateLoad == 2 && mList.size() > 0) {
                mPageNo = mPageNo - 1;
            }
            switch (msg.what) {
                case 500:// 收到获取结算记录数据
                    cancle(mActivity);
                    SettlementRecordBean mBean = (SettlementRecordBean) msg.obj;
                    setData(mBean);
                    break;
                case 502:// 获取结算记录失败
                    cancle(mActivity);
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 505:// 网络未连接
                    cancle(mActivity);
                    Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;

            }
        }
    };

    class ListViewAdapter extends BaseAdapter {
        /**
         * Holds one inflated row per position for the adapter's whole lifetime; getView looks rows
         * up here instead of using the recycled convertView.
         */
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
        private LayoutInflater mInflater;
        public ArrayList<SettlementRecordBean.ResultsBean> list;

        public ListViewAdapter(Context context, ArrayList<SettlementRecordBean.ResultsBean> list) {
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
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A cached row for this position is reused and only rebound; otherwise a new row is
            // inflated and given its ViewHolder.
            View mView = hashMap.get(i);
            if (mView == null) {
                holder = new ViewHolder();
                mView = mInflater.inflate(R.layout.activity_settlement_record_item, null);

                holder.tv_settlement_time = (TextView) mView.findViewById(R.id.tv_settlement_time);
                holder.tv_settlement_money = (TextView) mView.findViewById(R.id.tv_settlement_money);
                holder.tv_settlement_state = (TextView) mView.findViewById(R.id.tv_settlement_state);
                holder.tv_settlemented_time = (TextView) mView.findViewById(R.id.tv_settlemented_time);
                mView.setTag(holder);
            } else {
                holder = (ViewHolder) mView.getTag();
            }
            SettlementRecordBean.ResultsBean mResultsBean = list.get(i);
            // All fields are set on every call, because a cached row may have shown a different
            // record before a refresh.
            holder.tv_settlement_time.setText(Tool.getTime(mResultsBean.getFxc_add_time(),"yyyy-MM-dd HH:mm:ss"));
            holder.tv_settlement_money.setText(PriceCalculationTool.priceFormat(mResultsBean.getFxc_amount()));
            // States 1 and 2 clear the second time. State 3 shows fxc_payment_time and state 4
            // shows ob_pay_date, both read through longValue, so those fields must be non-null in
            // those states.
            if (mResultsBean.getFxc_payment_state() == 1){
                holder.tv_settlement_state.setText("审核中");
                holder.tv_settlemented_time.setText("");
            }else if (mResultsBean.getFxc_payment_state() == 2){
                holder.tv_settlement_state.setText("待支付");
                holder.tv_settlemented_time.setText("");
            }else if (mResultsBean.getFxc_payment_state() == 3){
                holder.tv_settlement_state.setText("已驳回");
                holder.tv_settlemented_time.setText(Tool.getTime(mResultsBean.getFxc_payment_time().longValue(),"yyyy-MM-dd HH:mm:ss"));
            }else if (mResultsBean.getFxc_payment_state() == 4){
                holder.tv_settlement_state.setText("已支付");
                holder.tv_settlemented_time.setText(Tool.getTime(mResultsBean.getOb_pay_date().longValue(),"yyyy-MM-dd HH:mm:ss"));
            }
            if (!hashMap.containsKey(i)) {
                // Stores newly inflated rows only; a cached row is already in the map under this
                // position.
                hashMap.put(i, mView);
            }
            return mView;
        }


        class ViewHolder {
            TextView tv_settlement_time;//结算时间
            TextView tv_settlement_money;//结算金额
            TextView tv_settlement_state;//结算状态
            TextView tv_settlemented_time;//已支付日期
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener; it closes the activity.
        switch (v.getId()) {
            case R.id.top_back_button:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 分段输出过长的日志，每段最多3800个字符
     */
    public static class LogUtil {
        public static void log(String tag, String msg) {
            // Tracing an 8000-character message: the chunks are [0,3800) and [3800,7600), then p
            // is clamped to 8000 for [7600,8000). They are logged under tag1, tag2 and tag3. An
            // empty message logs nothing, and msg must not be null.
            int p = 3800, index = 0;
            int startPos = 0;
            String longStr;
            while (startPos < msg.length()) {
                index++;
                // On the last chunk, p is clamped to the message length so substring stays in
                // range; a message of exactly 3800 characters is logged as one chunk.
                if (msg.length() < p) {
                    p = msg.length();
                    longStr = msg.substring(startPos, p);
                } else {
                    longStr = msg.substring(startPos, p);
                }
                startPos = p;
                p += 3800;
                Log.e(tag + index, longStr);
            }
        }
    }

}

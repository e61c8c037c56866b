/*
 * Shows the signed-in member's team as a paged list, loading pages from Contants.TEAM_COMPOSITION
 * with pull-down refresh and pull-up load-more. postData sends the member id from the "userId"
 * preference and the current mPageNo. Its callback hands handler either a parsed
 * TeamCompositionBean (what 500) or an error text (what 502). handler closes the loading dialog
 * and any running pull, then setData appends the page's rows to mlist and pushes them to
 * ListViewAdapter. MyListener sets stateLoad and mPageNo before each request, and the handler
 * reads them back to decide whether a failed page is given back.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.MessageEventBean;
import com.sytanix.gj.bean.TeamCompositionBean;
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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队构成
 */
public class TeamCompositionActivity extends BaseActicity implements View.OnClickListener {
    private Activity mActivity = null;
    private ListView lv;
    private ImageView top_back_button;
    private ListViewAdapter mListViewAdapter;

    /**
     * 上拉、下拉
     */
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Which gesture started the current request: 0 until the first pull, 1 for pull-down refresh,
     * 2 for pull-up load-more. It keeps its last value afterwards.
     */
    private int stateLoad;
    /**
     * Page number sent with the next request. It starts at 1 and is moved by MyListener and by a
     * failed load-more.
     */
    private int mPageNo = 1;
    /**
     * All rows loaded so far across pages. onRefresh swaps in a new empty list instead of clearing
     * this one.
     */
    private List<TeamCompositionBean.ListBean.ResultsBean> mlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_team_composition);
        mActivity = this;
        initView();
    }

    public void initView() {
        final LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        top_back_button = (ImageView) findViewById(R.id.top_back_button);
        top_back_button.setOnClickListener(this);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);//上拉、下来
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        lv = (ListView) findViewById(R.id.lv);
        // The first page loads as soon as the views are bound, with stateLoad still 0, so no pull
        // indicator is finished for it.
        postData();
        Log.i("========", "团队数据");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the thread that creates the
     * activity, the main thread. The network callback only posts messages here and does not touch
     * views itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both pull modes end their indicator before the result is examined, so the indicator
            // stops on success and on failure alike.
            if (stateLoad == 2 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.refreshFinish(0);
            } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.refreshFinish(0);
            }
            switch (msg.what) {
                case 500:
                    // cancle closes the dialog opened in postData before the rows are bound.
                    cancle(mActivity);
                    TeamCompositionBean result = (TeamCompositionBean) msg.obj;
                    setData(result);
                    break;
                case 502:
                    cancle(mActivity);
                    // A failed load-more gives its page back so the next pull-up asks for it again.
                    if (stateLoad == 2 && mPageNo > 1) {
                        mPageNo = mPageNo - 1;
                    }
                    String message = (String) msg.obj;
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @SuppressLint("NewApi")
    public void postData() {
        // The dialog is shown before the network check. Both the 500 and 502 paths in the handler
        // close it.
        show(mActivity, "努力加载中");
        if (!Tool.getNetworkState(this)) {
            // With no network no request is sent. The 502 path shows the nonetwork text and closes
            // the dialog.
            handler.obtainMessage(502, getResources().getString(R.string.nonetwork)).sendToTarget();
        } else {
            try {
                HttpClient client = new HttpClient();
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsontPram = new JSONObject();
                // The request body holds memberId, read from the "userId" preference, and page,
                // taken from mPageNo. MD5Util.getParams turns this JSON string into the posted
                // form map.
                jsontPram.put("memberId", PreferencesUtils.getStringPreferences(this, "userId"));
                jsontPram.put("page", mPageNo);//页码
                String url = Contants.TEAM_COMPOSITION;
                Map<String, String> postMap = MD5Util.getParams(jsontPram.toString());
                client.postRequest(new JobCallback() {
                    @Override
                    public void asyncJobForResult(BaseJob job) {
                        // When isSuccess is false, the job's message is sent to the handler as an
                        // error.
                        if (job.isSuccess) {
                            try {
                                Log.i("团队构成返回的数据=============",job.resultJsonString);
                                TeamCompositionBean result = new TeamCompositionBean();
                                Gson gson = new Gson();
                                // A body that Gson can't parse into TeamCompositionBean falls into
                                // the catch below and is reported as 502 with job.msg.
                                result = gson.fromJson(job.resultJsonString,TeamCompositionBean.class);
                                Message message = handler.obtainMessage(500);
                                message.obj = result;
                                message.sendToTarget();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message message = handler.obtainMessage(502);
                                message.obj = job.msg;
                                message.sendToTarget();
                            }
                        } else {
                            Message message = handler.obtainMessage(502);
                            message.obj = job.errorMsg;
                            message.sendToTarget();
                        }
                    }
                }, postMap, url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setData(TeamCompositionBean result) {
        Log.i("TEAM", result.getList().getResults().size() + "");
        // Rows are appended, so after pages 1 and 2 with 10 rows each the list holds 20. A refresh
        // starts from an empty list because onRefresh replaces mlist.
        mlist.addAll(result.getList().getResults());
        // The list area is hidden only when no rows are loaded at all, such as an empty first
        // page. An empty later page leaves the earlier rows visible.
        if (mlist.size() > 0) {
            mPullToRefreshLayout.setVisibility(View.VISIBLE);
            if (mListViewAdapter == null) {
                mListViewAdapter = new ListViewAdapter(mlist);
                lv.setAdapter(mListViewAdapter);
            } else {
                // Needed because onRefresh replaces mlist with a new object. Without this the
                // adapter would keep drawing the list from before the refresh.
                mListViewAdapter.list = mlist;
                mListViewAdapter.notifyDataSetChanged();
            }
        } else {
            mPullToRefreshLayout.setVisibility(View.GONE);
        }
        Log.i("==========", "Team设置成功");
    }

    /**
     * Binds each ResultsBean to one row showing name, downline level, order count and commission.
     */
    public class ListViewAdapter extends BaseAdapter {
        /**
         * Row views cached by list position. getView fills this cache, and the views stay in it
         * for the adapter's lifetime.
         */
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

        Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
        public List<TeamCompositionBean.ListBean.ResultsBean> list;
        private LayoutInflater layoutInflater;

        public HashMap<Integer, View> getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap<Integer, View> hashMap) {
            this.hashMap = hashMap;
        }

        public ListViewAdapter(List<TeamCompositionBean.ListBean.ResultsBean> list) {
            this.layoutInflater = LayoutInflater.from(TeamCompositionActivity.this);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // The view handed in by ListView is discarded and this position's cached view is used
            // instead. A position seen before reuses its own view, and a new position always
            // inflates one.
            convertView = hashMap.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.activity_team_composition_item, null);
                holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
                holder.tv_commission = (TextView) convertView.findViewById(R.id.tv_commission);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TeamCompositionBean.ListBean.ResultsBean item = list.get(position);
            holder.tv_id.setText(item.getSubline_name());
            // The relation value passes through Tool.NumberFormatUtil.formatInteger, and 级下线 is
            // appended to form the level label.
            String onLine = Tool.NumberFormatUtil.formatInteger(item.getRelation());
            holder.tv_state.setText(onLine + "级下线");
            holder.tv_order_num.setText(item.getOrder_num() + "");
            // Commission is formatted by PriceCalculationTool.priceFormat before it is shown.
            holder.tv_commission.setText(PriceCalculationTool.priceFormat(item.getCommission()) + "");
            // 每个位置的视图只创建一次并缓存
            if (!hashMap.containsKey(position)) {
                hashMap.put(position, convertView);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_id;
            TextView tv_state;
            TextView tv_order_num;
            TextView tv_commission;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_button:
                finish();
                // Subscribers on the default EventBus receive a MessageEventBean with 返回 when this
                // screen is left through the back button.
                EventBus.getDefault().post(new MessageEventBean("返回"));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Posts the 返回 event on every key press, not only back, before the base class handles the
        // key.
        EventBus.getDefault().post(new MessageEventBean("返回"));
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 上下拉刷新
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Keeps the layout that fired the pull so the handler finishes that same one.
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1;
            // A new list object replaces the old one, and setData later assigns it to the adapter,
            // so the old rows stay on screen until the reply arrives.
            mlist = new ArrayList<TeamCompositionBean.ListBean.ResultsBean>();
            mPageNo = 1;
            postData();

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 2;
            if (mlist.size() == 0) {
                mPageNo = 1;
            } else {
                // Advances one page, for example from 2 to 3, and if that load fails the handler
                // steps back to 2. With no rows loaded yet it restarts at page 1.
                mPageNo = mPageNo + 1;
            }
            postData();
        }

    }

}

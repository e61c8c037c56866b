/*
 * Shows the signed-in member's points history as a paged list with pull-to-refresh and load-more.
 * onCreate builds the views and requests page 1; postData sends the page number and stored user
 * id, and a reply whose ret is 1 is handed to setData, which appends the rows to mList and creates
 * or refreshes the adapter. stateLoad and mPageNo are shared by the gesture listener, both request
 * callbacks and the handler: stateLoad picks which indicator to close and whether a failed request
 * steps the page back. The points total in the header is read from stored preferences, not from
 * the response.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.sytanix.gj.bean.DataMyIntegralDetailBean;
import com.sytanix.gj.bean.DataMyIntegralDetailBean2;
import com.sytanix.gj.bean.MyIntegralDetailBean;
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

public class MyIntegralDetailActivity extends BaseActicity implements View.OnClickListener {
    /**
     * 0 until the first gesture, 1 after onRefresh, 2 after onLoadMore; the first load from
     * onCreate runs with 0, so it neither closes an indicator nor rolls back mPageNo.
     */
    private int stateLoad;
    private ImageView mBackButton;
    private TextView mTitleTextView;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Accumulates rows across pages; onRefresh swaps in a new list, so setData must hand the
     * current instance to the adapter.
     */
    private ArrayList<MyIntegralDetailBean> mList = new ArrayList<>();

    private ListView mListView;
    private ListViewAdapter mListViewAdapter;
    private DataMyIntegralDetailBean mBean;
    private double mSumPage;
    /**
     * 1-based page sent as intPage; onLoadMore advances it and failure paths step it back.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;
    private TextView mIntegralTextview;
    private Activity mActivity = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_integral_details);
        mActivity = this;
        appManager.addActivity(mActivity);
        initView();
        // First request runs with stateLoad still 0, so only the loading dialog is involved.
        postData();
    }

    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.top_title_text);
        mTitleTextView.setText("积分明细");

        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);

        mIntegralTextview = (TextView) findViewById(R.id.integral_textview);


        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        mListView = (ListView) findViewById(R.id.listView);

        // Label and total are given different colours by concatenating the int values from
        // getColor into font tags; the total comes from the "userIntegral" preference as read when
        // the view is built.
        mIntegralTextview.setText(Html.fromHtml("<font color=" + getResources().getColor(R.color.text_color) + ">积分总数："
                + "</font><font color=" + getResources().getColor(R.color.text_orager) + ">"
                + PreferencesUtils.getStringPreferences(mActivity, "userIntegral") + "</font>"));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.top_back_button) {
            finish();

        }
    }
    @SuppressLint("NewApi")
    public void postData() {
        // The dialog opens before the network check, so the offline path (via the 505 handler
        // case) and both callbacks dismiss it with cancle.
        show(mActivity, "努力加载中");
        // Online falls through to the request; offline undoes a load-more increment and reports
        // through the handler instead.
        if (Tool.getNetworkState(this)) {

        } else {
            // Example: load-more moves mPageNo from 2 to 3 while offline, this sets it back to 2,
            // so the next load-more asks for page 3 again.
            if (stateLoad == 2 && mPageNo > 1) {
                mPageNo -= 1;
            }
            handler.obtainMessage(505).sendToTarget();
            return;
        }
        try {
            HashMap<String, Object> params1 = new HashMap<>();
            JSONObject params = new JSONObject();

            // Request body is {"intPage": n, "memberId": stored userId}; its string form goes to
            // MD5Util.getParams, whose map is what gets posted as form fields.
            params.put("intPage", mPageNo);
            params.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
            String method = params.toString();

            Map<String, String> maps = MD5Util.getParams(method);

            OkHttpUtils.post().params(maps).url(Contants.INTEGRAL_DETAIL).build()
                    .execute(new StringCallback() {

                                 @Override
                                 public void onError(Call call, Exception e, int id) {
                                     // Closes whichever indicator the current gesture opened;
                                     // nothing is closed for the first load.
                                     if (stateLoad == 2 && mPullToRefreshLayout != null) {
                                         mPullToRefreshLayout.loadmoreFinish(0);
                                     } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                                         mPullToRefreshLayout.refreshFinish(0);
                                     }
                                     // Same rollback as the offline path, so a retried load-more
                                     // requests the page that failed.
                                     if (stateLoad == 2 && mPageNo > 1) {
                                         mPageNo -= 1;
                                     }
                                     Log.i("请求失败", "请求失败");
                                     cancle(mActivity);
                                     Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();

                                 }

                                 @Override
                                 public void onResponse(String response, int id) {
                                     // Unlike onError there is no page rollback here, so a reply
                                     // with ret other than 1 leaves mPageNo advanced.
                                     if (stateLoad == 2 && mPullToRefreshLayout != null) {
                                         mPullToRefreshLayout.loadmoreFinish(0);
                                     } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                                         mPullToRefreshLayout.refreshFinish(0);
                                     }
                                     cancle(mActivity);

                                     Tool.longLog("积分明细response=", response);
                                     Tool.longLog("积分明细url=", Contants.INTEGRAL_DETAIL);


                                     DataMyIntegralDetailBean2 dataMyIntegralDetailBean2 = new DataMyIntegralDetailBean2();
                                     Gson gson = new Gson();
                                     // The whole body is parsed into DataMyIntegralDetailBean2 and
                                     // the instance created above is replaced; ret 1 passes its
                                     // data to setData, any other value shows the server's msg.
                                     dataMyIntegralDetailBean2 = gson.fromJson(response, DataMyIntegralDetailBean2.class);
                                     if(dataMyIntegralDetailBean2.getRet()==1){
                                         mBean = new DataMyIntegralDetailBean();
                                         mBean = dataMyIntegralDetailBean2.getData();
                                         setData();
                                     }else{
                                         Toast.makeText(mActivity,dataMyIntegralDetailBean2.getMsg(),Toast.LENGTH_SHORT).show();
                                     }

                                 }
                             }
                    );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Created in a field initializer, so it is tied to the thread that builds the activity;
     * postData only ever sends 505, while 500 re-renders mBean, 501 shows a no-data toast and 502
     * shows msg.obj as a String.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            // Closes the pending indicator before any case runs, matching what the request
            // callbacks do.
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
                    Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();

                    break;
                case 505:
                    cancle(mActivity);
                    Toast.makeText(mActivity,getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
                    break;
                case 502:
                    cancle(mActivity);
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Appends the current page and keeps one adapter: it is created on the first call, and later
     * calls point it at mList and notify.
     */
    public void setData() {
        mList.addAll(mBean.getResults());

        // An empty page still runs the adapter update below, only adding the end-of-data toast.
        if (mBean.getResults().isEmpty()) {
            Toast.makeText(mActivity, "加载完毕", Toast.LENGTH_SHORT).show();
        }

        if (mListViewAdapter == null) {
            mListViewAdapter = new ListViewAdapter(mActivity, mList);
            mListView.setAdapter(mListViewAdapter);
        } else {
            // Needed after onRefresh, which replaces mList; without this the adapter would keep
            // showing the old list.
            mListViewAdapter.list = mList;
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps one inflated row per position in hashMap instead of recycling convertView, so each
     * position reuses and rebinds its own view; the map is never cleared, including on refresh.
     */
    class ListViewAdapter extends BaseAdapter {
        public ArrayList<MyIntegralDetailBean> list;
        private LayoutInflater mInflater;
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

        public ListViewAdapter(Context context, ArrayList<MyIntegralDetailBean> list) {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        public HashMap<Integer, View> getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap<Integer, View> hashMap) {
            this.hashMap = hashMap;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup arg2) {
            // Lookup is by position only; convertView is not consulted.
            View view1 = hashMap.get(position);
            ViewHolder viewHolder = null;
            if (view1 == null) {//如果缓存里没有就去加载
                viewHolder = new ViewHolder();
                view1 = mInflater.inflate(R.layout.item_integral_detail, null);
                viewHolder.top_title_linearlayout = (LinearLayout) view1.findViewById(R.id.top_title_linearlayout);
                viewHolder.time_textView = (TextView) view1.findViewById(R.id.time_textView);
                viewHolder.integral_textView = (TextView) view1.findViewById(R.id.integral_textView);
                viewHolder.desc_textView = (TextView) view1.findViewById(R.id.desc_textView);
                view1.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view1.getTag();
                //如果缓存里有就去重用缓存
            }
            // The header strip inside the row shows only on the first row.
            if (position == 0) {
                viewHolder.top_title_linearlayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.top_title_linearlayout.setVisibility(View.GONE);
            }
            final MyIntegralDetailBean myIntegralDetailBean = list.get(position);
            // pl_addtime is formatted by Tool.getTime with the yyyy-MM-dd pattern.
            viewHolder.time_textView.setText(Tool.getTime(myIntegralDetailBean.getPl_addtime(), "yyyy-MM-dd"));
            // Negative points keep their own minus sign in the light colour, e.g. -20 shows "-20";
            // zero or more get a "+" in orange, e.g. 5 shows "+5" and 0 shows "+0".
            if (myIntegralDetailBean.getPl_points() < 0) {
                viewHolder.integral_textView.setTextColor(getResources().getColor(R.color.text_color_light));
                viewHolder.integral_textView.setText("" + myIntegralDetailBean.getPl_points());
            } else {
                viewHolder.integral_textView.setTextColor(getResources().getColor(R.color.text_orager));
                viewHolder.integral_textView.setText("+" + myIntegralDetailBean.getPl_points());
            }

            viewHolder.desc_textView.setText(myIntegralDetailBean.getPl_desc());
            // Stores the view only on first inflation; later calls for the same position find it
            // already cached.
            if (!hashMap.containsKey(position)) {//如果没有加载再加载
                hashMap.put(position, view1);
            }
            return view1;
        }

        class ViewHolder {
            LinearLayout top_title_linearlayout;
            TextView time_textView;
            TextView integral_textView;
            TextView desc_textView;
        }

    }
    /**
     * Maps the layout's two gestures onto stateLoad and mPageNo, then reuses postData for both.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Keeps the layout passed in so the callbacks and the handler close the indicator on
            // it.
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1;
            // Refresh drops the accumulated rows and restarts at page 1; the adapter sees the new
            // list when setData runs.
            mList = new ArrayList<MyIntegralDetailBean>();
            mPageNo = 1;
            postData();

        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 2;
            // An empty list restarts at page 1. Otherwise the next page is requested; the counter
            // is moved back if that request fails, but not if it returns nothing.
            if (mList.size() == 0) {
                mPageNo = 1;
            } else {
                mPageNo += 1;
            }
            postData();
        }
    }
}

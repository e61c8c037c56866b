/*
 * Shows a member's experience point total and a paged list of experience records that grows with
 * pull-to-refresh and load-more. onCreate reads the total from the launching intent and the user
 * id from preferences, builds the views, and requests page 1. MyListener sets stateLoad and
 * mPageNo before each call to postData. A successful response goes through setData, which appends
 * the results to the shared mList behind ListViewAdapter. Every completion path closes the pull
 * indicator chosen by stateLoad and, for a failed load-more, steps mPageNo back so the same page
 * is asked for again.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.bean.MemberExpDetailBean;
import com.sytanix.gj.bean.MemberExpDetailBean2;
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

public class MemberExpDetail extends BaseActicity implements View.OnClickListener {

    private ImageView iv_finish;
    private Activity mActivity;
    private TextView tv_exp;
    private ImageView iv_bg;
    /**
     * Experience total passed in under the "point" extra; it is 0 when the extra is absent.
     */
    private int points;
    private String userId;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Which pull action started the current request: 0 for the first load from onCreate, 1 for
     * pull-down refresh, 2 for load-more. It stays at its last value until the next pull.
     */
    private int stateLoad;
    private ListView mListView;
    /**
     * Page sent as intPage. It starts at 1, is reset to 1 by refresh, and is raised by load-more.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;
    /**
     * Accumulated rows shown by the adapter. Refresh replaces it with a new list instead of
     * clearing it, which is why setData hands the current list back to the adapter.
     */
    private ArrayList<MemberExpDetailBean.ResultsBean> mList = new ArrayList<>();
    private ListViewAdapter mListViewAdapter;
    private TextView tv_nodata;
    /**
     * Data part of the latest successful response; setData reads its results.
     */
    private MemberExpDetailBean memberExpDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_member_exp_detail);
        mActivity = this;
        appManager.addActivity(mActivity);

        Intent intent = getIntent();
        points = intent.getIntExtra("point", 0);
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
        initView();
        initEvent();
        postData();
    }

    private void initView() {
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        tv_exp = (TextView)findViewById(R.id.tv_exp);
        // Appending "" turns the number into text, because setText with an int would be taken as a
        // string resource id.
        tv_exp.setText(points+"");
        iv_bg = (ImageView)findViewById(R.id.iv_bg);
        // Makes the header image as wide as the screen and half as tall, so a 1080-pixel-wide
        // screen gives a 540-pixel-high image.
        iv_bg.setLayoutParams(new RelativeLayout.LayoutParams(mScreenWith,(int)(mScreenWith/2.0)));
        mPullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view2));
        mListView = ((ListView)findViewById(R.id.listView));
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
    }

    private void initEvent() {
        iv_finish.setOnClickListener(this);

    }
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Closes whichever indicator the pull opened; when stateLoad is 0 neither one is open,
            // so nothing is closed.
            if (stateLoad == 2 && mPullToRefreshLayout!=null) {
                mPullToRefreshLayout.loadmoreFinish(0);
            } else if (stateLoad == 1 && mPullToRefreshLayout!=null) {
                mPullToRefreshLayout.refreshFinish(0);
            }
            switch (msg.what){
                // On success the rows already stored in memberExpDetailBean are appended again.
                case 500://网络加载数据成功
                    setData();
                    break;
                case 502://网络加载数据失败
                    // The message object is expected to carry the error text as a String.
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_finish:
                finish();
                break;
        }
    }
    private void postData() {
        // With no network the request is skipped entirely, and a page number advanced by
        // load-more is stepped back.
        if (!Tool.getNetworkState(this)) {
            if (stateLoad == 2 && mPullToRefreshLayout!=null) {
                mPullToRefreshLayout.loadmoreFinish(0);
            } else if (stateLoad == 1 && mPullToRefreshLayout!=null) {
                mPullToRefreshLayout.refreshFinish(0);
            }
            // Keeps a failed load-more from skipping a page: with three pages loaded, load-more
            // raises mPageNo to 4 and this sets it back to 3.
            if (stateLoad == 2 && mPageNo > 1) mPageNo--;
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
        } else {
            Map<String, String> currencyParams = new HashMap<String, String>();
            JSONObject object=new JSONObject();
            object.put("memberId",userId);
            object.put("intPage",mPageNo);
            // The JSON text, for example {"memberId":…,"intPage":2}, is turned by
            // MD5Util.getParams into the form fields that are posted.
            Map<String, String> params=MD5Util.getParams(object.toJSONString());

            OkHttpUtils.post().params(params).url(Contants.MEMBER_EXP_DETAIL).build().
                    execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (stateLoad == 2 && mPullToRefreshLayout!=null) {
                                mPullToRefreshLayout.loadmoreFinish(0);
                            } else if (stateLoad == 1 && mPullToRefreshLayout!=null) {
                                mPullToRefreshLayout.refreshFinish(0);
                            }
                            Log.i("请求失败","请求失败");
                            // Same page rollback as for the missing network, so the next load-more
                            // asks for the page that failed.
                            if (stateLoad == 2 && mPageNo > 1) mPageNo--;
                            cancle(mActivity);
                            Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (stateLoad == 2 && mPullToRefreshLayout!=null) {
                                mPullToRefreshLayout.loadmoreFinish(0);
                            } else if (stateLoad == 1 && mPullToRefreshLayout!=null) {
                                mPullToRefreshLayout.refreshFinish(0);
                            }
                            cancle(mActivity);
                            Tool.longLog("经验值response=", response);
                            Tool.longLog("经验值url=", Contants.MEMBER_EXP_DETAIL);

                            MemberExpDetailBean2 bean2=new MemberExpDetailBean2();
                            // The whole body is parsed with Gson; ret equal to 1 counts as
                            // success, and any other value shows the server's msg.
                            bean2 = new Gson().fromJson(response, MemberExpDetailBean2.class);
                            if (bean2.getRet() == 1) {
                                memberExpDetailBean = new MemberExpDetailBean();
                                memberExpDetailBean = bean2.getData();
                                setData();
                            } else {
                                // A page the server rejected is also stepped back so it can be
                                // asked for again.
                                if (stateLoad == 2 && mPageNo > 1) mPageNo--;
                                Toast.makeText(mActivity, bean2.getMsg(), Toast.LENGTH_SHORT).show();
                            }


                        }
                    });
        }
    }

    protected void setData() {
        // Results are appended, never replaced, so a refresh only shows fresh data because
        // onRefresh has already put an empty list in mList.
        mList.addAll(memberExpDetailBean.getResults());
        System.out.println("mList.size()=" + mList.size());
        if (mListViewAdapter == null) {
            mListViewAdapter = new ListViewAdapter(mActivity, mList);
            mListView.setAdapter(mListViewAdapter);
        } else {
            // Needed after a refresh: the adapter still holds the list it was given earlier, and
            // without this reassignment it would keep showing the old rows.
            mListViewAdapter.list = mList;
            mListViewAdapter.notifyDataSetChanged();
        }
    }
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            // 下拉刷新操作
            stateLoad = 1;
            // A new empty list, not clear(), so rows already in the adapter stay in place until
            // the refreshed page arrives in setData.
            mList = new ArrayList<>();
            mPageNo = 1;
            postData();

        }
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 2;
            // 加载操作
            if (mList.size() == 0) {
                mPageNo = 1;
            } else {
                mPageNo++;
            }
            postData();
        }
    }
    class ListViewAdapter extends BaseAdapter {

        /**
         * Public so setData can swap in the activity's current mList before notifying.
         */
        public ArrayList<MemberExpDetailBean.ResultsBean> list;
        private LayoutInflater mInflater;

        public ListViewAdapter(Context context, ArrayList<MemberExpDetailBean.ResultsBean> list) {
            mInflater = LayoutInflater.from(context);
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
            // Row ids are just list positions, so they shift when a refresh rebuilds the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Standard holder reuse: a new row view is inflated and its three text views are
            // looked up once, then stored in the tag for recycled views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_member_exp_detail, null);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_exp = (TextView) convertView.findViewById(R.id.tv_exp);
                holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MemberExpDetailBean.ResultsBean bean = list.get(position);
            // Tool.getTime formats the record's add time with the pattern yyyy-MM-dd. Only the
            // date is shown.
            holder.tv_time.setText(Tool.getTime(bean.getExp_addtime(),"yyyy-MM-dd"));
            // The points value is made into text for the same reason as the header total: setText
            // with an int would look up a resource.
            holder.tv_exp.setText(bean.getExp_points()+"");
            holder.tv_desc.setText(bean.getExp_desc());
            return convertView;
        }

        class ViewHolder{
            TextView tv_time;
            TextView tv_exp;
            TextView tv_desc;

        }
    }
}

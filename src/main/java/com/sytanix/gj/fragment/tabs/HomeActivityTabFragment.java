/*
 * Shows a pull-to-refresh list of activities fetched from the server, each row a title over a
 * banner image, and opens ActivityActivity with the tapped item. onActivityCreated shows a loading
 * indicator and calls getData, which posts a request and parses the reply off the view code,
 * handing the list or an error text to the handler as a message. The handler finishes any pending
 * refresh, dismisses the indicator, stores the list in mList and calls setData, which builds a new
 * ListViewAdapter over that list. A pull refresh empties mList, sets stateLoad to 1 and runs the
 * same getData path.
 */
package com.sytanix.gj.fragment.tabs;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.ActivityActivity;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.ActionBean;
import com.sytanix.gj.fragment.BaseFragment;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivityTabFragment extends BaseFragment{
    private PullToRefreshLayout mPullToRefreshLayout;
    private static final String TAG = "HomeActivityTabFragment";
    private TextView mMsgTv;
    private ListView mListView;
    /**
     * Holds the items currently shown; setData hands this same list to the adapter, so the click
     * listener's position lookups stay in step with the rows until the next response replaces it.
     */
    private ArrayList<ActionBean> mList = new ArrayList<>();
    private int mPageNo = 1;
    private String mMsgName;
    private TextView mNoData;
    private ImageView iamge1;
    private Activity mActivity;
    private ListViewAdapter mListViewAdapter;
    /**
     * Tells the handler which pull gesture to close: 1 after a pull refresh, 2 for load-more, and
     * the default 0 of the first load closes neither.
     */
    private int stateLoad;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity=activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home_activity_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The indicator opened here is closed by cancle, either in the handler once a response
        // arrives or directly on the offline path of getData.
        show(mActivity,"努力加载中");
        getData();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View view) {
        mNoData = (TextView) view.findViewById(R.id.no_data);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh_view);
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pull refresh swaps in an empty mList before the new response arrives, so taps
                // in that window are ignored here instead of indexing an empty list.
                if(mList.size()>0){
                Intent intent = new Intent();
                intent.setClass(mActivity, ActivityActivity.class);
                intent.putExtra("bean", (Serializable) mList.get(position));
                startActivity(intent);}
            }
        });
    }

    /**
     * Runs on the thread that created the fragment, so the network callback posts messages here
     * rather than touching views; what 500 carries the parsed list, 502 an error text, and 501 and
     * 505 show fixed toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The pull gesture is closed before the switch so it ends whether the message is a
            // result or an error.
            if (stateLoad == 2 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.loadmoreFinish(0);
            } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.refreshFinish(0);
            }
            cancle(mActivity);
            switch (msg.what) {
                case 500:
                    // Replaces rather than appends, so each successful response shows exactly the
                    // items it contained.
                    mList = (ArrayList<ActionBean>) msg.obj;
                    setData();
                    break;
                case 501:
                    Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
                    break;
                case 502:
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 505:
                    Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    @SuppressLint("NewApi")
    public void getData() {
        // When offline, nothing is posted to the handler, so the cleanup is done here: dismissing
        // the dialog and finishing a pull refresh.
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            if (stateLoad == 1 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.refreshFinish(0);
            }
            return;
        }
        HttpClient h = new HttpClient();
        HashMap<String, String> mMap = new HashMap<>();
        JSONObject jso = new JSONObject();
        // The request body is an empty JSON object turned into the request parameters by MD5Util,
        // so this call takes no paging or filter values.
        Map<String, String> params = MD5Util.getParams(jso.toString());
        h.postRequest(new JobCallback() {
            @Override
            public void asyncJobForResult(BaseJob job) {
                if (job.isSuccess) {
                    try {
                        ArrayList<ActionBean> list = new ArrayList<>();
                        // The reply must be a top-level JSON array; an object or malformed text
                        // throws and falls into the catch, which reports job.errorMsg as a 502.
                        JSONArray obb = new JSONArray(job.jsonString);
                        for (int i = 0; i < obb.length(); i++) {
                            JSONObject oobb = obb.getJSONObject(i);
                            ActionBean bb=new ActionBean();
                            Gson map = new Gson();
                            // Each array element is re-serialized and mapped by Gson onto
                            // ActionBean fields by name.
                            bb=map.fromJson(oobb.toString(),ActionBean.class);
                            list.add(bb);
                        }
                        // The list is built completely before posting, so the handler never sees a
                        // partly parsed result.
                        handler.obtainMessage(500, list).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = handler.obtainMessage(502);
                        msg.obj = job.errorMsg;
                        msg.sendToTarget();
                    }
                } else {
                    Message msg = handler.obtainMessage(502);
                    msg.obj = job.errorMsg;
                    msg.sendToTarget();
                }
            }
        }, params, Contants.ACTIVITY_LIST);
        Log.d("TabFragment", "id==1");
    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // The layout passed in replaces the stored reference so the handler finishes refresh
            // on the view that raised the gesture.
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1;
            mList = new ArrayList<>();
            mPageNo = 1;
            getData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            // Load-more fetches nothing; the footer is closed at once, so the list only changes
            // through refresh.
            mPullToRefreshLayout.loadmoreFinish(0);
        }
    }

    /**
     * A non-empty list hides the empty notice and gets a fresh adapter; an empty one hides the
     * whole pull layout and shows the notice instead.
     */
    public void setData() {
        if(mList.size()>0){
            mPullToRefreshLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            mListViewAdapter=new ListViewAdapter(mActivity, mList);
            mListView.setAdapter(mListViewAdapter);
        }else {
            mPullToRefreshLayout.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getFragmentName() {
        return "HomeActivityTabFragment";
    }

    /**
     * Rows are cached per position in hashMap and reused from there, with ViewHolder kept as each
     * view's tag to skip repeated findViewById calls.
     */
    class ListViewAdapter extends BaseAdapter {
        private int count;
        private LayoutInflater mInflater;
        public ArrayList<ActionBean> list;
        /**
         * Maps a row position to the view built for it; getView consults this map instead of the
         * convertView the ListView offers.
         */
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
        /**
         * Read once when the adapter is built, so every banner uses the screen width at that
         * moment.
         */
        int mScreenWith=mActivity.getWindowManager().getDefaultDisplay().getWidth();
        public ListViewAdapter(Context context, ArrayList<ActionBean> list) {
            mInflater = LayoutInflater.from(context);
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
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Overwriting convertView means a view is only reused if this exact position was built
            // before; a new position always inflates.
            convertView = hashMap.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_fragment_home_activity_tab, null);
                holder.activity_imageview=(ImageView) convertView.findViewById(R.id.activity_imageview);
                holder.name_textview=(TextView) convertView.findViewById(R.id.name_textview);
                // Banner height is two fifths of the width, e.g. 1080 / 5.0 * 2 = 432 pixels,
                // keeping a 5:2 ratio on any screen.
                RelativeLayout.LayoutParams rp=new RelativeLayout.LayoutParams(mScreenWith, (int)(mScreenWith/5.0*2));
                holder.activity_imageview.setLayoutParams(rp);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ActionBean b=list.get(position);
            holder.name_textview.setText(b.getActivity_title());
            // The banner field is appended to the image base URL; Picasso shows default_country
            // while loading and when the load fails.
            String url=Contants.ACTION_LIST_IMAGE+b.getActivity_banner();
            Picasso.with(mActivity).load(url).placeholder(R.drawable.default_country).error(R.drawable.default_country).into(holder.activity_imageview);
            // Only the first view built for a position is stored, so later calls keep returning
            // that same view.
            if (!hashMap.containsKey(position)) {
                hashMap.put(position, convertView);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView activity_imageview;
            TextView name_textview;
        }
    }
}

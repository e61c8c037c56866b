/*
 * Shows the points-exchange gift goods in a paged grid with pull-down refresh and pull-up
 * load-more, and opens a detail screen when an item is tapped. postData posts the current page
 * number as JSON to Contants.INTEGRAL_GOODS and parses the reply with Gson. On success, setData
 * appends that page to mList and binds the list to ListViewAdapter. The fields mPageNo, mList and
 * stateLoad are shared state: the refresh and load-more callbacks, invisibleOnScreen and
 * handleActivityResult change them before each postData call. On failure the request callbacks
 * roll mPageNo back.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.DataIntegralRechangeGoodsBean;
import com.sytanix.gj.bean.DataIntegralRechangeGoodsBean2;
import com.sytanix.gj.bean.IntegralRechangeGoodsBean;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PriceCalculationTool;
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

/**
 * 积分兑换热门礼品
 */
public class MyIngegralRechangeGoodsTabActivity extends BaseActicity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshLayout mPullToRefreshLayout; // 下拉刷新布局
    private GridView mGridView;
    /**
     * Accumulates the goods from every page fetched since the last reset. Resets assign a new
     * ArrayList instead of clearing this one, so setData must point the adapter at the current
     * instance.
     */
    private ArrayList<IntegralRechangeGoodsBean> mList = new ArrayList<IntegralRechangeGoodsBean>();
    /**
     * Holds the data of the most recent successful response; setData reads its results, so it must
     * be set before setData runs.
     */
    private DataIntegralRechangeGoodsBean mBean;
    /**
     * Sent as "intPage" in each request. It starts at 1, load-more raises it, and a failed
     * load-more lowers it again.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;
    private double mSumPage;
    private TextView mNoData;
    private Activity mActivity = null;
    private ListViewAdapter mListViewAdapter;
    /**
     * Set to 1 by pull-down refresh and 2 by load-more, and 0 before either has happened. Only the
     * value 2 makes a failed request undo the page increment.
     */
    private int stateLoad;

    /**
     * Every message first finishes both the refresh and load-more states and calls cancle.
     * postData only ever posts 505 (no network), which shows the nonetwork string; 500 re-runs
     * setData with the current mBean.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (mPullToRefreshLayout != null) {
                mPullToRefreshLayout.loadmoreFinish(0);
                mPullToRefreshLayout.refreshFinish(0);
            }
            cancle(mActivity);
            switch (msg.what) {
                case 500:
                    setData();
                    break;
                case 501:
                    Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
                    break;
                case 502:
                    String errormsg = (String) msg.obj;
                    Toast.makeText(mActivity, errormsg, Toast.LENGTH_SHORT).show();
                    break;
                case 505:
                    Toast.makeText(mActivity, getResources().getString(com.sytanix.gj.R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_integral_rechange_goods_tab);
        mActivity = this;
        appManager.addActivity(mActivity);
        initView();
    }

    private void initView() {
        mPullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view));
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        mGridView = (GridView) findViewById(R.id.gridView);
        mNoData = (TextView) findViewById(R.id.no_data);
        mGridView.setOnItemClickListener(this);
    }

    /**
     * Restarts from page 1 with an empty list and calls show with the loading text before
     * requesting. stateLoad is left as it was, but the rollback also needs mPageNo > 1, so it
     * cannot apply to this first-page load.
     */
    public void invisibleOnScreen() {
        mPageNo = 1;
        mList = new ArrayList<>();
        String str = "努力加载中";
        show(mActivity, str);
        postData();
    }

    /**
     * Ignores all three arguments and simply reloads from the first page into a fresh list.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        mList = new ArrayList<IntegralRechangeGoodsBean>();
        mPageNo = 1;
        postData();
    }

    public void goneOnScreen() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_back_button:
                exitActivity();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the adapter's list, which setData keeps pointing at mList, and indexes it by
        // position. The detail screen receives the goods id as a String extra under "good_id".
        ArrayList<IntegralRechangeGoodsBean> mList = mListViewAdapter.list;
        switch (parent.getId()) {
            case R.id.gridView:
                if (mList.size() > 0) {
                    if (mList.get(position) != null) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, MyIngegralRechangeGoodsTabDetailActivity.class);
                        intent.putExtra("good_id","" + mList.get(position).getPgoods_id());
                        Log.d("热门礼品中商品id==","" + mList.get(position).getPgoods_id());
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    class ListViewAdapter extends BaseAdapter {
        public ArrayList<IntegralRechangeGoodsBean> list;

        /**
         * Caches each inflated item view by position. getView ignores the convertView the GridView
         * offers, so each position is inflated once and later calls reuse that view while
         * rebinding its data.
         */
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
        Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
        private int count;

        public HashMap<Integer, View> getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap<Integer, View> hashMap) {
            this.hashMap = hashMap;
        }

        private LayoutInflater mInflater;

        class ViewHolder {
            RelativeLayout relativelayout;
            ImageView goods_imageview;
            TextView name_textView, integral_textView, price_textView;
        }

        @SuppressLint("InflateParams")
        public ListViewAdapter(Context context, ArrayList<IntegralRechangeGoodsBean> list) {
            this.mInflater = LayoutInflater.from(context);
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

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // item views are cached per position
            convertView = hashMap.get(position);
            // The holder is stored as the view's tag, so a cached view skips its findViewById
            // lookups.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_my_integral_recharge_goods, null);
                holder.goods_imageview = (ImageView) convertView.findViewById(R.id.goods_imageview);
                holder.name_textView = (TextView) convertView.findViewById(R.id.name_textView);
                holder.integral_textView = (TextView) convertView.findViewById(R.id.integral_textView);
                holder.price_textView = (TextView) convertView.findViewById(R.id.price_textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            IntegralRechangeGoodsBean bean = list.get(position);
            // imageview adjust
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (mScreenWith - Tool.dip2px(mActivity, 8)) / 2, (int) (mScreenWith - Tool.dip2px(mActivity, 8)) / 2);
            // The image is square, with a side of half the screen width after 8 dp is subtracted.
            // For example, a width of 1080 with 8 dp equal to 24 px gives (1080 - 24) / 2 = 528
            // px.
            holder.goods_imageview.setLayoutParams(lp);
            // 加载图片，带默认图
            String url = Contants.INTEGERAL_GOODS_IMAGE + bean.getPgoods_image();
            ImageDownloadUtil.getImage(holder.goods_imageview, url, 200, 100, R.drawable.goods_default);
            holder.name_textView.setText(bean.getPgoods_name());
            holder.integral_textView.setText("积分：" + bean.getPgoods_points());
            holder.price_textView.setText("¥" + PriceCalculationTool.priceFormat(bean.getPgoods_price()));
            holder.price_textView.setPaintFlags(holder.price_textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            // Only the first view made for a position is stored, so later calls for that position
            // get the same view back from the cache.
            if (!hashMap.containsKey(position)) {
                hashMap.put(position, convertView);
            }
            return convertView;
        }
    }

    @SuppressLint("NewApi")
    public void postData() {
        // When offline no request is sent. A pending load-more increment is undone, so after a
        // failed attempt at page 3 the next load-more asks for page 3 again.
        if (!Tool.getNetworkState(this)) {
            if (stateLoad == 2 && mPageNo > 1) { mPageNo--; }
            handler.obtainMessage(505).sendToTarget();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // The request body carries only the page number; there is no page size.
            json.put("intPage", mPageNo);
            // The JSON string is turned into the posted form parameters by MD5Util.getParams.
            Map<String, String> params = MD5Util.getParams(json.toString());
            OkHttpUtils.post().params(params).url(Contants.INTEGRAL_GOODS).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    // Does the same cleanup as the handler, then undoes a load-more page increment
                    // so the same page can be retried.
                    if (mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.loadmoreFinish(0);
                        mPullToRefreshLayout.refreshFinish(0);
                    }
                    Log.i("请求失败","请求失败");
                    if (stateLoad == 2 && mPageNo > 1) { mPageNo--; }
                    cancle(mActivity);
                    Toast.makeText(mActivity,"请求失败", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onResponse(String response, int i) {

                    if (mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.loadmoreFinish(0);
                        mPullToRefreshLayout.refreshFinish(0);
                    }
                    cancle(mActivity);
                    Tool.longLog("兑换商品response=", response);
                    Tool.longLog("兑换商品url=", Contants.INTEGRAL_GOODS);
                    DataIntegralRechangeGoodsBean2 bean = new DataIntegralRechangeGoodsBean2();
                    Gson gson = new Gson();
                    bean = gson.fromJson(response, DataIntegralRechangeGoodsBean2.class);
                    // A ret of 1 marks success. Any other value keeps the list as it is and shows
                    // the server's msg.
                    if (bean.getRet() == 1) {
                        mBean = new DataIntegralRechangeGoodsBean();
                        mBean = bean.getData();
                        setData();
                    } else {
                        // Undoes the load-more increment, e.g. mPageNo goes from 4 back to 3, so
                        // mPageNo again names the last page that was loaded.
                        if (stateLoad == 2 && mPageNo > 1) { mPageNo--; }
                        Toast.makeText(mActivity, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the latest page to mList, then switches between the grid and the no-data text
     * depending on whether anything has been loaded in total.
     */
    public void setData() {
        mList.addAll(mBean.getResults());

        // An empty page means no more goods. The toast still appears when earlier pages are in the
        // list, and the list stays as it is.
        if (mBean.getResults().isEmpty()) {
            Toast.makeText(mActivity, "加载完毕", Toast.LENGTH_SHORT).show();
        }
        if (mList.size() > 0) {
            mPullToRefreshLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            // The adapter is created once and then reused.
            if (mListViewAdapter == null) {
                mListViewAdapter = new ListViewAdapter(mActivity, mList);
                mGridView.setAdapter(mListViewAdapter);
            } else {
                // Re-pointing is needed because a refresh replaces mList with a new object.
                // Without it the adapter would keep showing the old list.
                mListViewAdapter.list = mList;
                mListViewAdapter.notifyDataSetChanged();
            }
        } else {
            // Shows the no-data text only when the accumulated list is empty, for example when a
            // refresh returns no results.
            mPullToRefreshLayout.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Translates the layout's gestures into page and list changes, then calls postData.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Keeps the layout that fired the event, so the handler and callbacks finish the
            // refresh or load-more on that same layout.
            mPullToRefreshLayout = pullToRefreshLayout;
            // 下拉刷新操作
            stateLoad = 1;
            // A fresh list makes the first page replace the old contents instead of being appended
            // to them.
            mList = new ArrayList<IntegralRechangeGoodsBean>();
            mPageNo = 1;
            postData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            // 加载操作
            stateLoad = 2;
            // With nothing loaded yet, load-more fetches page 1. Otherwise it asks for the next
            // page, e.g. mPageNo goes from 2 to 3.
            if (mList.size() == 0) {
                mPageNo = 1;

            } else {
                mPageNo++;
            }
            postData();
        }
    }
}

/*
 * Shows the limited-time discount goods list. Each onResume and each pull-down refresh calls
 * getData, which posts the member id to the server and parses the JSON array reply into GoodsBean
 * objects in the request callback. The callback does no view work: it stores the result in mList
 * and sends a numbered message to handler. The handler closes the progress dialog and any pull
 * indicator and, on success, calls setData to bind mList to ListViewAdapter. The adapter keeps one
 * row view per position and rebinds it on every call, and tapping a row opens GoodsDetailActivity
 * only while stock remains.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondKillActivity extends BaseActicity implements View.OnClickListener {

    private TextView mTitleTextView;    //最上面的标题
    private ImageView mBackButton;    //返回键
    private ListView mListView;
    /**
     * Replaced as a whole by each successful load and by a pull-down refresh; the adapter holds
     * its own reference and keeps showing the old list until setData hands it the new one.
     */
    private ArrayList<GoodsBean> mList = new ArrayList<GoodsBean>();
    private ListViewAdapter mListViewAdapter;

    private TextView mNoData;
    private double mSumPage;
    private int mPageNo = 1;        //当前页数
    private int mPageSize = 10;        //每页加载商品个数
    private String userId;
    private PullToRefreshLayout mPullToRefreshLayout;

    private Activity mActivity = null;

    /**
     * Set to 1 by a pull-down refresh; handler reads it to close the matching indicator (1
     * refresh, 2 load-more) before acting on the message.
     */
    private int stateLoad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_secondkill);
        // Kept as the Context for toasts, intents, the progress dialog and Picasso inside inner
        // classes and callbacks.
        mActivity = this;

        appManager.addActivity(mActivity);

        initView();
    }

    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.top_title_text);
        mTitleTextView.setText("限时折扣");
        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);
        mNoData = (TextView) findViewById(R.id.no_data);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
        // MyListener receives both the pull-down and the load-more gestures from this layout.
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());


        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                // Reads the adapter's list, not the activity's mList, so the tapped position
                // matches what is on screen even if mList was replaced after the last setData.
                ArrayList<GoodsBean> mList = mListViewAdapter.list;
                if (mList != null && mList.size() > 0) {
                    // A row with no stock left only shows a toast; stock above zero opens the
                    // detail page with the goods id and a "from" value of 4.
                    if (mList.get(position).getGoods_storage() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, GoodsDetailActivity.class);
                        intent.putExtra("good_id", mList.get(position).getGoods_id());
                        intent.putExtra("from", 4);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mActivity, "已抢完！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every return to the foreground, so stock counts that changed meanwhile show
        // up when coming back from the detail page.
        getData();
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

    @SuppressLint("NewApi")
    public void getData() {
        // The progress dialog opens before the network check so that the 505 message can close it
        // through the same handler path as a finished request.
        show(mActivity, "努力加载中");
        if (!Tool.getNetworkState(mActivity)) {
            handler.obtainMessage(505).sendToTarget();
            return;
        }
        HttpClient mClient = new HttpClient();
        Map<String, String> nameValuePairs = new HashMap<String, String>();
        JSONObject jsParam = new JSONObject();
        try {
            userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
            // Without a stored user id the request is still sent, with memberId "0".
            if (TextUtils.isEmpty(userId)) {
                jsParam.put("memberId", "0");
            } else {
                jsParam.put("memberId", userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nameValuePairs = MD5Util.getParams(jsParam.toString());
        // The callback posts 500 on success, or 502 with the error text in obj; all view updates
        // happen in handler.
        mClient.postRequest(new JobCallback() {

            @Override
            public void asyncJobForResult(BaseJob job) {

                if (job.isSuccess) {
                    try {
                        ArrayList<GoodsBean> list = new ArrayList<GoodsBean>();
                        // The reply body must be a JSON array of goods objects; a non-array body
                        // or a bad element throws, which becomes a 502 with a parse-error toast
                        // and leaves mList as it was.
                        JSONArray array = new JSONArray(job.jsonString);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            GoodsBean goods = new GoodsBean();
                            goods = new Gson().fromJson(object.toString(),GoodsBean.class);
                            list.add(goods);
                        }
                        // Assigned only after every element has parsed, so a partly parsed list
                        // never replaces the previous one.
                        mList = list;
                        handler.obtainMessage(500).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = handler
                                .obtainMessage(502);
                        message.obj = "数据解析出错";
                        message.sendToTarget();
                    }
                } else {
                    Message message = handler.obtainMessage(502);
                    message.obj = job.errorMsg;
                    message.sendToTarget();
                }
            }
        }, nameValuePairs, Contants.SECOND_KILL_GOODS);
    }

    /**
     * Called from handler on message 500. The first call creates and attaches the adapter; later
     * calls swap in the new list reference and notify, so the ListView keeps its scroll position.
     * The empty-state text shows when mList is empty, e.g. after a reply of [].
     */
    public void setData() {

        if (mList.size() > 0) {
            mNoData.setVisibility(View.GONE);
        } else {
            mNoData.setVisibility(View.VISIBLE);
        }

        if (mListViewAdapter == null) {
            mListViewAdapter = new ListViewAdapter(mActivity, mList);
            mListView.setAdapter(mListViewAdapter);
        } else {
            mListViewAdapter.list = mList;
            mListViewAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Turns the img src written in getView back into a drawable: that src is the resource id of
     * R.drawable.ziying as a decimal string, so parseInt recovers the id. The bounds must be set
     * or the inline image has no size to draw in.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            // 根据id从资源文件中获取图片对象
            Drawable d = getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    class ListViewAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public ArrayList<GoodsBean> list = new ArrayList<GoodsBean>();
        private int count;
        /**
         * Row views cached by list position. getView reuses the cached view for a position and
         * ignores convertView, and nothing in the adapter removes entries, so after a reload
         * position 3 keeps its old view and is simply rebound to the new bean.
         */
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

        Map<Integer, Boolean> isCheckMap = new HashMap<>();

        public ListViewAdapter(Context context, ArrayList<GoodsBean> list) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            View view = hashMap.get(position);
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_second_kill, null);
                holder.ly = (LinearLayout) view.findViewById(R.id.ly);
                holder.ly1 = (LinearLayout) view.findViewById(R.id.ly1);


                holder.tv_good_name = (TextView) view.findViewById(R.id.tv_good_name);
                holder.tv_monery = (TextView) view.findViewById(R.id.tv_monery);
                holder.tv_monery_delete = (TextView) view.findViewById(R.id.tv_monery_delete);
                holder.tv_left_over = (TextView) view.findViewById(R.id.tv_left_over);
                holder.tv_rob = (TextView) view.findViewById(R.id.tv_rob);
                holder.goods_imageview = (ImageView) view.findViewById(R.id.imageview);
                holder.rub_over_imageview = (ImageView) view.findViewById(R.id.rub_over_imageview);
                holder.tag_imageview = (ImageView) view.findViewById(R.id.iv_tag);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Every field below is set on every call, with both visibility branches written out,
            // because a cached view still holds whatever the bean it showed before left in it.
            GoodsBean bean = list.get(position);

            // The URL joins the goods image prefix, a path segment from Tool.getImageData and the
            // file name, then passes it through Tool.formatImageurl; Picasso shows goods_default
            // while loading and when loading fails.
            String url = Tool.formatImageurl(Contants.GOODS_IMAGE + Tool.getImageData(bean.getGoods_image()) + "/" + bean.getGoods_image());

            Picasso.with(mActivity).load(url).placeholder(R.drawable.goods_default).error(R.drawable.goods_default).into(holder.goods_imageview);

            // is_mode "2" and "1" pick one of two tag images; any other value hides the tag.
            if (bean.getIs_mode().equals("2")) {
                holder.tag_imageview.setVisibility(View.VISIBLE);
                holder.tag_imageview.setImageResource(R.drawable.cross_tag2);
            } else if (bean.getIs_mode().equals("1")) {
                holder.tag_imageview.setVisibility(View.VISIBLE);
                holder.tag_imageview.setImageResource(R.drawable.bonded1);
            } else {
                holder.tag_imageview.setVisibility(View.GONE);
            }

            int is_own_shop = bean.getIs_own_shop();
            String is_fcode = bean.getIs_fcode();
            System.out.println("限制折扣F码=" + is_fcode);
            System.out.println("是否为自营商品====" + is_own_shop);
            if (is_own_shop == 1) {
                System.out.println("是自营商品--");
                // Own-shop goods get an inline icon before the name; htmlEncode escapes the name
                // so characters such as < or & in it show as text instead of being read as markup.
                holder.tv_good_name.setText(Html.fromHtml("<img src=\"" + R.drawable.ziying + "\" /> " + TextUtils.htmlEncode(bean.getGoods_name()), imageGetter, null));

            } else {
                System.out.println("不是自营商品--");
                holder.tv_good_name.setText(bean.getGoods_name());
            }

            holder.tv_monery.setText("¥" + PriceCalculationTool.priceFormat(bean.getXianshi_price()));

            holder.tv_monery_delete.setText("¥" + PriceCalculationTool.priceFormat(bean.getGoods_price()));
            // OR-ing the flag keeps the existing paint flags and strikes through the original
            // price shown next to the discount price.
            holder.tv_monery_delete.setPaintFlags(holder.tv_monery_delete.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_left_over.setText("剩余" + bean.getGoods_storage() + "件");
            // Zero stock shows the sold-out overlay and a gray button; the click listener tests >
            // 0, so both treat zero as sold out.
            if (bean.getGoods_storage() == 0) {

                holder.tv_rob.setText("已抢光");
                holder.rub_over_imageview.setVisibility(View.VISIBLE);
                holder.tv_rob.setBackgroundResource(R.drawable.gray_kuang);
                holder.tv_rob.setTextColor(getResources().getColor(R.color.text_color_light));
            } else {
                holder.rub_over_imageview.setVisibility(View.GONE);
                holder.tv_rob.setText("马上抢");
                holder.tv_rob.setBackgroundResource(R.drawable.login_bg);
                holder.tv_rob.setTextColor(getResources().getColor(R.color.white));
            }

            // Only the first view made for a position is stored; later calls for that position get
            // the same view back.
            if (!hashMap.containsKey(position)) {
                hashMap.put(position, view);
            }
            return view;
        }

        class ViewHolder {
            TextView tv_good_name, tv_monery, tv_monery_delete, tv_left_over, tv_rob;
            ImageView goods_imageview, rub_over_imageview, tag_imageview;
            LinearLayout ly1, ly;
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views. Message codes: 500 success, 502 error with its text in obj, 505 no network, 501 no
     * data.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // The pull indicator is closed before the switch, so it is dismissed whatever the
            // result; 0 is passed as the finish state.
            if (stateLoad == 2) {    //加载更多消失
                if (mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.loadmoreFinish(0);
                }
            } else if (stateLoad == 1) {    //刷新消失
                if (mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.refreshFinish(0);
                }
            }
            switch (msg.what) {
                case 500:    // 加载成功
                    cancle(mActivity);
                    setData();
                    break;
                case 505:    // 无网络
                    cancle(mActivity);
                    Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    break;
                case 502:    // 请求出错
                    cancle(mActivity);
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 501:    // 没有数据
                    cancle(mActivity);
                    Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }

    };

    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1;    //下拉刷新
            // Clears mList and resets mPageNo before reloading; the adapter keeps its old list
            // until the reload succeeds and setData swaps the new one in.
            mList = new ArrayList<GoodsBean>();
            mPageNo = 1;
            getData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            mPullToRefreshLayout = pullToRefreshLayout;
            // Closes the load-more indicator right away; no request is made here.
            mPullToRefreshLayout.loadmoreFinish(0);

        }
    }
}

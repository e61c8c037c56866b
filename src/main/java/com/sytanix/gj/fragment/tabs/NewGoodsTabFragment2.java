/*
 * Shows a paged grid of new goods from the NEW_GOODS endpoint, with a banner image above it, and
 * lets the user open a product or add it to the cart. postData2 runs once when the activity is
 * created and again on each pull-to-refresh or load-more, building its request from mPageNo. Its
 * callback appends the page to mList through setData, which creates or refreshes GistViewAdapter.
 * stateLoad and mPullToRefreshLayout are shared by the listener, the request callbacks and
 * handler, so each of them finishes the matching refresh or load-more spinner. Cart additions go
 * through HttpClient and addShopingCarjobCallback, which post their outcome to
 * addShopingCarhandler for a toast.
 */
package com.sytanix.gj.fragment.tabs;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.activity.GoodsDetailActivity;
import com.sytanix.gj.activity.LoginActivity;
import com.sytanix.gj.activity.MemberActivity2;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.DataBean;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.bean.MemberLevelBean;
import com.sytanix.gj.bean.MemberLevelBean2;
import com.sytanix.gj.bean.NewGoodsBean;
import com.sytanix.gj.fragment.BaseFragment;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.HolderClickListener;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 新品列表fragment
 */

public class NewGoodsTabFragment2 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "NewGoodsTabFragment2";
    /**
     * Set in onAttach and used as the Context for toasts, preferences, intents and image loading,
     * so it is null until the fragment is attached.
     */
    private Activity mActivity;

    private ImageView mImageview;
    private TextView mNoData;
    private GistViewAdapter mListViewAdapter;
    private ArrayList<GoodsBean> mList = new ArrayList<>();
    private DataBean mBean;
    private GridView mGridView;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * One-based page number sent as "page". onRefresh resets it to 1 and onLoadMore increments it.
     * The failure paths decrement it again, so a failed load of page 3 leaves it at 2 and the next
     * load-more asks for page 3 again.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;
    private double mSumPage;
    /**
     * Screen width in pixels, read in initViews; it sizes both the banner and every grid image.
     */
    protected int mScreenWith;
    protected int mScreenHeight;
    private ListView mListView;

    /**
     * 0 before any pull gesture, 1 while refreshing and 2 while loading more. Only the next
     * gesture changes it, so every later response finishes the same kind of spinner.
     */
    private int stateLoad;
    /**
     * Overwritten by each getView call, so it holds the flag of whichever row was bound last.
     */
    private String is_vip_price;
    private String userId;
    private MemberLevelBean memberLevelBean;
    private MemberLevelBean2 memberLevelBean2;
    /**
     * Member discount as a fraction: a memberDiscount string of "90" becomes 0.9. It stays 0 until
     * a member-level response has been handled.
     */
    private float memberDiscount;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_goods_tab2, container, false);
        // Read here and read again by both member-level requests; it is empty when nobody is
        // logged in.
        userId = PreferencesUtils.getStringPreferences(mActivity,"userId");
        System.out.println("userid=="+userId);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested here, after onViewCreated has run initViews, because setData
        // writes to mGridView and mImageview.
        postData2();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        mScreenWith = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        mImageview = (ImageView) view.findViewById(R.id.activity_imageview);
        // The banner height is two fifths of the screen width; a 1080-pixel-wide screen gives a
        // 432-pixel-high banner.
        mImageview.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith, (int) (mScreenWith * 2.0 / 5.0)));
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh_view);
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        mGridView = (GridView) view.findViewById(R.id.gridView);
        // On first creation mListViewAdapter is still null, so the grid has no adapter until
        // setData builds one; when the view is recreated, the existing adapter is attached again.
        mGridView.setAdapter(mListViewAdapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gridView:
                // The position indexes mList directly because the adapter shares that same list.
                // Goods whose storage is not above zero show a sold-out toast instead of opening
                // the detail screen.
                if (mList != null && mList.size() > 0) {
                    if (mList.get(position).getGoods_storage() > 0) {
                        Intent i = new Intent();
                        i.setClass(mActivity, GoodsDetailActivity.class);
                        i.putExtra("good_id", mList.get(position).getGoods_id());
                        i.putExtra("from", 2);
                        startActivity(i);
                    } else {
                        Toast.makeText(mActivity, "已抢完！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 获取会员等级
     */
    private void getMemLevel2() {

        // When offline, this returns after a toast. Otherwise it posts the member id through
        // OkHttpUtils, and a response with ret 1 recomputes memberDiscount.
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String,String> params = new HashMap<String, String>();
        JSONObject object = new JSONObject();
        userId = PreferencesUtils.getStringPreferences(mActivity,"userId");
        // An empty or missing user id is sent as memberId "0", so the request is also made when
        // nobody is logged in.
        if(TextUtils.isEmpty(userId)){
            object.put("memberId", "0");
        }else{
            object.put("memberId", userId);
        }
        // MD5Util.getParams turns the JSON text into the map of form parameters that is posted;
        // every request in this fragment builds its parameters this way.
        params = MD5Util.getParams(object.toJSONString());

        OkHttpUtils.post().params(params).url(Contants.GET_MEMBER_LEVEL)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("请求失败", "请求失败");
                cancle(mActivity);
                Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(String response, int id) {
                cancle(mActivity);
                Tool.longLog("会员等级response=", response);
                Tool.longLog("会员等级url=", Contants.GET_MEMBER_LEVEL);
                memberLevelBean2 = new MemberLevelBean2();
                memberLevelBean2 = new Gson().fromJson(response, MemberLevelBean2.class);
                if (memberLevelBean2.getRet() == 1) {//获取数据成功
                    memberDiscount = Float.parseFloat(memberLevelBean.getMemberDiscount()) / 100;
                    System.out.println("memberDiscount="+memberDiscount);
                }

            }
        });

    }
    /**
     * 获取会员等级
     */
    private void getMemLevel() {

        // When offline, this posts 505 to handler instead of showing the toast directly, so
        // handler's spinner-finishing step also runs.
        if (!Tool.getNetworkState(mActivity)) {
            handler.obtainMessage(505).sendToTarget();
            return;
        }

        HttpClient client = new HttpClient();
        Map<String,String> params = new HashMap<String, String>();
        JSONObject object = new JSONObject();
        userId = PreferencesUtils.getStringPreferences(mActivity,"userId");
        if(TextUtils.isEmpty(userId)){
            object.put("memberId", "0");
        }else{
            object.put("memberId", userId);
        }
        params = MD5Util.getParams(object.toJSONString());
        // The result comes back through jobCallback, which passes the outcome on to handler.
        client.postRequest(jobCallback, params, Contants.GET_MEMBER_LEVEL);
    }

    /**
     * On success it parses a MemberLevelBean and posts 18. A parse exception posts 503, which
     * handler's switch has no case for, so only the spinner is finished. A failed request posts
     * 291 with errorMsg, which is shown as a toast.
     */
    private JobCallback jobCallback = new JobCallback() {

        @Override
        public void asyncJobForResult(BaseJob result) {
            if (result.isSuccess) {
                try {
                    memberLevelBean = new MemberLevelBean();

                    memberLevelBean = new Gson().fromJson(result.resultJsonString, MemberLevelBean.class);

                    Message msg = handler.obtainMessage();
                    msg.what = 18;
                    msg.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(503).sendToTarget();
                }
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 291;
                msg.obj = result.errorMsg;
                msg.sendToTarget();
            }

        }
    };

    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * constructs the fragment. Code that changes state or shows toasts from job results goes
     * through here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Each message first finishes whichever spinner stateLoad names, whatever its what
            // code is.
            if (stateLoad == 2 && mPullToRefreshLayout != null) {

                mPullToRefreshLayout.loadmoreFinish(0);

            } else if (stateLoad == 1 && mPullToRefreshLayout != null) {

                mPullToRefreshLayout.refreshFinish(0);

            }

            switch (msg.what) {
                case 18:
                    // Converts the percentage string into a fraction: "85" gives 0.85.
                    memberDiscount = Float.parseFloat(memberLevelBean.getMemberDiscount()) / 100;
                    System.out.println("memberDiscount="+memberDiscount);
                    break;
                case 505:
                    Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    break;
                case 502:
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 291:
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 501:
                    Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
                    break;

            }

        }

    };



    /**
     * Pull gestures arrive here. Each one records the layout and the gesture kind before calling
     * postData2, because the response handlers read both fields.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1;
            // Refresh swaps in a new empty list instead of clearing it, so setData's addAll starts
            // from nothing. The adapter gets the new reference at once, so the grid empties too.
            mList = new ArrayList<GoodsBean>();
            if (mListViewAdapter != null) {
                mListViewAdapter.list = mList;
                mListViewAdapter.notifyDataSetChanged();
            }
            mPageNo = 1;
            postData2();

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 2;
            // A load-more on an empty list asks for page 1 again instead of page 2. Otherwise it
            // asks for the next page: with page 1 shown, mPageNo becomes 2.
            if (mList.size() == 0) {
                mPageNo = 1;
            } else {
                mPageNo = mPageNo + 1;
            }
            postData2();


        }
    }

    @SuppressLint("NewApi")
    public void postData2() {
        // When offline, this finishes the spinner and undoes the page increment that onLoadMore
        // just made, so the page number still matches what is on screen. A load-more that moved
        // from 2 to 3 goes back to 2.
        if (!Tool.getNetworkState(mActivity)) {
            if (stateLoad == 2 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.loadmoreFinish(0);
            } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.refreshFinish(0);
            }
            if (stateLoad == 2 && mPageNo > 1) {
                mPageNo = mPageNo - 1;
            }

            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String,String> params = new HashMap<String, String>();
        // This uses org.json, whose put can throw JSONException. If it does, params stays an empty
        // map and the request is still sent with it.
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("page", mPageNo);
            object.put("order", "0");
            object.put("key", "4");
            params = MD5Util.getParams(object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.post().params(params).url(Contants.NEW_GOODS)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (stateLoad == 2 && mPullToRefreshLayout != null) {

                    mPullToRefreshLayout.loadmoreFinish(0);

                } else if (stateLoad == 1 && mPullToRefreshLayout != null) {

                    mPullToRefreshLayout.refreshFinish(0);

                }
                // Same rollback as the offline path: a failed load-more does not skip a page on
                // the next attempt.
                if (stateLoad == 2 && mPageNo > 1) {
                    mPageNo = mPageNo - 1;
                }
                Log.i("请求失败", "请求失败");
                cancle(mActivity);
                Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // The spinner is finished before parsing, so it stops even when ret is not 1.
                if (stateLoad == 2 && mPullToRefreshLayout != null) {

                    mPullToRefreshLayout.loadmoreFinish(0);

                } else if (stateLoad == 1 && mPullToRefreshLayout != null) {

                    mPullToRefreshLayout.refreshFinish(0);

                }
                cancle(mActivity);
                Tool.longLog("新品response=", response);
                Tool.longLog("新品url=", Contants.NEW_GOODS);
                NewGoodsBean bean = new NewGoodsBean();
                // Only ret 1 changes the list. Any other ret leaves mList and the grid unchanged,
                // with no message to the user.
                bean = new Gson().fromJson(response, NewGoodsBean.class);

                switch (bean.getRet()) {
                    case 1:
                        setData(bean.getData());
                        break;

                    default:
                        break;
                }

            }
        });

    }

    /**
     * Appends the page's results and never replaces them, so a refresh depends on onRefresh having
     * swapped in an empty list first. The adapter is created on the first page and reused after
     * that, with its list pointed at the current mList, which may be a new object after a refresh.
     * The banner is reloaded from ADV_IMAGE plus the page's img on every page, showing
     * default_country while loading and new_bg on error.
     */
    public void setData(DataBean data) {
        mList.addAll(data.getResults());
        if (mListViewAdapter == null) {
            mListViewAdapter = new GistViewAdapter(mActivity, mList);
            mGridView.setAdapter(mListViewAdapter);
        } else {
            mListViewAdapter.list = mList;
            mListViewAdapter.notifyDataSetChanged();
        }

        Picasso.with(mActivity).load(Contants.ADV_IMAGE+data.getImg()).placeholder(R.drawable.default_country).error(R.drawable.new_bg).into(mImageview);
    }

    /**
     * 适配器
     */
    public class GistViewAdapter extends BaseAdapter {
        /**
         * Cache of row views keyed by position. getView reuses a cached view for its position when
         * there is one and otherwise inflates a new row; setHashMap lets a caller replace the
         * cache.
         */
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
        /**
         * Public so the fragment can point the adapter at a new list before calling
         * notifyDataSetChanged.
         */
        public ArrayList<GoodsBean> list;
        Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
        private LayoutInflater mInflater;
        private HolderClickListener mHolderClickListener;

        public GistViewAdapter(Context context, ArrayList<GoodsBean> arrayList) {
            mInflater = LayoutInflater.from(context);
            list = arrayList;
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
        public long getItemId(int postion) {

            return postion;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<Integer, View> map = hashMap;

            // Rows are looked up by position in hashMap, not through the convertView the grid
            // passes in, which this branch replaces either way.
            if (map.get(position) == null) {
                ViewHolder holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_fragment_home_tab, null);
                holder.goods_imageview = (ImageView) convertView.findViewById(R.id.goods_imageview);
                holder.rub_over_imageview = (ImageView) convertView.findViewById(R.id.rub_over_imageview);
                holder.tag_imageview = (ImageView) convertView.findViewById(R.id.tag_imageview);
                holder.name_textView = (TextView) convertView.findViewById(R.id.name_textview);
                holder.fact_price_textview = (TextView) convertView.findViewById(R.id.fact_price_textview);
                holder.price_textView = (TextView) convertView.findViewById(R.id.price_textview);
                holder.add_shopingcar_imageview = (ImageView) convertView.findViewById(R.id.add_shopingcar_imageview);
                holder.iv_member_center = (ImageView) convertView.findViewById(R.id.iv_member_center);
                holder.tv_sale_num = (TextView) convertView.findViewById(R.id.tv_sale_num);
                convertView.setTag(holder);
            } else {
                convertView = map.get(position);
            }

            // Both branches leave a ViewHolder in the tag, set at inflation time.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final GoodsBean goodsBean = list.get(position);
            is_vip_price = goodsBean.getIs_vip_price();
            // The image is square, at half of the screen width minus Tool.dip2px(mActivity, 118).
            // If that call returns 354 on a 1080-pixel screen, each image is (1080 - 354) / 2 =
            // 363 pixels.
            int width = (int)(mScreenWith-Tool.dip2px(mActivity, 118))/2;
            holder.goods_imageview.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
            String image = Tool.getImageData(goodsBean.getGoods_image());
            // The image URL is GOODS_IMAGE, then Tool.getImageData of the file name, a slash, and
            // the file name itself.
            String url = Contants.GOODS_IMAGE + image + "/" + goodsBean.getGoods_image();
            Glide.with(mActivity).load(url).into(holder.goods_imageview);
            // is_mode "2" and "1" pick different tag drawables. Any other value hides the tag, so
            // a reused row does not keep an earlier tag.
            if (goodsBean.getIs_mode().equals("2")) {
                holder.tag_imageview.setVisibility(View.VISIBLE);
                holder.tag_imageview.setImageResource(R.drawable.cross_tag2);
            } else if (goodsBean.getIs_mode().equals("1")) {
                holder.tag_imageview.setVisibility(View.VISIBLE);
                holder.tag_imageview.setImageResource(R.drawable.bonded1);
            } else {
                holder.tag_imageview.setVisibility(View.GONE);
            }
            int is_own_shop = goodsBean.getIs_own_shop();
            String is_fcode = goodsBean.getIs_fcode();
            System.out.println("新品热卖fcode="+is_fcode);
            System.out.println("是否为自营商品===="+is_own_shop);
            // The own-shop and F-code flags choose which inline icons come before the name. Each
            // icon is an img whose src is a drawable resource id, resolved by imageGetter. The
            // name is HTML-encoded, so characters such as < in it show literally. With neither
            // flag, the name is set as plain text.
            if(is_own_shop==1){
                System.out.println("是自营商品--");
                if(is_fcode.equals("1")){
                    holder.name_textView.setText(Html.fromHtml("<img src=\"" + R.drawable.ic_fcode + "\" /><img src=\"" + R.drawable.ziying + "\" /> " + TextUtils.htmlEncode(goodsBean.getGoods_name()), imageGetter, null));
                }else {
                    holder.name_textView.setText(Html.fromHtml("<img src=\"" + R.drawable.ziying + "\" /> " +  TextUtils.htmlEncode(goodsBean.getGoods_name()), imageGetter, null));
                }

            }else {
                if(is_fcode.equals("1")){
                    holder.name_textView.setText(Html.fromHtml("<img src=\"" + R.drawable.ic_fcode + "\" /> " + TextUtils.htmlEncode(goodsBean.getGoods_name()), imageGetter, null));
                }else {
                    holder.name_textView.setText(goodsBean.getGoods_name());
                }
            }

            int goodsNum = goodsBean.getGoods_salenum();
            // Counts of 10000 or more are shown in units of ten thousand with one decimal: 12345
            // becomes "1.2" and 10000 becomes "1.0", followed by the suffix.
            if(goodsNum>=10000){
                double num = (double) goodsNum;
                DecimalFormat df1 = new DecimalFormat("#.0");
                String format = df1.format(num / 10000);

                System.out.println("format="+format);

                holder.tv_sale_num.setText(format+"万人已付款");
            }else {
                holder.tv_sale_num.setText(goodsBean.getGoods_salenum()+"人已付款");
            }

            System.out.println("¥=="+PriceCalculationTool.priceFormat(goodsBean.getGoods_price()*memberDiscount));
            // Both flags show goods_price unchanged. "1" adds the member badge, while "0" makes it
            // INVISIBLE, so it still takes its space. Any other value leaves both views as they
            // were.
            if (is_vip_price.equals("1")) {//商品是否享受会员等级折扣价,关联着会员标识
                holder.fact_price_textview.setText("¥"+PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
                holder.iv_member_center.setImageResource(R.drawable.member_v);
                holder.iv_member_center.setVisibility(View.VISIBLE);

            }else if(is_vip_price.equals("0")) {
                holder.fact_price_textview.setText("¥"+PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
                holder.iv_member_center.setVisibility(View.INVISIBLE);
            }
            // The badge opens MemberActivity2 for a logged-in user, and otherwise opens
            // LoginActivity with from = 3.
            holder.iv_member_center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity,"userId"))) {
                        Intent i = new Intent(mActivity, MemberActivity2.class);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(mActivity, LoginActivity.class);
                        i.putExtra("from",3);
                        startActivity(i);
                    }
                }
            });
            // A market price of 0 hides the comparison price. Any other value is shown with the
            // strike-through flag ORed into the paint flags.
            if (goodsBean.getGoods_marketprice() == 0) {
                holder.price_textView.setVisibility(View.GONE);
            } else {
                holder.price_textView.setVisibility(View.VISIBLE);
                holder.price_textView.setText("¥"+PriceCalculationTool.priceFormat(goodsBean.getGoods_marketprice()));
                holder.price_textView.setPaintFlags(holder.price_textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
            }

            goodsBean.getGoods_salenum();
            goodsBean.getVirtual_quantity();
            // Zero storage shows the sold-out overlay and the greyed cart icon.
            if (goodsBean.getGoods_storage() == 0) {
                holder.rub_over_imageview.setVisibility(View.VISIBLE);
                holder.add_shopingcar_imageview.setImageResource(R.drawable.not_add_shopingcar);
            } else {
                holder.rub_over_imageview.setVisibility(View.GONE);
                holder.add_shopingcar_imageview.setImageResource(R.drawable.add_shopingcar);
            }
            // Goods with F-code "1" hide the cart button and turn it off.
            if(is_fcode.equals("1")){
                holder.add_shopingcar_imageview.setVisibility(View.INVISIBLE);
                holder.add_shopingcar_imageview.setEnabled(false);
            }
            // The click checks login first, then checks storage again when it happens, and adds
            // exactly one unit.
            holder.add_shopingcar_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                        if (goodsBean.getGoods_storage() == 0) {
                            Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        addShopingCarData(goodsBean, 1);
                    } else {
                        Intent i = new Intent(mActivity, LoginActivity.class);
                        i.putExtra("from",3);
                        startActivity(i);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView tag_imageview;
            ImageView goods_imageview;
            ImageView rub_over_imageview;
            ImageView add_shopingcar_imageview;
            ImageView iv_member_center;
            TextView name_textView;
            TextView price_textView;
            TextView integral_textView;
            TextView fact_price_textview;
            TextView tv_sale_num;
        }

    }


    @SuppressLint("NewApi")
    public void addShopingCarData(final GoodsBean bean, int quantity) {
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            HttpClient client = new HttpClient();
            Map<String, String> params = new HashMap<String, String>();
            org.json.JSONObject object = new org.json.JSONObject();
            object.put("user_id", PreferencesUtils.getStringPreferences(mActivity, "userId"));
            object.put("goods_id", bean.getGoods_id());
            object.put("quantity", quantity);
            params = MD5Util.getParams(object.toString());
            client.postRequest(addShopingCarjobCallback, params, Contants.SHOPING_CAR_ADD);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Codes 500 and 503 both show the added-to-cart toast. Code 502 shows the server's error
     * message from obj, and any other code does nothing.
     */
    private Handler addShopingCarhandler = new Handler() {
        @SuppressLint("ShowToast")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                case 503:
                    Toast.makeText(mActivity, "成功加入购物车", Toast.LENGTH_SHORT).show();
                    break;
                case 502:
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };
    private JobCallback addShopingCarjobCallback = new JobCallback() {

        @Override
        public void asyncJobForResult(BaseJob result) {
            if (result.isSuccess) {

                try {

                    // A successful body must be a plain integer, which is stored as the cart
                    // count. A non-integer body lands in the catch and posts 503, which
                    // addShopingCarhandler reports as added.
                    PreferencesUtils.setIntPreferences(mActivity, "userShopingCarCount", Integer.parseInt(result.jsonString));

                    addShopingCarhandler.obtainMessage(500).sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                    addShopingCarhandler.obtainMessage(503).sendToTarget();
                }
            } else {

                // A failed job passes its errorMsg in obj for the 502 toast.
                Message msg = addShopingCarhandler.obtainMessage(502);
                msg.obj = result.errorMsg;
                msg.sendToTarget();
            }
        }

    };
    /**
     * Turns an img src back into a drawable: the src must be a decimal resource id, as getView
     * writes it, or parseInt throws. Bounds are set to the drawable's intrinsic size so it is
     * drawn at its natural size inline with the text.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);

            Drawable drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    @Override
    public String getFragmentName() {
        // Returns the same fixed string as TAG.
        return "NewGoodsTabFragment2";
    }

}

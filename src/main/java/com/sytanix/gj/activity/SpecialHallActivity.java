/*
 * Shows a page with a banner image above a grid of goods, fetched one page at a time from the
 * server, with pull-to-refresh and pull-to-load-more. onCreate wires the views and calls postData.
 * postData posts the page number and member id, and on a successful reply it hands the parsed data
 * to setData, which loads the banner and appends goods to mList. The shared fields mPageNo,
 * stateLoad and mList tie the refresh listener, the network callbacks and the Handler together.
 * The listener sets them before each request, and the callbacks read stateLoad to close the
 * matching pull animation and to step the page back on failure. The inner adapter draws each
 * GoodsBean as a grid cell showing price, sales, badges and stock state.
 */
package com.sytanix.gj.activity;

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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.bean.SpecialHallBean;
import com.sytanix.gj.bean.SpecialHallBean2;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.HolderClickListener;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back and retry buttons and as the item listener for the
 * goods grid. mScreenWith, appManager, show and cancle are not declared here and are inherited
 * from BaseActicity.
 */
public class SpecialHallActivity extends BaseActicity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView mTitleTextView;
    private ImageView mBackButton;
    private RelativeLayout memptyRlLayout;
    private ImageView memptyiv;
    private TextView memptyNoTv;
    private Button memptyGoButton;
    private Activity mActivity;
    private ImageView mImageview;
    private PullToRefreshLayout mPullToRefreshLayout;
    private String userId;
    private GridView mGridView;

    /**
     * Holds the goods gathered across pages. setData appends each page's results, and a refresh
     * swaps in a new empty list so the next page 1 starts the grid over.
     */
    private ArrayList<GoodsBean> mList = new ArrayList<>();
    private GistViewAdapter mListViewAdapter;
    /**
     * The 1-based page number sent as "page". Load-more raises it before the request, and the
     * offline and error paths lower it again so the next pull asks for the same page.
     */
    private int mPageNo = 1;

    private SpecialHallBean specialHallBean;
    private SpecialHallBean2 specialHallBean2;
    /**
     * Records which pull gesture started the current request: 1 for refresh and 2 for load-more.
     * It stays 0 until the first gesture and afterwards keeps the last gesture's value, including
     * for retries from the button. It decides which finish call the callbacks make and whether a
     * failed request steps mPageNo back.
     */
    private int stateLoad;

    /**
     * Glide options for the banner: center-cropped, showing default_country while loading and on
     * error, loaded at high priority with automatic disk caching.
     */
    private RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.default_country)
            .error(R.drawable.default_country)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    /**
     * The adapter sets this from each row's goods as it binds the row, then reads it back in the
     * same getView call, so it only ever holds the flag of the most recently bound row.
     */
    private String is_vip_price;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_hall);
        mActivity = this;
        // Registers the activity with the shared appManager before any view is built.
        appManager.addActivity(mActivity);
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
        initView();
        initEvent();
        // The first load runs with stateLoad at 0, so neither finish call in the callbacks fires
        // for it.
        postData();
    }

    private void initView() {
        mTitleTextView = findViewById(R.id.top_title_text);
        mTitleTextView.setText("特色馆");
        mBackButton = findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);

        // The empty-state block is reused as a network error panel. Its icon is hidden, and its
        // button becomes a retry that reaches postData through onClick.
        memptyRlLayout = findViewById(R.id.empty_shopingcar);
        memptyiv = findViewById(R.id.iv);
        memptyNoTv = findViewById(R.id.no_tv);
        memptyGoButton = findViewById(R.id.go_button);
        memptyiv.setVisibility(View.INVISIBLE);
        memptyNoTv.setText("网络数据错误");
        memptyGoButton.setText("请重试");
        memptyGoButton.setOnClickListener(this);

        mImageview = findViewById(R.id.activity_imageview);
        // The banner keeps a fixed height of 0.46875 times the screen width. On a 1080 px screen
        // it is 1080 by 506, since 506.25 is truncated by the int cast.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                mScreenWith, (int) (mScreenWith * 0.46875));
        mImageview.setLayoutParams(layoutParams);

        mPullToRefreshLayout = findViewById(R.id.pull_to_refresh_view);
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        mGridView = findViewById(R.id.gridView);
        mGridView.setOnItemClickListener(this);


        // Starts with the grid shown and the error panel hidden. Reply handling swaps them when
        // the image or goods part of the data is missing.
        mPullToRefreshLayout.setVisibility(View.VISIBLE);
        memptyRlLayout.setVisibility(View.GONE);
    }

    private void initEvent() {
        // Repeats the back-button assignment already made in initView.
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gridView:
                if(mList != null && mList.size() >0) {
                    if (mList.get(position).getGoods_storage() >0) {
                        Intent intent1 = new Intent();
                        intent1.setClass(mActivity, GoodsDetailActivity.class);
                        intent1.putExtra("good_id", mList.get(position).getGoods_id());
                        intent1.putExtra("from", 1);
                        startActivity(intent1);
                    } else {
                        Toast.makeText(mActivity, "已抢完！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Runs on the main thread and switches on the message code. Code 500 carries a SpecialHallBean
     * to show, 501 shows a fixed message, 502 shows the string passed in obj, and 505 shows the
     * no-network string. Before the switch it closes whichever pull animation stateLoad names. In
     * the shown code, postData posts 505 when the device is offline.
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
                    // Closes the loading dialog opened by postData.
                    cancle(mActivity);
                    SpecialHallBean obj = (SpecialHallBean) msg.obj;
                    // Applies the same rule as onResponse: if either the image list or the goods
                    // part is missing, the error panel replaces the grid.
                    if (obj.getImage()==null||obj.getGoods()==null){
                        System.out.println("++++++++");
                        memptyRlLayout.setVisibility(View.VISIBLE);
                        mPullToRefreshLayout.setVisibility(View.GONE);
                    }else {
                        System.out.println("___________");
                        mPullToRefreshLayout.setVisibility(View.VISIBLE);
                        memptyRlLayout.setVisibility(View.GONE);
                    }
                    if (obj != null) {
                        setData(obj);
                    }
                    break;
                case 501://没有数据
                    cancle(mActivity);
                    Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
                    break;
                case 502:
                    cancle(mActivity);
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 505:
                    cancle(mActivity);
                    String no_network = getResources().getString(R.string.nonetwork);
                    Toast.makeText(mActivity, no_network, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        new Intent();
        // Back finishes the activity. The retry button reloads using the current mPageNo and
        // stateLoad.
        switch (view.getId()) {
            case R.id.top_back_button:
                finish();
                break;
            case R.id.go_button:
                postData();
                break;
            default:
                break;
        }
    }

    /**
     * Sends one page request. It opens the loading dialog first; the offline path, the error
     * callback and the reply callback each close it, the offline one through handler message 505.
     */
    private void postData() {
        show(mActivity, "努力加载中");
        if (!Tool.getNetworkState(this)) {
            // When the device is offline during load-more, this undoes the raise made by
            // onLoadMore. For example, page 3 drops back to 2, so the next load-more asks for 3
            // again. No request is sent.
            if (stateLoad == 2 && mPageNo > 1) {
                mPageNo -= 1;
            }
            handler.obtainMessage(505).sendToTarget();
            return;
        }
        try {
            Map<String, String> mapTop = new HashMap<>();
            // Request body before signing: the page number, a fixed page name and the member id.
            // MD5Util.getParams turns its JSON text into the form parameters posted to
            // Contants.Third_Page.
            JSONObject f = new JSONObject();
            f.put("page", mPageNo);
            f.put("name", "特色馆（三级页）");
            // Guests are sent as memberId "0"; a stored userId sends the value currently saved.
            if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
                f.put("memberId", userId);
            } else {
                f.put("memberId", "0");
            }
            Map<String, String> params = MD5Util.getParams(f + "");
            OkHttpUtils.post().params(params).url(Contants.Third_Page).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // The failure path mirrors the success path: it closes the pull animation,
                    // steps the page back for load-more, closes the dialog and shows a toast.
                    if (stateLoad == 2 && mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.loadmoreFinish(0);
                    } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.refreshFinish(0);
                    }
                    Log.i("请求失败", "请求失败");
                    if (stateLoad == 2 && mPageNo > 1) {
                        mPageNo -= 1;
                    }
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
                    Tool.longLog("特色馆response=", response);
                    Tool.longLog("特色馆url=", Contants.Third_Page);
                    specialHallBean2 = new SpecialHallBean2();
                    // Gson parses the whole reply into SpecialHallBean2. A ret of 1 means the data
                    // part is shown; any other ret shows the server's msg as a toast.
                    specialHallBean2 = new Gson().fromJson(response, SpecialHallBean2.class);
                    if (specialHallBean2.getRet() == 1) {
                        specialHallBean = specialHallBean2.getData();
                        // A missing image list or a missing goods part hides the grid and shows
                        // the error panel. setData still runs afterwards and loads whichever part
                        // is present.
                        if (specialHallBean.getImage()==null||specialHallBean.getGoods()==null){
                            System.out.println("++++++++");
                            memptyRlLayout.setVisibility(View.VISIBLE);
                            mPullToRefreshLayout.setVisibility(View.GONE);
                        }else {
                            System.out.println("___________");
                            mPullToRefreshLayout.setVisibility(View.VISIBLE);
                            memptyRlLayout.setVisibility(View.GONE);
                        }
                        if (specialHallBean != null) {
                            setData(specialHallBean);
                        }
                    } else {
                        Toast.makeText(mActivity, specialHallBean2.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies one page of data. The banner uses the name from the first entry of the image list,
     * built into a URL as CAROUSEL_IMAGE + Tool.getImageData(name) + "/" + name. The page's goods
     * results are appended to mList. The adapter is created when none exists; otherwise it is
     * pointed at mList again before notifyDataSetChanged, because a refresh replaces mList with a
     * new object the adapter would not otherwise see.
     */
    private void setData(SpecialHallBean obj) {
        if (obj.getImage() != null) {
            String goods_image = obj.getImage().get(0).getImage();
            String url2 = Contants.CAROUSEL_IMAGE + Tool.getImageData(goods_image) + "/" + goods_image;
            Glide.with(mActivity).load(url2).apply(options).into(mImageview);
        }

        if (obj.getGoods() != null) {
            mList.addAll(obj.getGoods().getResults());
            if (mListViewAdapter == null) {
                mListViewAdapter = new GistViewAdapter(mActivity, mList);
                mGridView.setAdapter(mListViewAdapter);
            } else {
                mListViewAdapter.list = mList;
                mListViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Listens for pull gestures. Each handler records the layout to finish later, sets stateLoad,
     * adjusts the page and calls postData.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1;
            // A refresh drops the goods shown so far by starting a new list, so the page 1 reply
            // replaces the grid instead of extending it.
            mList = new ArrayList<>();
            mPageNo = 1;
            postData();
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 2;
            // With nothing loaded, load-more asks for page 1; otherwise it asks for the next page,
            // for example 2 to 3, which the offline and error paths undo.
            if (mList.size() == 0) {
                mPageNo = 1;
            } else {
                mPageNo += 1;
            }
            postData();
        }
    }

    /**
     * Grid adapter over a list of GoodsBean, whose public list field the activity replaces when
     * mList changes. Each cell shows the image, origin tag, name, sales counts, promotion badges,
     * spec, prices, VIP marker and stock state. It also wires the member and cart icons.
     */
    public class GistViewAdapter extends BaseAdapter {
        public ArrayList<GoodsBean> list;
        /**
         * Row views keyed by position. getView takes the view stored for the position, not the
         * recycled convertView, and inflates a new row when none is stored. The map is exposed
         * through getHashMap and setHashMap.
         */
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
        private HolderClickListener mHolderClickListener;
        private LayoutInflater mInflater;
        Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

        public GistViewAdapter(Context context, final ArrayList<GoodsBean> list) {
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
            // The item id is simply the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder vh;
            // The convertView handed in by the framework is replaced by the map entry for this
            // position.
            convertView = hashMap.get(position);
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_special_hall, null);
                vh.goods_imageview = ((ImageView) convertView.findViewById(R.id.goods_imageview));
                vh.rub_over_imageview = ((ImageView) convertView.findViewById(R.id.rub_over_imageview));
                vh.tag_imageview = ((ImageView) convertView.findViewById(R.id.tag_imageview));
                vh.name_textView = ((TextView) convertView.findViewById(R.id.name_textview));
                vh.fact_price_textview = ((TextView) convertView.findViewById(R.id.fact_price_textview));
                vh.price_textView = ((TextView) convertView.findViewById(R.id.price_textview));
                vh.add_shopingcar_imageview = ((ImageView) convertView.findViewById(R.id.add_shopingcar_imageview));
                vh.iv_member_center = ((ImageView) convertView.findViewById(R.id.iv_member_center));
                vh.tv_sale_num = (TextView) convertView.findViewById(R.id.tv_sale_num);
                vh.tv_sale_num2 = (TextView) convertView.findViewById(R.id.tv_sale_num2);
                vh.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
                vh.tv_vip_price = (TextView) convertView.findViewById(R.id.tv_vip_price);
                vh.iv_ziying = (ImageView) convertView.findViewById(R.id.iv_ziying);
                vh.iv_fcode_goods = (ImageView) convertView.findViewById(R.id.iv_fcode_goods);
                vh.iv_coupon = (ImageView) convertView.findViewById(R.id.iv_coupon);
                vh.iv_manjian = (ImageView) convertView.findViewById(R.id.iv_manjian);
                vh.iv_zhekou = (ImageView) convertView.findViewById(R.id.iv_zhekou);
                vh.iv_qianggou = (ImageView) convertView.findViewById(R.id.iv_qianggou);
                vh.view_line = (View) convertView.findViewById(R.id.view_line);
                // The market price starts hidden; binding shows it only when it is nonzero.
                vh.price_textView.setVisibility(View.GONE);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            final GoodsBean goodsBean = list.get(position);
            is_vip_price=goodsBean.getIs_vip_price();

            // Image side length is half of the screen width minus Tool.dip2px(mActivity, 118). On
            // a 1080 px screen where that call returns 354, each cell image is (1080 - 354) / 2 =
            // 363 px square.
            final int img_height = (int) ((mScreenWith - Tool.dip2px(mActivity, 118)) * 1.0 / 2);
            vh.goods_imageview.setLayoutParams(new RelativeLayout.LayoutParams(img_height, img_height));
            // The goods image URL is GOODS_IMAGE + Tool.getImageData(name) + "/" + name, passed
            // through Tool.formatImageurl. Picasso shows goods_default while loading and on error.
            String url = Tool.formatImageurl(Contants.GOODS_IMAGE + Tool.getImageData(goodsBean.getGoods_image()) + "/" + goodsBean.getGoods_image());

            Picasso.with(mActivity).load(url).placeholder(R.drawable.goods_default).error(R.drawable.goods_default).into(vh.goods_imageview);
            if (goodsBean.getIs_mode().equals("2")) {//跨境商品
                vh.tag_imageview.setVisibility(View.VISIBLE);
                vh.tag_imageview.setImageResource(R.drawable.cross_tag2);
            } else if (goodsBean.getIs_mode().equals("1")) {//保税仓1
                vh.tag_imageview.setVisibility(View.VISIBLE);
                vh.tag_imageview.setImageResource(R.drawable.bonded1);
            } else {
                vh.tag_imageview.setVisibility(View.GONE);
            }
            int isOwn = 0;
            isOwn = goodsBean.getIs_own_shop();
            String isFpos = goodsBean.getIs_fcode();
            // Own-shop goods and other goods are bound the same way. In both, the name is parsed
            // as HTML with imageGetter resolving img tags, and only the F-code icon's visibility
            // depends on is_fcode being "1".
            if (isOwn == 1) {//自营商品
                System.out.println("是自营商品--");
                if (isFpos.equals("1")) {//是F码商品
                    vh.name_textView.setText(Html.fromHtml(goodsBean.getGoods_name(), imageGetter, null));
                    vh.iv_fcode_goods.setVisibility(View.VISIBLE);
                } else {
                    vh.name_textView.setText(Html.fromHtml(goodsBean.getGoods_name(), imageGetter, null));
                    vh.iv_fcode_goods.setVisibility(View.GONE);
                }
            } else {
                if (isFpos.equals("1")) {//是F码商品
                    vh.name_textView.setText(Html.fromHtml(goodsBean.getGoods_name(), imageGetter, null));
                    vh.iv_fcode_goods.setVisibility(View.VISIBLE);
                } else {
                    vh.name_textView.setText(Html.fromHtml(goodsBean.getGoods_name(), imageGetter, null));
                    vh.iv_fcode_goods.setVisibility(View.GONE);
                }
            }
            // Counts of 10000 or more are shown in units of ten thousand with one decimal. For
            // example, 12345 becomes 1.2345 and formats as "1.2", and 10000 gives "1.0". Smaller
            // counts are shown as they are.
            int num = goodsBean.getGoods_salenum();
            if (num >= 10000) {
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                double num2 = num;
                String format = decimalFormat.format(num2 / 10000);//format 返回的是字符串
                System.out.println("format=" + format);
                vh.tv_sale_num.setText(format + "万人已付款");
            } else {
                vh.tv_sale_num.setText(goodsBean.getGoods_salenum() + "人已付款");
            }
            // Applies the same scaling rule to the second sales label, with a different suffix.
            if (num >= 10000) {
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                double num2 = num;
                String format = decimalFormat.format(num2 / 10000);//format 返回的是字符串
                System.out.println("format=" + format);
                vh.tv_sale_num2.setText(format + "件 已售");
            } else {
                vh.tv_sale_num2.setText(goodsBean.getGoods_salenum() + "件 已售");
            }

            // Each badge flag is checked only for "0" and "1". Any other value leaves that badge's
            // visibility as it was on this row view.
            if (goodsBean.getIs_quan().equals("0")) {//有没有优惠券0没有1有
                vh.iv_coupon.setVisibility(View.GONE);
            } else if (goodsBean.getIs_quan().equals("1")) {
                vh.iv_coupon.setVisibility(View.VISIBLE);
            }
            if (goodsBean.getIs_manjian().equals("0")) {//有没有满减0没有1有
                vh.iv_manjian.setVisibility(View.GONE);
            } else if (goodsBean.getIs_manjian().equals("1")) {
                vh.iv_manjian.setVisibility(View.VISIBLE);
            }
            if (goodsBean.getIs_xianshi().equals("0")) {//有没有限时折扣0没有1有
                vh.iv_zhekou.setVisibility(View.GONE);
            } else if (goodsBean.getIs_xianshi().equals("1")) {
                vh.iv_zhekou.setVisibility(View.VISIBLE);
            }
            if (goodsBean.getIs_groupbuy().equals("0")) {//商品是否开启抢购0否1是
                vh.iv_qianggou.setVisibility(View.GONE);
            } else if (goodsBean.getIs_groupbuy().equals("1")) {
                vh.iv_qianggou.setVisibility(View.VISIBLE);
            }
            // Arrays.toString gives "[]" for an empty spec array, which is shown as none.
            // Otherwise the brackets are cut off, so ["500g", "red"] shows as "500g, red".
            String spec = Arrays.toString(goodsBean.getGoods_spec());
            if(spec.equals("[]")){
                vh.tv_spec.setText("规格|无");
            }else{
                spec=spec.substring(1,spec.length()-1);
                vh.tv_spec.setText("规格|"+spec);
            }
            // A VIP flag of "1" shows the member icon, the VIP price and the divider. A flag of
            // "0" hides them with INVISIBLE, so the cell keeps its layout. The normal price is set
            // the same way in both cases.
            if (is_vip_price.equals("1")){
                vh.fact_price_textview.setText("¥" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
                vh.iv_member_center.setImageResource(R.drawable.member_v);
                vh.iv_member_center.setVisibility(View.VISIBLE);
                vh.tv_vip_price.setVisibility(View.VISIBLE);
                vh.view_line.setVisibility(View.VISIBLE);
                vh.tv_vip_price.setText(""+goodsBean.getGoods_vip_price());
            }else  if (is_vip_price.equals("0")){
                vh.fact_price_textview.setText("¥" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
                vh.iv_member_center.setVisibility(View.INVISIBLE);
                vh.tv_vip_price.setVisibility(View.INVISIBLE);
                vh.view_line.setVisibility(View.INVISIBLE);
            }
            // The member icon opens MemberActivity2 when a userId is stored; otherwise it opens
            // the login page with from=3.
            vh.iv_member_center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                        Intent intent = new Intent(mActivity, MemberActivity2.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.putExtra("from", 3);
                        startActivity(intent);
                    }
                }
            });
            // A nonzero market price is shown struck through as the original price; a price of
            // zero hides it.
            if (goodsBean.getGoods_marketprice()==0){
                vh.price_textView.setVisibility(View.GONE);
            }else {
                vh.price_textView.setVisibility(View.VISIBLE);
                vh.price_textView.setText("¥" + PriceCalculationTool.priceFormat(goodsBean.getGoods_marketprice()));
                vh.price_textView.setPaintFlags(vh.price_textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            goodsBean.getGoods_salenum();
            goodsBean.getVirtual_quantity();
            // Zero storage shows the sold-out overlay and the greyed cart icon; any other value
            // shows the normal cart icon.
            if (goodsBean.getGoods_storage() == 0) {
                vh.rub_over_imageview.setVisibility(View.VISIBLE);
                vh.add_shopingcar_imageview.setImageResource(R.drawable.not_add_shopingcar);
            } else {
                vh.rub_over_imageview.setVisibility(View.GONE);
                vh.add_shopingcar_imageview.setImageResource(R.drawable.add_shopingcar);
            }
            // F-code goods have the cart icon hidden and disabled.
            if (isFpos.equals("1")){//是F码商品
                vh.add_shopingcar_imageview.setVisibility(View.INVISIBLE);
                vh.add_shopingcar_imageview.setEnabled(false);
            }

            // Cart tap: a logged-out user goes to login with from=3, and a logged-in user gets a
            // stock warning when storage is zero.
            vh.add_shopingcar_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                        if (goodsBean.getGoods_storage() == 0) {
                            Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.putExtra("from", 3);
                        startActivity(intent);
                    }
                }
            });

            return convertView;

        }


        /**
         * Views are looked up once when a row is inflated and stored as that row's tag.
         */
        class ViewHolder {
            ImageView iv_fcode_goods;//该商品是否是F码商品
            ImageView tag_imageview;
            ImageView goods_imageview;
            ImageView rub_over_imageview;
            TextView name_textView;
            TextView price_textView;
            TextView fact_price_textview;
            ImageView add_shopingcar_imageview;
            ImageView iv_member_center;
            TextView integral_textView;
            TextView tv_sale_num;
            TextView tv_sale_num2;
            TextView tv_spec;
            TextView tv_vip_price;
            ImageView iv_ziying;
            ImageView iv_coupon;
            ImageView iv_manjian;
            ImageView iv_zhekou;
            ImageView iv_qianggou;
            View view_line;
        }
    }

    /**
     * Resolves images for the HTML goods names. Each img source must be the decimal text of a
     * drawable resource id, which Integer.parseInt turns into the id; non-numeric text makes it
     * throw NumberFormatException.
     */
    Html.ImageGetter imageGetter=new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {

            int id=Integer.parseInt(source);//这里得到的是 drawable 的id
            //根据id从资源文件中获取图片对象
            Drawable d= getResources().getDrawable(id);
            d.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());//这里设置图片的大小
            return d;
        }
    };
}

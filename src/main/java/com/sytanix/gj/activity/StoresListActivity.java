/*
 * Shows a list of stores fetched from the server, lets the user open a store, and lets them add it
 * to or remove it from their favourites. onCreate sets up the views, the adapter and the
 * RecyclerView in that order, then calls postData2. postData2 posts the member id and replaces the
 * adapter's rows with the parsed ShopListBean data. A row's favourite button sets mtag and calls
 * postShopCollect2, which posts to the add or the cancel endpoint and reloads the list through
 * postData2 when the server reports success. The isclick flag is shared by all of these paths. It
 * blocks further favourite taps until a request fails or the list has been reloaded.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.ShopBean;
import com.sytanix.gj.bean.ShopListBean;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.DividerItemDecoration;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the back button, swipe-to-refresh and the adapter's load-more
 * callback.
 */
public class StoresListActivity extends BaseActicity implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private Activity mActivity;
    private TextView mTitleTextView;
    private ImageView mBackButton;
    private ArrayList<ShopBean> mList = new ArrayList<ShopBean>();
    private ArrayList<ShopListBean.DataBean> mList2 = new ArrayList<ShopListBean.DataBean>();

    private PullToRefreshLayout mPullToRefreshLayout;
    private TextView mNoData;
    private double mSumPage;
    private int mPageNo = 1, mPageSize = 10;
    private int stateLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.activity_stores_list2);
        mActivity = this;
        appManager.addActivity(mActivity);
        // Order matters here. initViews assigns rv, which initAdapter passes to
        // setOnLoadMoreListener. dividerItemDecoration must exist before initRecyclerView adds it
        // to rv.
        initViews();
        // Spaces rows with a 10dp gap in the app_bg colour, converted to pixels by dp2px.
        dividerItemDecoration = new DividerItemDecoration(mActivity, 1, dp2px(10), R.color.app_bg);
        // The loading indicator opened here is closed by cancle(mActivity) in both callbacks of
        // postData2.
        show(mActivity, "努力加载中");
        initAdapter();
        initRecyclerView();
        postData2();
    }

    /**
     * Looks up the title bar, the empty-state text, the RecyclerView and the swipe layout, then
     * registers this activity as the click and refresh listener.
     */
    private void initViews() {
        mTitleTextView = (TextView) findViewById(R.id.top_title_text);
        mTitleTextView.setText("店铺");
        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);
        mNoData = (TextView) findViewById(R.id.no_data);
        rv = (RecyclerView) findViewById(R.id.rv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.holo_orange_dark, R.color.holo_orange_dark, R.color.holo_blue_bright, R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    // 1=收藏店铺，2=取消收藏
    private int mtag;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.top_back_button:
                finish();
                break;
        }
    }

    /**
     * Re-entry guard for the favourite button. It is set to true on tap. It returns to false on
     * any network, parse or server failure, or when postData2 finishes, which includes the reload
     * after a successful toggle.
     */
    private boolean isclick;
    /**
     * Holds the endpoint chosen by the last postShopCollect2 call. The response callback reads it
     * again for logging.
     */
    private String url;

    /**
     * Builds a JSON body that depends on mtag, passes its text through MD5Util.getParams to get
     * the form parameters, and posts them. On ret == 1 it shows a toast and reloads the whole
     * list, so each row's favourite state comes from the server rather than being flipped locally.
     */
    @SuppressLint("NewApi")
    public void postShopCollect2(int store_id, String store_name) {
        // With no network it returns at once and releases isclick, so the button can be tapped
        // again.
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            isclick = false;
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject jsonStrparams = new JSONObject();
        try {
            if (mtag == 1) {
                jsonStrparams.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
                jsonStrparams.put("memberName", PreferencesUtils.getStringPreferences(mActivity, "userName"));
                jsonStrparams.put("favType", "store");
                // For a store favourite, favId and storeId both carry the store id. The goods
                // fields are sent as empty strings or zero.
                jsonStrparams.put("favId", store_id);
                jsonStrparams.put("storeId", store_id);
                jsonStrparams.put("storeName", store_name);
                jsonStrparams.put("goodsName", "");
                jsonStrparams.put("goodsImage", "");
                jsonStrparams.put("gcId", 0);
                jsonStrparams.put("logPrice", 0);
                jsonStrparams.put("logMsg", "");
                params = MD5Util.getParams(jsonStrparams.toString());
                url = Contants.GOODS_SHOP_COLLECT;// 收藏店铺

            } else if (mtag == 2) {
                // Cancelling needs only the favourite id, the member and the favourite type.
                jsonStrparams.put("favId", store_id);
                jsonStrparams.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
                jsonStrparams.put("favType", "store");
                params = MD5Util.getParams(jsonStrparams.toString());
                url = Contants.GOODS_SHOP_DETAIL_COLLECT_CANCEL;// 取消收藏店铺
            }
            OkHttpUtils
                    .post()
                    .params(params)
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.i("请求失败", "请求失败");
                            isclick = false;
                            Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("收藏或者取消收藏response=", response);
                            Log.i("收藏或者取消收藏url=", url);
                            try {
                                JSONObject json = new JSONObject(response);
                                int ret = json.getInt("ret");
                                // Only ret == 1 counts as success. isclick is not cleared here
                                // because postData2 clears it once the refreshed list arrives.
                                if (ret == 1) {
                                    if (mtag == 1) {
                                        Toast.makeText(mActivity, "收藏成功", Toast.LENGTH_SHORT).show();

                                    } else {
                                        Toast.makeText(mActivity, "已取消收藏", Toast.LENGTH_SHORT).show();

                                    }
                                    postData2();
                                } else {
                                    // Any other ret releases the guard without telling the user.
                                    isclick = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                isclick = false;
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ShopListBean shopListBean;

    /**
     * Posts the stored userId as memberId when it is non-empty; otherwise an empty JSON object is
     * sent. The parsed ShopListBean becomes both the adapter data and shopListBean, which the item
     * click handler indexes into.
     */
    public void postData2() {
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            isclick = false;
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject jsonStrparams = new JSONObject();
        try {
            if (!TextUtils.isEmpty((PreferencesUtils.getStringPreferences(mActivity, "userId")))) {
                jsonStrparams.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params = MD5Util.getParams(jsonStrparams.toString());

        OkHttpUtils
                .post()
                .params(params)
                .url(Contants.SHOP_LLIST)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("请求失败", "请求失败");
                        cancle(mActivity);
                        isclick = false;
                        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancle(mActivity);
                        Tool.longLog("店铺response=", response);
                        Tool.longLog("店铺url=", Contants.SHOP_LLIST);
                        Gson gson = new Gson();
                        ShopListBean bean;
                        try {
                            // A malformed body throws JsonParseException. Gson returns null for an
                            // empty body. Both end up in the null branch below.
                            bean = gson.fromJson(response, ShopListBean.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            bean = null;
                        }
                        if (bean == null) {
                            isclick = false;
                            Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        shopListBean = bean;

                        // On success, setNewData replaces every row, so a refresh or a reload
                        // after a favourite toggle never appends duplicates. The adapter is
                        // attached to rv here on each load.
                        if (shopListBean.getRet() == 1) {
                            isclick = false;
                            mAdapter.setNewData(shopListBean.getData());
                            rv.setAdapter(mAdapter);
                        } else {
                            isclick = false;
                            // A non-1 ret shows the server's msg text as a toast and leaves the
                            // current rows unchanged.
                            Toast.makeText(mActivity, shopListBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Glide options for the banner images. The same default drawable is shown while loading and
     * when loading fails.
     */
    private RequestOptions options = new RequestOptions()
            .centerCrop()// 设置图片填充maxWidth和maxHeight之间的区域，并可能裁剪部分多余的图片
            .placeholder(R.drawable.goods_default)
            .error(R.drawable.goods_default)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);


    private ListView mListView;
    private DividerItemDecoration dividerItemDecoration;
    private StoresListAdapter mAdapter;
    private RecyclerView rv;

    /**
     * Creates the adapter and registers its row-click and load-more listeners. It needs rv to be
     * assigned already.
     */
    private void initAdapter() {
        mAdapter = new StoresListAdapter(R.layout.item_fragment_home_shop_tab);
        mAdapter.openLoadAnimation();//默认为渐显效果：AdapterAnimationType.ALPHAIN; ( SCALEIN　缩放 , SLIDEIN_BOTTOM 从下边到和自身高度一样停止动画,SLIDEIN_LEFT 从左侧一半的位置滑入)
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // shopListBean.getData() is the same list given to setNewData, so position indexes
                // the tapped row. Rows exist only after a successful load, when shopListBean is
                // set.
                if (shopListBean.getData().size() > 0) {
                    if (shopListBean.getData().get(position) != null) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, ShopActivity.class);
                        intent.putExtra("id", shopListBean.getData().get(position).getStore_id());
                        // Request code 1 pairs with the check in onActivityResult.
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        mAdapter.setOnLoadMoreListener(this, rv);
        // how many rows to reach preloading
        //加载更多，Adapter的预留值，比如设置3，则会在倒数第三条数据的时候开始触发加载更多的操作
        mAdapter.setPreLoadNumber(1);
    }

    /**
     * Uses a vertical linear layout. Nested scrolling is turned off and the size is fixed, so
     * content changes do not trigger a re-measure of the RecyclerView itself.
     */
    private void initRecyclerView() {
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(true);
        rv.setFocusable(false);
        rv.addItemDecoration(dividerItemDecoration);

    }

    /**
     * Converts dp to whole pixels using the screen density. For example, 10dp at density 3.0 gives
     * 30 px.
     */
    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * Load-more is disabled during the refresh. After 100 ms the page number is reset and
     * postData2 is started. The spinner is hidden and load-more is re-enabled right after the
     * request is sent, not when the response arrives.
     */
    @Override
    public void onRefresh() {
        Log.i("刷新", "刷新");
        mAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        rv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNo = 1;
                postData2();
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.setEnableLoadMore(true);
            }
        }, 100);
    }

    /**
     * Each load-more request is ended at once. postData2 delivers the whole list in a single call,
     * so there is never a next page to fetch.
     */
    @Override
    public void onLoadMoreRequested() {
        mAdapter.loadMoreEnd();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 2) {
                postData2();
            }
        }
    }

    /**
     * Binds one row to a ShopListBean.DataBean. Each row has a banner, a logo, a name, a self-run
     * badge and a favourite button.
     */
    class StoresListAdapter extends BaseQuickAdapter<ShopListBean.DataBean, BaseViewHolder> {


        public StoresListAdapter(@LayoutRes int layoutResId, @Nullable List<ShopListBean.DataBean> data) {
            super(layoutResId, data);
        }

        public StoresListAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
        }

        /**
         * These view fields are overwritten on every convert call, so they point at the row bound
         * most recently.
         */
        RelativeLayout rl;
        ImageView shop_bg_imageview, shop_imageview, iv_ziying;
        TextView name_textview, collect_textview;

        @Override
        protected void convert(final BaseViewHolder holder, final ShopListBean.DataBean item) {

            rl = holder.getView(R.id.rl);
            shop_bg_imageview = holder.getView(R.id.shop_bg_imageview);
            shop_imageview = holder.getView(R.id.shop_imageview);
            name_textview = holder.getView(R.id.name_textview);
            collect_textview = holder.getView(R.id.collect_textview);
            iv_ziying = holder.getView(R.id.iv_ziying);

            // Sizes the banner to a quarter of mScreenWith and makes the row 50dp taller. For
            // example, with mScreenWith 1080 the banner is 270 px high and the row is 270 plus
            // Tool.dip2px(mActivity, 50).
            int lheight = (int) ((double) mScreenWith / 4);
            int rlheight = (int) ((double) mScreenWith / 4 + Tool.dip2px(mActivity, 50));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mScreenWith, lheight);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(mScreenWith, rlheight);
            shop_bg_imageview.setLayoutParams(lp);
            rl.setLayoutParams(lp1);

            int is_own_shop = item.getIs_own_shop();
            System.out.println("是否为自营商品===="+is_own_shop);
            // An is_own_shop of 1 shows the iv_ziying badge, and any other value hides it. Both
            // branches set visibility because recycled rows keep the previous row's state.
            if (is_own_shop==1){
                System.out.println("是自营店铺--");
                name_textview.setText(item.getStore_name());
                iv_ziying.setVisibility(View.VISIBLE);
            }else {
                System.out.println("不是自营店铺--");
                name_textview.setText(item.getStore_name());
                iv_ziying.setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(mScreenWith, lheight);
            shop_bg_imageview.setLayoutParams(lps);
            // Banner and logo URLs are the SHOP_IMAGE prefix joined to the store's banner and
            // label paths.
            String url = Contants.SHOP_IMAGE + item.getStore_banner();
            Glide.with(mActivity).load(url).apply(options).into(shop_bg_imageview);
            //设置店铺logo
            String logoUrl = Contants.SHOP_IMAGE + item.getStore_label();
            ImageDownloadUtil.getImage(shop_imageview, logoUrl, 200, 100, R.drawable.goods_default);
            //是否是已经收藏的店铺
            Log.i("收藏店铺", "" + item.isIsStoreFav());

            // Both branches set text, colour and background, so a recycled row never keeps another
            // store's favourite styling.
            if (item.isIsStoreFav()) {
                collect_textview.setText("已收藏");
                collect_textview.setTextColor(getResources().getColor(R.color.text_color_light));
                collect_textview.setBackgroundResource(R.drawable.gray_kuang);
            } else {
                collect_textview.setText("收藏店铺");
                collect_textview.setTextColor(getResources().getColor(R.color.text_orager));
                collect_textview.setBackgroundResource(R.drawable.orange_kuang);
            }

            collect_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty userId preference means no signed-in member, so no request is sent.
                    if (TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                        Toast.makeText(mActivity, "请先登录", Toast.LENGTH_SHORT).show();
                    } else {
                        if (item != null) {
                            // A tap while a request is still in flight is ignored.
                            if (!isclick) {
                                isclick = true;
                                Log.i("收藏店铺1", "" + collect_textview.getText().toString().trim());
                                Log.i("收藏店铺2", "" + item.isIsStoreFav());
                                /// 添加收藏店铺
                                if (!item.isIsStoreFav()) {
                                    mtag = 1;
                                    Log.i("收藏店铺", "收藏店铺");
                                    Log.i("收藏店铺", "" + holder.getLayoutPosition());
                                    postShopCollect2(item.getStore_id(), item.getStore_name());
                                } else {
                                    /// 取消收藏店铺
                                    Log.i("收藏店铺", "" + holder.getLayoutPosition());
                                    Log.i("取消收藏店铺", "取消收藏店铺");
                                    mtag = 2;
                                    postShopCollect2(item.getStore_id(), item.getStore_name());
                                }
                            }
                        }
                    }
                }
            });
        }

        /**
         * Only delegates to the base class binding, which ends up calling convert.
         */
        @Override
        public void onBindViewHolder(BaseViewHolder holder, int positions) {
            super.onBindViewHolder(holder, positions);
        }
    }

    /**
     * Treats the Html image source string as a drawable resource id, so a source that is not an
     * integer throws NumberFormatException. The bounds are set to the drawable's intrinsic size
     * because a drawable with no bounds is drawn at zero size.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String s) {
            int id = Integer.parseInt(s);
            Drawable drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };
}

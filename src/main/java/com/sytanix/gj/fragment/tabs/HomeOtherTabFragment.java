/*
 * Shows one special-topic page inside a home tab: a banner carousel above a list of goods, loaded
 * from the special-detail endpoint for the special_id and userId held in preferences. postData2
 * builds and signs the request, posts it with OkHttpUtils and passes a response whose ret is 1 to
 * setData, which switches the empty view, fills the adapter and starts the gallery. A load runs
 * when the fragment is visible at onActivityCreated, on pull-down, on the "LoginSuccessRefresh"
 * broadcast and on the "退出登录" event. Adding to the cart goes through HttpClient, whose callback
 * posts to a Handler that shows a toast and closes the loading dialog. EventBus is registered in
 * onCreate and the receiver in each onResume, and both are released in onDestroy; the gallery
 * timer runs between onStart and onStop.
 */
package com.sytanix.gj.fragment.tabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.GoodsDetailActivity;
import com.sytanix.gj.activity.LoginActivity;
import com.sytanix.gj.activity.MemberActivity2;
import com.sytanix.gj.activity.SearchResultActivity;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.AvdBean;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.bean.HomeBean;
import com.sytanix.gj.bean.SpecialDetailBean;
import com.sytanix.gj.fragment.BaseFragment2;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.FirstEventBus;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.MyAdGallery;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.sytanix.gj.widget.PullableScrollView;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeOtherTabFragment extends BaseFragment2 {
    private static final String TAG = "HomeOtherTabFragment";
    private ListView mListView;
    private TextView mMsgTv;
    private String mMsgName;
    private ListViewAdapter mListViewAdapter;
    private int mPageNo = 1;
    private PullToRefreshLayout mPullToRefreshLayout;
    private PullableScrollView scrollview;
    /**
     * Goods last shown; setData replaces it with the server's list, and the adapter's public list
     * is pointed at the same object.
     */
    private ArrayList<GoodsBean> mList = new ArrayList<>();
    private TextView mNoData;
    private double mSumPage;
    private int mScreenWith;
    private RelativeLayout av_rl;
    private MyAdGallery gallery;
    private LinearLayout ovalLayout;
    private ArrayList<AvdBean> avList = new ArrayList<>();
    private ImageView iamge1;
    private TextView mrecomendTv;
    private HomeBean mHomeBean;
    /**
     * Static, so one listener is shared by every instance of this fragment; setData calls it with
     * 3 whenever a response carries goods or banners.
     */
    public static updateView mUpView;
    private int mPageSize = 10;
    private Activity mActivity;
    /**
     * The receiver currently registered with the host activity; registerBroadcast swaps it and
     * onDestroy removes it.
     */
    private MyBroadcastReciver receiver;
    private ArrayList<View> allListView;
    private String userId;
    /**
     * Set to 1 only by a pull-down refresh; finishRefresh clears it and calls refreshFinish, so
     * loads not started by a pull leave the refresh layout alone.
     */
    private int stateLoad;
    private int mspecialId;
    /**
     * Last response with ret 1; item clicks read goods from here, which matches the rows only
     * because setData is fed from the same response.
     */
    private SpecialDetailBean specialDetailBean;
    /**
     * Written by getView for each bound row, so it holds the flag of whichever row was bound last.
     */
    private String is_vip_price;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because most methods use mActivity as their Context instead of calling getActivity.
        this.mActivity = activity;

    }

    /**
     * Delivered on the thread that posted the event (POSTING), so postData2 runs there too; only
     * the "退出登录" message reloads, so the request picks up whatever userId is stored at that
     * moment.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(FirstEventBus eventBusCar) {
        String msg = "onEventMainThread收到了消息：" + eventBusCar.getMsg();
        if (eventBusCar.getMsg().equals("退出登录")) {
            System.out.println("退出登录");
            postData2();
        } else {
            System.out.println("---------");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //检查是否注册，因为不能重复注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_other_tab, container, false);
        // Read again in onResume and in postData2 before each request, so this value is only the
        // initial one.
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
        return view;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            Log.i("可见并且是第一次加载", "可见并且是第一次加载");
            // 可见并且是第一次加载
        } else {
            Log.i("可见不是第一次加载", "可见不是第一次加载");
            // 可见不是第一次加载

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first load happens here only if the fragment is visible to the user at this point; a
        // tab created off-screen is not loaded by this method.
        super.onActivityCreated(savedInstanceState);
        //为何此处使用getUserVisibleHint() ，用getUserVisibleHint()判断fragment是否可见
        if (getUserVisibleHint()) {
            Log.i("TAG==", "可见HomeOtherTabFragment");
            postData2();
        }
    }

    @Override
    public void onStart() {
        // gallery was found in initViews from onViewCreated, which runs before onStart, so it is
        // set by this point.
        gallery.startTimer();
        getUserVisibleHint();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; registerBroadcast removes the previous receiver first, and userId
        // is reread so a login done on another screen is seen.
        registerBroadcast("LoginSuccessRefresh");
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
    }

    /**
     * Registers with the host activity, keeping one receiver at a time; callers must be attached,
     * since getActivity is used on both paths.
     */
    public void registerBroadcast(String key) {
        // 避免每次onResume重复注册导致旧的接收器泄漏
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new MyBroadcastReciver();
        // The filter matches only the given action, and the receiver also checks that action
        // before reloading.
        IntentFilter filter = new IntentFilter();
        filter.addAction(key);
        getActivity().registerReceiver(receiver, filter);
    }

    /* 初始化UI控件 */
    private void initViews(View view) {
        mScreenWith = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        scrollview = (PullableScrollView) view.findViewById(R.id.scrollview);
        mrecomendTv = (TextView) view.findViewById(R.id.recomend_tv);
        av_rl = (RelativeLayout) view.findViewById(R.id.av_rl);
        // The banner area spans the screen width at two fifths of it in height, e.g. a 1080 px
        // wide screen gives a 1080 x 432 banner.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWith, (int) (mScreenWith * 2.0 / 5.0));
        av_rl.setLayoutParams(params);
        gallery = (MyAdGallery) view.findViewById(R.id.adgallery);
        ovalLayout = (LinearLayout) view.findViewById(R.id.ovalLayout);
        mNoData = (TextView) view.findViewById(R.id.no_data);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh_view);
        // The pull-down listener reloads through postData2, and load-more is closed at once
        // because no paging is done.
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(itemClickListener);
    }

    /* 轮播 */
    private void initViewPager() {
        // With no banners there is nothing to start; setData only calls this after filling avList
        // with a non-empty list.
        if (avList.size() == 0) {
            return;
        }
        // Hands the gallery the banners, the dot container and the shown and hidden dot drawables;
        // the click listener below indexes the same avList by position.
        gallery.start(mActivity, avList, 3000, ovalLayout, R.drawable.play_display, R.drawable.play_hide);
        gallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() { //设置自定义接口方法！
            @Override
            public void onItemClick(int pos) {
                // Type "keyword" opens search with the banner data as the key, "goods" opens goods
                // detail with the data as the goods id, and any other type does nothing.
                if (avList.get(pos).getType().equals("keyword")) {
                    Intent intent = new Intent();
                    intent.putExtra("SearchKey", avList.get(pos).getData());
                    intent.putExtra("from", 3);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                } else if (avList.get(pos).getType().equals("goods")) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, GoodsDetailActivity.class);
                    intent.putExtra("good_id", avList.get(pos).getData());
                    intent.putExtra("from", 10);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Loads the special topic: reads special_id, checks the network, shows the loading dialog,
     * builds the JSON body, signs it and posts it; both callbacks close the dialog and end any
     * pull-down refresh.
     */
    @SuppressLint("NewApi")
    public void postData2() {
        Log.e("测试", "HomeOtherTabFragment" + "postData");
        mspecialId = PreferencesUtils.getIntPreferences(mActivity, "special_id");
        Log.i("SPid==", "" + mspecialId);
        // Offline, the dialog and refresh are closed and the method returns without touching the
        // list already on screen.
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            finishRefresh();
            return;
        }
        // This dialog is closed by cancle in onError and at the start of onResponse.
        show(mActivity, "努力加载中");
        Map<String, String> params_ = new HashMap<String, String>();
        JSONObject mobObject = new JSONObject();
        try {
            mobObject.put("special_id", "" + mspecialId);
            userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
            // A missing or empty stored userId is sent as member id "0", so logged-out users still
            // get the page.
            if (TextUtils.isEmpty(userId)) {
                mobObject.put("memberId", "0");
            } else {
                mobObject.put("memberId", userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is turned into the form parameters of the post by MD5Util; the map built
        // earlier is not what gets sent.
        Map<String, String> params = MD5Util.getParams(mobObject.toString());
        OkHttpUtils
                .post()
                .params(params)
                .url(Contants.SPECIAL_DETAIL)
                .build()
                .execute(new StringCallback() {

                    // On failure the dialog and refresh are closed and a toast is shown, while the
                    // previous list and banners stay on screen.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("请求失败", "请求失败");
                        cancle(mActivity);
                        finishRefresh();
                        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    // Closes the dialog and refresh before parsing, so both end even when the body
                    // is rejected.
                    @Override
                    public void onResponse(String response, int id) {
                        cancle(mActivity);
                        finishRefresh();
                        Tool.longLog("专题response=", response);
                        Tool.longLog("专题url=", Contants.SPECIAL_DETAIL);
                        SpecialDetailBean detailBean = new SpecialDetailBean();
                        Gson gson = new Gson();
                        detailBean = gson.fromJson(response, SpecialDetailBean.class);
                        // Only ret 1 is applied; any other value leaves the screen and
                        // specialDetailBean as they were.
                        if (detailBean.getRet() == 1) {
                            specialDetailBean = detailBean;
                            setData(detailBean.getData());
                        }
                    }
                });
    }

    /**
     * Runs on every load outcome but acts only after a pull-down, so refreshFinish(0) is called
     * once per pull.
     */
    private void finishRefresh() {
        if (stateLoad == 1) {
            stateLoad = 0;
            mPullToRefreshLayout.refreshFinish(0);
        }
    }

    /* 列表数据 */
    public void setData(HomeBean bean) {
        // The page counts as empty only when both lists are null; non-empty or even
        // empty-but-present lists keep the content visible. E.g. goods [] with adv_list null keeps
        // the list area shown, hides the title and banner, and empties an existing adapter.
        if (bean.getGoods() == null && bean.getAdv_list() == null) {
            mPullToRefreshLayout.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
            return;
        } else {
            mPullToRefreshLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            if (mUpView != null) {
                mUpView.updateView(3);
            }
        }
        if (bean.getGoods() != null) {
            if (bean.getGoods().size() > 0) {
                mrecomendTv.setVisibility(View.VISIBLE);
                // The adapter is created once and later reused by swapping its list and calling
                // notifyDataSetChanged, so the ListView keeps the same adapter object.
                mList = bean.getGoods();
                if (mListViewAdapter == null) {
                    mListViewAdapter = new ListViewAdapter(mActivity, mList);
                    mListView.setAdapter(mListViewAdapter);
                } else {
                    mListViewAdapter.list = mList;
                    mListViewAdapter.notifyDataSetChanged();
                }
                // The list sits inside the pullable scroll view, so its height is reset from its
                // rows after each data change.
                Tool.setListViewHeightBasedOnChildren(mListView);
            } else {
                mrecomendTv.setVisibility(View.GONE);
                mList = bean.getGoods();
                // With an empty goods list and no adapter yet, nothing is created and the list
                // stays unset.
                if (mListViewAdapter != null) {
                    mListViewAdapter.list = mList;
                    mListViewAdapter.notifyDataSetChanged();
                    Tool.setListViewHeightBasedOnChildren(mListView);
                }
            }
        } else {
            mrecomendTv.setVisibility(View.GONE);
        }
        // A new non-empty banner list replaces avList and restarts the gallery; otherwise the
        // whole banner area is hidden.
        if (bean.getAdv_list() != null && bean.getAdv_list().size() > 0) {
            av_rl.setVisibility(View.VISIBLE);
            avList = bean.getAdv_list();
            initViewPager();
        } else {
            av_rl.setVisibility(View.GONE);
        }
        // Each applied load scrolls the page back to the top.
        scrollview.scrollTo(0, 0);

    }

    /**
     * Opens goods detail for tapped rows, reading from specialDetailBean rather than the adapter,
     * so a tap before any successful load finds no data.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ArrayList<GoodsBean> list = new ArrayList<GoodsBean>();
            list = specialDetailBean.getData().getGoods();
            if (list != null && list.size() > 0) {
                // Only goods with stock above zero open the detail page; taps on sold-out rows do
                // nothing.
                if (list.get(position).getGoods_storage() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, GoodsDetailActivity.class);
                    intent.putExtra("good_id", list.get(position).getGoods_id());
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
            }
        }
    };

    /* 自定义适配器 */
    class ListViewAdapter extends BaseAdapter {
        /**
         * Rows are built from item_fragment_home_other_tab2 with a ViewHolder; list is public so
         * setData can swap it before notifyDataSetChanged.
         */
        private LayoutInflater mInflater;
        private int count = 0;
        public ArrayList<GoodsBean> list;

        public ListViewAdapter(Context context, ArrayList<GoodsBean> list) {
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
            // The row position doubles as the id, so ids change when the list is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are looked up once per inflated row and stored as its tag; recycled rows keep
            // what the previous item set, so each value assigned below overwrites that state.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_fragment_home_other_tab2, null);
                holder.imageview = (ImageView) convertView.findViewById(R.id.goods_imageview);
                holder.rub_over_imageview = (ImageView) convertView.findViewById(R.id.rub_over_imageview);
                holder.tag_imageview = (ImageView) convertView.findViewById(R.id.tag_imageview);
                holder.add_shopingcar_imageview = (ImageView) convertView.findViewById(R.id.add_shopingcar_imageview);
                holder.name_textview = (TextView) convertView.findViewById(R.id.name_textview);
                holder.fact_price_textview = (TextView) convertView.findViewById(R.id.fact_price_textview);
                holder.price_textview = (TextView) convertView.findViewById(R.id.price_textview);
                holder.tv_sale_num = (TextView) convertView.findViewById(R.id.tv_sale_num);
                holder.iv_ziying = (ImageView) convertView.findViewById(R.id.iv_ziying);
                holder.tv_sale_num2 = (TextView) convertView.findViewById(R.id.tv_sale_num2);
                holder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
                holder.iv_ziying = (ImageView) convertView.findViewById(R.id.iv_ziying);
                holder.iv_fcode_goods = (ImageView) convertView.findViewById(R.id.iv_fcode_goods);
                holder.iv_coupon = (ImageView) convertView.findViewById(R.id.iv_coupon);
                holder.iv_manjian = (ImageView) convertView.findViewById(R.id.iv_manjian);
                holder.iv_zhekou = (ImageView) convertView.findViewById(R.id.iv_zhekou);
                holder.iv_qianggou = (ImageView) convertView.findViewById(R.id.iv_qianggou);

                holder.view_line = convertView.findViewById(R.id.view_line);
                holder.iv_member_center = (ImageView) convertView.findViewById(R.id.iv_member_center);
                holder.tv_vip_price = (TextView) convertView.findViewById(R.id.tv_vip_price);
                // The market price view is hidden once per inflated row; the market price code
                // below sets its text and strike-through flag.
                holder.price_textview.setVisibility(View.GONE);//去掉市场价
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so the click listeners created below act on this row's item even after the row
            // is recycled.
            final GoodsBean goodsBean = list.get(position);
            is_vip_price = goodsBean.getIs_vip_price();
            /**加载图片*/
            String newimageurl = Contants.GOODS_IMAGE + Tool.getImageData(goodsBean.getGoods_image()) + "/" + goodsBean.getGoods_image();
            // Image URL is GOODS_IMAGE, then Tool.getImageData of the image name, a slash and the
            // name, passed through formatImageurl; goods_default shows while loading and on error.
            String lastimageurl = Tool.formatImageurl(newimageurl);
            Picasso.with(mActivity).load(lastimageurl).placeholder(R.drawable.goods_default).error(R.drawable.goods_default).into(holder.imageview);

            /**跨境和保税标示*/
            if (goodsBean.getIs_mode().equals("2")) {
                // Mode "2" shows the cross-border tag, "1" the bonded tag, and any other value
                // hides it.
                holder.tag_imageview.setVisibility(View.VISIBLE);
                holder.tag_imageview.setImageResource(R.drawable.cross_tag2);
            } else if (goodsBean.getIs_mode().equals("1")) {
                holder.tag_imageview.setVisibility(View.VISIBLE);
                holder.tag_imageview.setImageResource(R.drawable.bonded1);
            } else {
                holder.tag_imageview.setVisibility(View.GONE);
            }
            /** 规格重量*/
            String spec = Arrays.toString(goodsBean.getGoods_spec());
            String specfirst;
            // Arrays.toString wraps the spec array in brackets: an empty array gives "[]" shown as
            // "规格|无", while {"500g", "1kg"} gives "[500g, 1kg]" and, with the brackets cut off,
            // "规格|500g, 1kg".
            if (spec.equals("[]")) {
                specfirst = "无";
                holder.tv_spec.setText("规格|" + specfirst);
            } else {
                specfirst = spec.substring(1, spec.length() - 1);
                String specseconde = "规格|" + specfirst;
                holder.tv_spec.setText(specseconde);
            }
            /** 已付款人数*/
            int num1 = goodsBean.getGoods_salenum();
            String num2;
            // Counts from 10000 up are shown in units of ten thousand with one decimal, e.g. 12345
            // gives 1.2345, formatted "#.0" as "1.2万人已付款"; smaller counts are shown as is.
            if (num1 >= 10000) {
                num2 = new DecimalFormat("#.0").format(num1 / 10000d);
                holder.tv_sale_num.setText(num2 + "万人已付款");
            } else {
                num2 = "" + goodsBean.getGoods_salenum();
                holder.tv_sale_num.setText(num2 + "人已付款");
            }

            /** 已卖件数*/
            if (num1 >= 10000) {
                // Same scaling for the sold count, e.g. 15000 gives "1.5件 已售", and 800 gives "800件
                // 已售".
                double sum = num1 / 10000d;
                DecimalFormat df = new DecimalFormat("#.0");
                String format = df.format(sum);
                System.out.println("format=" + format);
                holder.tv_sale_num2.setText(format + "件 已售");
            } else {
                String num3 = goodsBean.getGoods_salenum() + "件 已售";
                holder.tv_sale_num2.setText(num3);
            }
            // 1 marks a self-run shop item and shows the iv_ziying badge; any other value hides
            // it.
            int is_own_box = goodsBean.getIs_own_shop();//是否是自营
            final String is_fcode = goodsBean.getIs_fcode(); // 是否是F码商品(1：是 0 不是)
            // The name is parsed as HTML with imageGetter in every case except a non-self-run,
            // non-F-code item, which gets plain text; F-code "1" also shows its badge.
            if (is_own_box == 1) {
                holder.iv_ziying.setVisibility(View.VISIBLE);
                if (is_fcode.equals("1")) {
                    holder.name_textview.setText(Html.fromHtml(goodsBean.getGoods_name(), imageGetter, null));
                    holder.iv_fcode_goods.setVisibility(View.VISIBLE);
                } else {
                    holder.name_textview.setText(Html.fromHtml(goodsBean.getGoods_name(), imageGetter, null));
                    holder.iv_fcode_goods.setVisibility(View.GONE);
                }
            } else {
                holder.iv_ziying.setVisibility(View.GONE);
                if (is_fcode.equals("1")) {
                    holder.name_textview.setText(Html.fromHtml(goodsBean.getGoods_name(), imageGetter, null));
                    holder.iv_fcode_goods.setVisibility(View.VISIBLE);
                } else {
                    holder.name_textview.setText(goodsBean.getGoods_name());
                    holder.iv_fcode_goods.setVisibility(View.GONE);
                }
            }


            /** 商品现价，有会员价时另外显示会员价 */
            boolean islogin = PreferencesUtils.getBooleanPreferences(mActivity, "islogin");
            // "1" shows the price with the member badge, member price and divider; "0" shows only
            // the price and makes those three INVISIBLE so they keep their space.
            if (is_vip_price.equals("1")) {
                Log.i("是自营", "是自营");
                holder.fact_price_textview.setText("¥" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
                holder.iv_member_center.setImageResource(R.drawable.member_v);
                holder.iv_member_center.setVisibility(View.VISIBLE);
                holder.tv_vip_price.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
                holder.tv_vip_price.setText("¥" + PriceCalculationTool.priceFormat(goodsBean.getGoods_vip_price()));
            } else if (is_vip_price.equals("0")) {
                Log.i("不是自营", "不是自营");
                holder.fact_price_textview.setText("¥" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));//不是自营
                holder.iv_member_center.setVisibility(View.INVISIBLE);
                holder.tv_vip_price.setVisibility(View.INVISIBLE);
                holder.view_line.setVisibility(View.INVISIBLE);
            }
            //市场价
            if (goodsBean.getGoods_marketprice() == 0.0) {
                // A market price of exactly 0.0 hides the view; otherwise its text is set and
                // strike-through is OR'd into the paint flags.
                holder.price_textview.setVisibility(View.GONE);
            } else {
                holder.price_textview.setText("¥" + PriceCalculationTool.priceFormat(goodsBean.getGoods_marketprice()));// 市场价
                TextPaint tp = holder.price_textview.getPaint();
                tp.setFlags(tp.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }


            if (is_vip_price.equals("1")) {
                holder.iv_member_center.setImageResource(R.drawable.member_v);
            } else if (is_vip_price.equals("0")) {
                holder.iv_member_center.setVisibility(View.INVISIBLE);
            }
            //优惠券
            if (goodsBean.getIs_quan().equals("0")) {
                // Each promotion icon below is hidden for "0" and shown for "1".
                holder.iv_coupon.setVisibility(View.GONE);
            } else if (goodsBean.getIs_quan().equals("1")) {
                holder.iv_coupon.setVisibility(View.VISIBLE);
            }
            //满减
            if (goodsBean.getIs_manjian().equals("0")) {
                holder.iv_manjian.setVisibility(View.GONE);
            } else if (goodsBean.getIs_manjian().equals("1")) {
                holder.iv_manjian.setVisibility(View.VISIBLE);
            }
            //折扣
            if (goodsBean.getIs_xianshi().equals("0")) {
                holder.iv_zhekou.setVisibility(View.GONE);
            } else if (goodsBean.getIs_xianshi().equals("1")) {
                holder.iv_zhekou.setVisibility(View.VISIBLE);
            }
            //抢购
            if (goodsBean.getIs_groupbuy().equals("0")) {
                holder.iv_qianggou.setVisibility(View.GONE);
            } else if (goodsBean.getIs_groupbuy().equals("1")) {
                holder.iv_qianggou.setVisibility(View.VISIBLE);
            }

            // Login is checked at tap time from the stored userId: logged in opens the member
            // page, otherwise the login page opens with "from" 3.
            holder.iv_member_center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // Zero stock shows the sold-out overlay and swaps in the disabled cart icon.
            if (goodsBean.getGoods_storage() == 0) {
                holder.rub_over_imageview.setVisibility(View.VISIBLE);
                holder.add_shopingcar_imageview.setImageResource(R.drawable.not_add_shopingcar);
            } else {
                holder.rub_over_imageview.setVisibility(View.GONE);
                holder.add_shopingcar_imageview.setImageResource(R.drawable.add_shopingcar);
            }
            // F-code goods have no cart button; all others show it.
            if (is_fcode.equals("1")) {
                holder.add_shopingcar_imageview.setVisibility(View.GONE);
            } else {
                holder.add_shopingcar_imageview.setVisibility(View.VISIBLE);
            }
            // Login and stock are checked again when tapped, so a value changed after binding is
            // respected; a valid tap adds one unit.
            holder.add_shopingcar_imageview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                        if (goodsBean.getGoods_storage() == 0) {
                            Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
                        } else {
                            addShopingCarData(goodsBean, 1);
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

        class ViewHolder {
            ImageView imageview, rub_over_imageview, add_shopingcar_imageview, tag_imageview;
            TextView name_textview;
            TextView fact_price_textview;
            TextView price_textview;
            TextView tv_sale_num, tv_sale_num2, tv_spec;
            TextView tv_vip_price;
            ImageView iv_ziying, iv_member_center, iv_fcode_goods, iv_coupon, iv_manjian, iv_zhekou, iv_qianggou;
            View line1, line2, line3, line4, line5;
            View view_line;
        }

    }

    /**
     * The img source inside a goods name is parsed as an int drawable resource id, and bounds are
     * set to the intrinsic size because Html draws nothing into empty bounds.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            //根据id从资源文件中获取图片对象
            Drawable d = ContextCompat.getDrawable(mActivity, id);

            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };


    /**
     * 加入购物车
     */
    @SuppressLint("NewApi")
    public void addShopingCarData(GoodsBean goodsBean, int number) {
        // user_id , goods_id , quantity
        if (!Tool.getNetworkState(mActivity)) {
            // Offline, the cart call is skipped with a toast and cancle is called.
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        try {
            HttpClient httpClient = new HttpClient();
            HashMap<String, String> params = new HashMap<String, String>();
            JSONObject mobObject = new JSONObject();
            // The body carries user_id, goods_id and a quantity, which is 1 from the cart button;
            // MD5Util then builds the signed form parameters.
            mobObject.put("user_id", PreferencesUtils.getStringPreferences(mActivity, "userId"));
            mobObject.put("goods_id", goodsBean.getGoods_id());
            mobObject.put("quantity", number);
            Map<String, String> params_ = MD5Util.getParams(mobObject.toString()); // 转换成json的键值对

            // The result arrives in addShopingCarjobCallback, which reports to
            // addShopingCarhandler.
            httpClient.postRequest(addShopingCarjobCallback, params_, Contants.SHOPING_CAR_ADD);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so toasts and the dialog are
     * handled there instead of the job's thread.
     */
    private Handler addShopingCarhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 500 and 503 mean the item was added (503 when the count could not be read) and
                // 502 carries the server error text. All close the loading dialog.
                case 500:
                case 503:
                    Toast.makeText(mActivity, "成功加入购物车", Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
                case 502:
                    String errorMsg = (String) msg.obj;
                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
                default:
                    break;
            }
        }
    };


    private JobCallback addShopingCarjobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            // On success jsonString holds the new cart count; any other outcome sends 502 with the
            // job's error text.
            if (job.isSuccess) {
                try {
                    String shopingCarCount = job.jsonString;
                    // E.g. "4" stores 4 under userShopingCarCount and sends 500; non-numeric text
                    // throws, falls into the catch and sends 503 without saving a count.
                    PreferencesUtils.setIntPreferences(mActivity, "userShopingCarCount", Integer.parseInt(shopingCarCount));
                    addShopingCarhandler.obtainMessage(500).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = addShopingCarhandler.obtainMessage(503);
                    msg.obj = job.errorMsg;
                    msg.sendToTarget();
                }
            } else {
                Message msg = addShopingCarhandler.obtainMessage(502);
                msg.obj = job.errorMsg;
                msg.sendToTarget();
            }

        }

    };

    /* 下拉刷新 */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        /**
         * Marks the load as a pull-down so finishRefresh will close it, resets the list and page
         * number, and reloads the topic.
         */
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1;
            mList = new ArrayList<GoodsBean>();
            mPageNo = 1;
            postData2();
        }

        /**
         * Closes load-more at once, since the topic is fetched whole and has no next page here.
         */
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            mPullToRefreshLayout.loadmoreFinish(0);
        }
    }

    /** 更新activity--回调 */
    public interface updateView {
        /**
         * Called with 3 by setData when a response has goods or banners.
         */
        void updateView(int index);
    }

    /* 设置视图更新回调 */
    public static void setUpdateViewListener(updateView listener) {
        // Replaces the static listener for all instances; the last caller wins.
        HomeOtherTabFragment.mUpView = listener;
    }

    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "LoginSuccessRefresh" reloads, so the request is sent again with the new stored
            // userId.
            if (intent.getAction().equals("LoginSuccessRefresh")) {
                System.out.println("登录");
                postData2();
            }
        }
    }

    @Override
    public void onStop() {
        // Stops the carousel timer started in onStart so it does not run while the fragment is not
        // visible.
        gallery.stopTimer();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onResume and the EventBus registration from onCreate.
        getActivity().unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }
}

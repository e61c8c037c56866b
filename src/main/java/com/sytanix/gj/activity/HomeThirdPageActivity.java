/*
 * Shows one third-level goods category as a banner image above a paged, pull-to-refresh grid of
 * goods cards fetched from the Contants.Third_Page endpoint. onCreate reads the category name and
 * title from the launching Intent, builds the views and calls postData. postData posts the page,
 * name and member id, and hands the parsed page to setData. setData loads the first banner image
 * and appends that page's goods to mList, which GistViewAdapter draws. Pull-down resets mList and
 * mPageNo, pull-up advances mPageNo, and stateLoad records which gesture started the request so
 * the matching finish animation is stopped afterwards.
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
 * Screen activity; it is also the click listener for the back button, banner and retry button, and
 * the item listener for the goods grid.
 */
public class HomeThirdPageActivity extends BaseActicity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Activity mActivity;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ImageView mBackButton;
    private TextView mTitleTextView;
    private GridView mGridView;
    /**
     * Goods shown in the grid, gathered across pages; pull-down refresh replaces it with a new
     * empty list, so setData must re-point the adapter's reference to it.
     */
    private ArrayList<GoodsBean> mList = new ArrayList<>();
    private GistViewAdapter mListViewAdapter;
    /**
     * 1-based page number sent as "page"; load-more increments it and a failed load-more steps it
     * back.
     */
    private int mPageNo = 1;
    /**
     * Glide options for the banner: centre-cropped, with default_country shown while loading and
     * on error, and disk caching left to Glide.
     */
    private RequestOptions options;
    /**
     * 存放空购物车的布局
     */
    private RelativeLayout memptyRlLayout;
    /**
     * 空购物车的图像
     */
    private ImageView memptyiv;
    /**
     * 空购物车没有物品的提示
     */
    private TextView memptyNoTv;
    /**
     * 空购物车去购物的按钮
     */
    private Button memptyGoButton;
    private String title;
    private String name;
    private String mFrom;
    private ImageView mImageview;
    private String userId;
    /**
     * Which gesture started the current request: 1 for pull-down refresh, 2 for load-more. It
     * stays 0 for the first load, and the retry button keeps the last value, so only
     * gesture-started requests get a finish call.
     */
    private int stateLoad;
    /**
     * Data part of the last successful response, assigned in onResponse.
     */
    private SpecialHallBean specialHallBean;
    /**
     * Scratch value that getView writes for each row before it sets the price views, so it holds
     * the flag of the row drawn last.
     */
    private String is_vip_price;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_third_page);
        mActivity = this;
        appManager.addActivity(mActivity);
        options = new RequestOptions()//
                .centerCrop()
                .placeholder(R.drawable.default_country)
                .error(R.drawable.default_country)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // Read once here; postData and the adapter's click handlers re-read the preference each
        // time, so a login made while this screen is open takes effect there.
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
        // name is the category key sent to the server; title is only shown in the top bar.
        name = getIntent().getStringExtra("name");
        mFrom = getIntent().getStringExtra("mFrom");
        title = getIntent().getStringExtra("title");
        System.out.println("title="+title);
        Log.i("三级页面name=",name);

        // The views must exist before postData runs, because its callbacks touch
        // mPullToRefreshLayout, memptyRlLayout and the grid.
        initView();
        initEvent();
        postData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.top_title_text);
        mTitleTextView.setText(title);
        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);


        // The empty-cart layout is reused as an error panel: its image is hidden, its text says
        // the network data is wrong, and its button is relabelled as retry, which calls postData
        // again from onClick.
        memptyRlLayout = (RelativeLayout) findViewById(R.id.empty_shopingcar);
        memptyiv = (ImageView) findViewById(R.id.iv);
        memptyNoTv = (TextView) findViewById(R.id.no_tv);
        memptyGoButton = (Button) findViewById(R.id.go_button);
        memptyiv.setVisibility(View.INVISIBLE);
        memptyNoTv.setText("网络数据错误");
        memptyGoButton.setText("请重试");
        memptyGoButton.setOnClickListener(this);


        mImageview = (ImageView) findViewById(R.id.activity_imageview);
        // The banner is the full screen width and 0.46875 (15/32) of that high; for example, 1080
        // px wide gives (int)506.25 = 506 px high.
        mImageview.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith, (int)(mScreenWith*0.46875)));

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        mGridView = (GridView) findViewById(R.id.gridView);
        mGridView.setOnItemClickListener(this);
        // Start with the list visible and the error panel hidden; the response decides later which
        // one stays.
        mPullToRefreshLayout.setVisibility(View.VISIBLE);
        memptyRlLayout.setVisibility(View.GONE);

    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // Registers the back listener a second time (initView already did) and makes the banner
        // clickable, but onClick here has no case for the banner id.
        mBackButton.setOnClickListener(this);
        mImageview.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        switch (arg0.getId()) {
            case R.id.gridView:
                // Guards against a tap that arrives while mList is empty, for example right after
                // a refresh has replaced it.
                if (mList != null && mList.size() > 0) {
                    // Only goods with stock above zero open GoodsDetailActivity, passing the goods
                    // id and from = 1; a sold-out item gives a toast instead.
                    if (mList.get(position).getGoods_storage() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, GoodsDetailActivity.class);
                        intent.putExtra("good_id", mList.get(position).getGoods_id());
                        intent.putExtra("from", 1);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mActivity, "已抢完！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;


            default:
                break;
        }

    }

    @Override
    public void onClick(View arg0) {
        // The base class handles every click first; then the ids below are handled.
        super.onClick(arg0);
        Intent intent = new Intent();
        switch (arg0.getId()) {
            case R.id.top_back_button:
                finish();
                break;
            case R.id.go_button:
                // Retry from the error panel repeats the request with the current mPageNo and
                // stateLoad.
                postData();
                break;


            default:
                break;
        }
    }
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            mPullToRefreshLayout = pullToRefreshLayout;
            // Refresh starts over with a new empty mList and page 1, so setData appends the first
            // page onto nothing.
            stateLoad = 1;
            mList = new ArrayList<>();
            mPageNo = 1;
            postData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 2;
            // With nothing loaded yet, load-more asks for page 1 instead of jumping to page 2;
            // otherwise an mPageNo of 3 becomes 4.
            if (mList.size() == 0) {
                mPageNo = 1;
            } else {
                mPageNo++;
            }
            postData();
        }

    }

    /**
     * Receives status codes posted to it; in this file only postData sends one, 505 when there is
     * no network. It first stops the pull animation that stateLoad names, then each case closes
     * the loading dialog through cancle and reacts to its code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (stateLoad == 2) {
                if (mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.loadmoreFinish(0);
                }
            } else if (stateLoad == 1) {
                if (mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.refreshFinish(0);
                }
            }

                switch (msg.what) {
                    case 500:
                        cancle(mActivity);
                        // Code 500 carries a SpecialHallBean and mirrors onResponse: the grid
                        // stays visible only when both image and goods are present, otherwise the
                        // error panel takes its place.
                        SpecialHallBean specialHallBean = (SpecialHallBean) msg.obj;

                        if (specialHallBean.getImage() !=null&&specialHallBean.getGoods() !=null) {
                            System.out.println("___________");
                            mPullToRefreshLayout.setVisibility(View.VISIBLE);
                            memptyRlLayout.setVisibility(View.GONE);


                        } else {
                            System.out.println("++++++++");
                            memptyRlLayout.setVisibility(View.VISIBLE);
                            mPullToRefreshLayout.setVisibility(View.GONE);
                        }

                        if (specialHallBean !=null) {
                            setData(specialHallBean);
                        }

                        break;
                    case 501:
                        cancle(mActivity);
                        // Code 501 only reports that there is no data; the grid and mList are left
                        // unchanged.
                        Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
                        break;
                    case 502:
                        cancle(mActivity);
                        // Code 502 carries the message text that the toast shows.
                        String string = (String) msg.obj;
                        Toast.makeText(mActivity, string, Toast.LENGTH_SHORT).show();
                        break;
                    case 505:
                        cancle(mActivity);
                        // Code 505 means no network: the dialog that postData opened is closed
                        // here and the nonetwork string is shown.
                        Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                        break;
                }
        };
    };

    private void postData() {
        // The loading dialog opens before the network check, so each exit must call cancle: the
        // handler does this for 505, and both request callbacks do it as well.
        show(mActivity, "努力加载中");
        if (!Tool.getNetworkState(this)) {
            Message mMsg = handler.obtainMessage();
            mMsg.what = 505;
            mMsg.sendToTarget();
            return;
        }

        try {
            Map<String, String> params = new HashMap<>();//集合参数
            JSONObject object = new JSONObject();
            // The body is a JSON object of page, name and memberId, where memberId is the stored
            // userId or "0" for a guest; MD5Util.getParams turns its string form into the posted
            // form parameters.
            object.put("page", mPageNo);
            object.put("name", name);
            if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                object.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
            } else {
                object.put("memberId", "0");
            }

            params = MD5Util.getParams(object.toString());

            // The request runs asynchronously; the callbacks below run after postData has
            // returned, once the call completes.
            OkHttpUtils
                    .post()//
                    .params(params)
                    .url(Contants.Third_Page)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On failure the animation is stopped, the dialog is dismissed and a
                            // toast is shown. mList is left as it was, and a failed load-more
                            // steps mPageNo back.
                            if(stateLoad==2){
                                // Only steps back above page 1, so a failure while on page 1 keeps
                                // mPageNo at 1.
                                if (mPageNo > 1) {
                                    mPageNo--;
                                }
                                if (mPullToRefreshLayout != null) {
                                    mPullToRefreshLayout.loadmoreFinish(0);
                                }
                            }else if(stateLoad==1){
                                if(mPullToRefreshLayout!=null){
                                    mPullToRefreshLayout.refreshFinish(0);
                                }
                            }
                            Log.i("请求失败", "请求失败");
                            cancle(mActivity);
                            Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Stops the pull animation that stateLoad names and closes the loading
                            // dialog before the body is parsed.
                            if(stateLoad==2){
                                if (mPullToRefreshLayout != null) {
                                    mPullToRefreshLayout.loadmoreFinish(0);
                                }
                            }else if(stateLoad==1){
                                if(mPullToRefreshLayout!=null){
                                    mPullToRefreshLayout.refreshFinish(0);
                                }
                            }
                            cancle(mActivity);
                            Tool.longLog("三级页response=", response);
                            Tool.longLog("三级页url=", Contants.Third_Page);
                            SpecialHallBean2 specialHallBean2 =new SpecialHallBean2();
                            Gson gson = new Gson();
                            // Gson maps the whole body onto SpecialHallBean2; a ret of 1 means
                            // data holds the page, and any other ret shows the server's msg as a
                            // toast.
                            specialHallBean2 = gson.fromJson(response, SpecialHallBean2.class);
                            if (specialHallBean2.getRet() == 1) {
                                 specialHallBean = specialHallBean2.getData();
                                // The grid stays visible only when the data has both an image list
                                // and a goods object; otherwise the error panel replaces it. For
                                // example, a page with goods but no image shows the panel, and
                                // setData still runs for any non-null data.
                                if (specialHallBean != null && specialHallBean.getImage() !=null&&specialHallBean.getGoods() !=null) {
                                    System.out.println("___________");
                                    mPullToRefreshLayout.setVisibility(View.VISIBLE);
                                    memptyRlLayout.setVisibility(View.GONE);


                                } else {
                                    System.out.println("++++++++");
                                    memptyRlLayout.setVisibility(View.VISIBLE);
                                    mPullToRefreshLayout.setVisibility(View.GONE);
                                }

                                if (specialHallBean !=null) {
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
     * Fills the banner and grid from one page of data; it runs once per successful response, so
     * goods build up page after page.
     */
    private void setData(SpecialHallBean specialHallBean) {
        if(specialHallBean.getImage() != null){
            // The banner uses the first image entry; its URL is CAROUSEL_IMAGE, then
            // Tool.getImageData of the file name, a slash and the file name.
            String image_name = ((SpecialHallBean.ImageBean) specialHallBean.getImage().get(0)).getImage();
            String imageView = Contants.CAROUSEL_IMAGE + Tool.getImageData(image_name) + "/" + image_name;
            Glide.with(mActivity)
                    .load(imageView)
                    .apply(options)
                    .into(mImageview);
        }

        if(specialHallBean.getGoods() !=null) {
            // Appends rather than replaces: with pages 1 and 2 of 10 goods each, mList holds 20
            // after the first load-more.
            mList.addAll(specialHallBean.getGoods().getResults());
            // The adapter is created with the first data. After that, list is re-pointed to mList
            // because refresh swaps in a new list object; without this the adapter would keep
            // drawing the old list.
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
     * Grid adapter that turns each GoodsBean into an item_special_hall card with image, badges,
     * name, sales counts, spec, prices and cart icon.
     */
    public class GistViewAdapter extends BaseAdapter {
        public ArrayList<GoodsBean> list;
        private LayoutInflater mInflater;
        private HolderClickListener mHolderClickListener;

        /**
         * Row views keyed by position; getView reads this map first, and setHashMap lets a caller
         * supply the map.
         */
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

        Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

        public GistViewAdapter(Context context, ArrayList<GoodsBean> list) {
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
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A view found in hashMap for this position is reused with its tagged ViewHolder;
            // otherwise a new row is inflated and its children are captured in a ViewHolder set as
            // the tag. In both branches the view passed in as convertView is replaced.
            View v = hashMap.get(position);
            ViewHolder holder;
            if (v == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_special_hall, null);
                holder.goods_imageview = (ImageView) convertView.findViewById(R.id.goods_imageview);
                holder.rub_over_imageview = (ImageView) convertView.findViewById(R.id.rub_over_imageview);
                holder.tag_imageview = (ImageView) convertView.findViewById(R.id.tag_imageview);
                holder.name_textView = (TextView) convertView.findViewById(R.id.name_textview);
                holder.fact_price_textview = (TextView) convertView.findViewById(R.id.fact_price_textview);
                holder.price_textView = (TextView) convertView.findViewById(R.id.price_textview);
                holder.add_shopingcar_imageview = (ImageView) convertView.findViewById(R.id.add_shopingcar_imageview);
                holder.iv_member_center = (ImageView) convertView.findViewById(R.id.iv_member_center);
                holder.tv_sale_num = (TextView) convertView.findViewById(R.id.tv_sale_num);
                holder.tv_sale_num2 = (TextView) convertView.findViewById(R.id.tv_sale_num2);
                holder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
                holder.tv_vip_price = (TextView) convertView.findViewById(R.id.tv_vip_price);
                holder.iv_ziying = (ImageView) convertView.findViewById(R.id.iv_ziying);
                holder.iv_fcode_goods = (ImageView) convertView.findViewById(R.id.iv_fcode_goods);
                holder.iv_coupon = (ImageView) convertView.findViewById(R.id.iv_coupon);
                holder.iv_manjian = (ImageView) convertView.findViewById(R.id.iv_manjian);
                holder.iv_zhekou = (ImageView) convertView.findViewById(R.id.iv_zhekou);
                holder.iv_qianggou = (ImageView) convertView.findViewById(R.id.iv_qianggou);
                holder.view_line = convertView.findViewById(R.id.view_line);

                convertView.setTag(holder);
            } else {
                convertView = v;
                holder = (ViewHolder) convertView.getTag();
            }

            final GoodsBean goodsBean = list.get(position);
            is_vip_price = goodsBean.getIs_vip_price();

            // The goods image is square, half of the screen width minus 118 dp; if Tool.dip2px
            // returns 354 px for 118 on a 1080 px screen, the side is (1080 - 354) / 2 = 363 px.
            int width = (int) (mScreenWith - Tool.dip2px(mActivity, 118)) / 2;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            holder.goods_imageview.setLayoutParams(layoutParams);
            // The image URL is GOODS_IMAGE, Tool.getImageData of the image name, a slash and the
            // name, then passed through Tool.formatImageurl; Picasso shows goods_default while
            // loading and on error.
            String str = Contants.GOODS_IMAGE + Tool.getImageData(goodsBean.getGoods_image()) + "/" + goodsBean.getGoods_image();
            str = Tool.formatImageurl(str);
            Picasso.with(mActivity).load(str).placeholder(R.drawable.goods_default).error(R.drawable.goods_default)
                    .into(holder.goods_imageview);
            //跨境商品
            if (goodsBean.getIs_mode().equals("2")) {
                // An is_mode of "2" shows cross_tag2, "1" shows bonded1, and any other value hides
                // the tag.
                holder.tag_imageview.setVisibility(View.VISIBLE);
                holder.tag_imageview.setImageResource(R.drawable.cross_tag2);//跨境购
            } else {
                if (goodsBean.getIs_mode().equals("1")) {
                    holder.tag_imageview.setVisibility(View.VISIBLE);
                    holder.tag_imageview.setImageResource(R.drawable.bonded1);//保税仓
                } else {
                    holder.tag_imageview.setVisibility(View.GONE);
                }
            }
            //是否是自营商品
            int isZiyingTag = goodsBean.getIs_own_shop();//1 代表自营
            String is_fcode = goodsBean.getIs_fcode(); //0 普通商品    1F码商品

            // The own-shop flag controls the self-operated badge and is_fcode controls the F-code
            // badge. The name is rendered the same way in all four cases, as HTML whose img tags
            // resolve through imageGetter.
            if (isZiyingTag == 1) {//是自营商品哦
                System.out.println("是自营商品--");
                holder.iv_ziying.setVisibility(View.VISIBLE);

                if (is_fcode.equals("1")) {
                    holder.name_textView.setText(Html.fromHtml(goodsBean.getGoods_name(), imageGetter, null));
                    holder.iv_fcode_goods.setVisibility(View.VISIBLE);
                } else {
                    holder.name_textView.setText(Html.fromHtml(goodsBean.getGoods_name(), imageGetter, null));
                    holder.iv_fcode_goods.setVisibility(View.GONE);
                }

            } else {
                holder.iv_ziying.setVisibility(View.GONE);
                if (is_fcode.equals("1")) {//是F码商品哦
                    holder.name_textView.setText(Html.fromHtml(goodsBean.getGoods_name(), imageGetter, null));
                    holder.iv_fcode_goods.setVisibility(View.VISIBLE);
                } else {
                    holder.name_textView.setText(Html.fromHtml(goodsBean.getGoods_name(), imageGetter, null));
                    holder.iv_fcode_goods.setVisibility(View.GONE);
                }

            }
            //销售数量
            int goods_salenum = goodsBean.getGoods_salenum();
            // From 10000 up, the count is shown in units of 万 with one decimal via "#.0": 12345
            // gives 1.2345, formatted as "1.2". Below that the plain count is shown, for example
            // 9999.
            if (goods_salenum >= 10000) {//足够万了
                double salenum = goods_salenum;
                DecimalFormat format = new DecimalFormat("#.0");
                String s = format.format(salenum / 10000);
                System.out.println("format=" + s);
                holder.tv_sale_num.setText(s + "万人已付款");
            } else {
                holder.tv_sale_num.setText(goodsBean.getGoods_salenum() + "人已付款");
            }

            // The same count for the second label, with a different suffix.
            if (goods_salenum >= 10000) {//足够万了
                double salenum = goods_salenum;
                DecimalFormat format = new DecimalFormat("#.0");
                String s = format.format(salenum / 10000);
                System.out.println("format=" + s);
                holder.tv_sale_num2.setText(s + "件 已售");
            } else {
                holder.tv_sale_num2.setText(goodsBean.getGoods_salenum() + "件 已售");
            }

            //是否有优惠券领取
            if (goodsBean.getIs_quan().equals("0")) {
                // The coupon, full-reduction, limited-discount and flash-sale badges each follow
                // one rule: "0" hides, "1" shows, and any other value leaves the view's visibility
                // as it was.
                holder.iv_coupon.setVisibility(View.GONE);
            } else if (goodsBean.getIs_quan().equals("1")) {
                holder.iv_coupon.setVisibility(View.VISIBLE);
            }

            //是否有满减显示
            if (goodsBean.getIs_manjian().equals("0")) {
                holder.iv_manjian.setVisibility(View.GONE);
            } else if (goodsBean.getIs_manjian().equals("1")) {
                holder.iv_manjian.setVisibility(View.VISIBLE);
            }

            //是否有限时折扣
            if (goodsBean.getIs_xianshi().equals("0")) {
                holder.iv_zhekou.setVisibility(View.GONE);
            } else if (goodsBean.getIs_xianshi().equals("1")) {
                holder.iv_zhekou.setVisibility(View.VISIBLE);
            }

            //是否有抢购
            if (goodsBean.getIs_groupbuy().equals("0")) {
                holder.iv_qianggou.setVisibility(View.GONE);
            } else if (goodsBean.getIs_groupbuy().equals("1")) {
                holder.iv_qianggou.setVisibility(View.VISIBLE);
            }

            //设置规格
            String s = Arrays.toString(goodsBean.getGoods_spec());//获取规格
            // Arrays.toString renders the spec array as "[a, b]"; an empty array shows 无,
            // otherwise the brackets are cut off, so an array of "500g" and "Red" shows 规格|500g,
            // Red.
            if (s.equals("[]")) {
                holder.tv_spec.setText("规格|无");
            } else {
                String spec = s.substring(1, s.length() - 1);
                holder.tv_spec.setText("规格|" + spec);
            }

            PreferencesUtils.getBooleanPreferences(getApplicationContext(), "islogin");
            //判断是否显示会员价
            if (is_vip_price.equals("1")) {//表示是会员 显示VIP价格 以及会员标签
                // With is_vip_price "1" the normal price is shown next to the VIP price, the
                // member badge and view_line; with "0" those VIP views become INVISIBLE and keep
                // their space in the card. Each price is PriceCalculationTool.priceFormat output
                // after a ¥ sign.
                holder.fact_price_textview.setText("\u00a5" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
                holder.iv_member_center.setImageResource(R.drawable.member_v);
                holder.iv_member_center.setVisibility(View.VISIBLE);
                holder.tv_vip_price.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.VISIBLE);
                holder.tv_vip_price.setText("\u00a5" + PriceCalculationTool.priceFormat(goodsBean.getGoods_vip_price()));

            } else if (is_vip_price.equals("0")) {//表示不是会员 不显示VIP价格 以及会员标签
                holder.fact_price_textview.setText("\u00a5" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
                holder.iv_member_center.setVisibility(View.INVISIBLE);
                holder.tv_vip_price.setVisibility(View.INVISIBLE);
                holder.view_line.setVisibility(View.INVISIBLE);
            }
            // A new listener is set on each bind: the member badge opens MemberActivity2 when a
            // userId is stored, otherwise LoginActivity with from = 3.
            holder.iv_member_center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                        //已经登陆了 进会员界面即可 开通会员
                        Intent intent = new Intent(mActivity, MemberActivity2.class);
                        startActivity(intent);
                    } else {
                        //没有登陆
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.putExtra("from", 3);
                        startActivity(intent);
                    }

                }
            });

            // A market price of 0 hides the struck-through original price; INVISIBLE keeps the
            // card layout from shifting.
            if (goodsBean.getGoods_marketprice() == 0) {
                holder.price_textView.setVisibility(View.INVISIBLE);
            } else {
                holder.price_textView.setVisibility(View.VISIBLE);
                holder.price_textView.setText("\u00a5" + PriceCalculationTool.priceFormat(goodsBean.getGoods_marketprice()));
                holder.price_textView.setPaintFlags(holder.price_textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            goodsBean.getGoods_salenum();
            goodsBean.getVirtual_quantity();

            // Zero stock shows the sold-out overlay and the not_add_shopingcar icon; any other
            // stock value hides the overlay and shows the normal cart icon.
            if (goodsBean.getGoods_storage() == 0) {
                holder.rub_over_imageview.setVisibility(View.VISIBLE);
                holder.add_shopingcar_imageview.setImageResource(R.drawable.not_add_shopingcar);
            } else {
                holder.rub_over_imageview.setVisibility(View.GONE);
                holder.add_shopingcar_imageview.setImageResource(R.drawable.add_shopingcar);
            }

            if (is_fcode.equals("1")){//是F码商品
                // F-code goods have the cart icon hidden and disabled.
                holder.add_shopingcar_imageview.setVisibility(View.INVISIBLE);
                holder.add_shopingcar_imageview.setEnabled(false);
            }
            holder.add_shopingcar_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A guest who taps the cart icon is sent to LoginActivity with from = 3; a
                    // logged-in user only gets a toast, and only when stock is 0.
                    if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                        if (goodsBean.getGoods_storage() == 0) {
                            Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        //未登陆
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.putExtra("from", 3);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }

        /**
         * Child views of one card, kept as the row's tag so a cached row can be rebound without
         * findViewById.
         */
        class ViewHolder {// 热门专场列表布局

            ImageView goods_imageview;
            ImageView rub_over_imageview;
            ImageView tag_imageview;
            TextView name_textView;
            TextView fact_price_textview;
            TextView price_textView;
            TextView integral_textView;
            ImageView add_shopingcar_imageview;
            ImageView iv_member_center;
            TextView tv_sale_num;
            TextView tv_sale_num2;
            TextView tv_vip_price;
            TextView tv_spec;
            View view_line;

            ImageView iv_ziying;
            ImageView iv_fcode_goods;
            ImageView iv_coupon;
            ImageView iv_manjian;
            ImageView iv_zhekou;
            ImageView iv_qianggou;
            View line1;
            View line2;
            View line3;
            View line4;
            View line5;

        }

    }

    /**
     * Resolves img src values in goods names as drawable resource ids; a src that is not a decimal
     * integer makes Integer.parseInt throw NumberFormatException.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            //根据id从资源文件中获取图片对象
            Drawable d = getResources().getDrawable(id);
            // Bounds are set to the drawable's intrinsic size; without them the image would have
            // zero size in the text.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

}

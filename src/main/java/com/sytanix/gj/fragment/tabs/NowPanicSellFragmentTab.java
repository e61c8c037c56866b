/*
 * Shows a refreshable grid of flash-sale goods under an auto-scrolling banner, both filled from
 * one signed POST to Contants.ROB_GOODS. postData runs when the activity is created, on every
 * resume and on each pull gesture. Its callback parses the reply into a DataBean, and setData
 * pushes the goods into ListViewAdapter and the non-empty banner pictures into the RobAdGallery.
 * The shared field stateLoad records whether the last request came from a pull-down refresh (1) or
 * a pull-up load (2), so the callback and the handler can close the matching PullToRefreshLayout
 * animation. Tapping a cell or a row's buy button opens GoodsDetailActivity with the goods id and
 * a from value of 3.
 */
package com.sytanix.gj.fragment.tabs;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.GoodsDetailActivity;
import com.sytanix.gj.activity.LoginActivity;
import com.sytanix.gj.bean.DataBean;
import com.sytanix.gj.bean.DataBean2;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.bean.RobCarouselBean;
import com.sytanix.gj.fragment.BaseFragment;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.HolderClickListener;
import com.sytanix.gj.view.RobAdGallery;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NowPanicSellFragmentTab extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    private static final String TAG = "NowPanicSellFragmentTab";
    private RobAdGallery gallery;
    LinearLayout ovalLayout;
    /**
     * Captured in onAttach and used as the Context for dialogs, toasts, preferences, intents and
     * Glide, so every use assumes the fragment is attached.
     */
    private Activity mActivity;
    private TextView tv_no_data;
    private RelativeLayout av_rl;
    private GridView mGridView;
    private String userId;
    /**
     * Set in initView and read by the adapter to size each goods image, so initView must run
     * before any row is bound.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Stays 0 until the first pull gesture, so early responses close no animation. After a gesture
     * it keeps its last value, so later resume-triggered responses also call refreshFinish or
     * loadmoreFinish again.
     */
    private int stateLoad;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Reset to 1 on refresh or when the list is empty, and incremented on each load-more.
     */
    private int mPageNo = 1;
    private ArrayList<GoodsBean> mList;
    private ArrayList<RobCarouselBean> avList;
    private ListViewAdapter mListViewAdapter;
   private DataBean mDataBean;
    /**
     * Shared by every row: images are centre-cropped and show goods_default both while loading and
     * when loading fails.
     */
    private RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.goods_default)
            .error(R.drawable.goods_default)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    private  int TIME = 100000000 ;
    public static NowPanicSellFragmentTab newInstance() {
        NowPanicSellFragmentTab f = new NowPanicSellFragmentTab();
        return f;
    }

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
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_now_panic_sell_tab, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Together with onResume this means the first appearance sends two requests, each showing
        // and dismissing the loading dialog.
        super.onActivityCreated(savedInstanceState);
        postData();
    }

    @Override
    public void onStart() {
        // gallery was assigned in initView, which runs earlier in the lifecycle than onStart.
        gallery.startTimer();
        super.onStart();
    }

    private void initView(View view) {
        tv_no_data = (TextView) view.findViewById(R.id.no_data);
        av_rl = (RelativeLayout) view.findViewById(R.id.av_rl);
        mScreenWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        // Banner height is two fifths of the screen width, for example 1080 px wide gives 1080 × 2
        // / 5 = 432 px high.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScreenWidth, (int) ((mScreenWidth ) * 2.0 / 5.0));
        av_rl.setLayoutParams(layoutParams);
        gallery = (RobAdGallery) view.findViewById(R.id.adgallery);
        ovalLayout = (LinearLayout) view.findViewById(R.id.ovalLayout);

        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh_view);
        // MyListener sets stateLoad before calling postData, which lets the callbacks close the
        // right animation.
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        mGridView = (GridView) view.findViewById(R.id.gridView);

        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        postData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * Treats an img src as a drawable resource id. getView writes the integer value of
     * R.drawable.self_operated into the src, so Integer.parseInt recovers it. Bounds are set to
     * the intrinsic size so the icon draws at natural size inline with the text.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);

            Drawable drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gridView:
                if (mList != null && mList.size() > 0) {
                    int rest_goods = mList.get(position).getGoods_storage();
                    if (rest_goods > 0) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, GoodsDetailActivity.class);
                        intent.putExtra("good_id", mList.get(position).getGoods_id());
                        intent.putExtra("from", 3);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mActivity, "已抢完！", Toast.LENGTH_SHORT).show();
                    }
                }
        }
    }

    /**
     * Shows the loading dialog first, so every exit path must dismiss it: the offline path does
     * this through the handler, and the network path through both callbacks.
     */
    private void postData() {
        show(mActivity, "努力加载中");
        if (!Tool.getNetworkState(mActivity)) {
            // Without a network no request is made; message 505 makes the handler dismiss the
            // dialog, close any pull animation and toast.
            handler.obtainMessage(505).sendToTarget();
            return;
        }
        Map params = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            object.put("state", "0");
            userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
            // When no userId is saved, memberId is sent as "0", so a guest can still fetch the
            // list.
            if (TextUtils.isEmpty(userId)) {
                object.put("memberId", "0");
            } else {
                object.put("memberId", userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is turned into the form parameter map by MD5Util.getParams, replacing the
        // empty map created above.
        params = MD5Util.getParams(object.toString());
        OkHttpUtils.post().params(params).url(Contants.ROB_GOODS).build().execute(new StringCallback() {

            @Override
            public void onError(Call request, Exception e,int id) {
                // A failed request closes the pull animation that started it, dismisses the dialog
                // and toasts. The grid keeps whatever it showed before, or stays empty after a
                // refresh, because onRefresh already cleared it.
                if (stateLoad == 2 && mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.loadmoreFinish(0);
                } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.refreshFinish(0);
                }
                Log.i("请求失败","请求失败");
                cancle(mActivity);
                Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response,int id) {
                if (stateLoad == 2 && mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.loadmoreFinish(0);
                } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.refreshFinish(0);
                }
               cancle(mActivity);
                Tool.longLog("秒杀-正在抢购response=", response);
                Tool.longLog("秒杀-正在抢购url=", Contants.ROB_GOODS);
                DataBean2 mDataBean2 = new DataBean2();

                Gson gson = new Gson();
                mDataBean2 = gson.fromJson(response,DataBean2.class);
                // Only ret == 1 replaces mDataBean and redraws. Any other value shows the server's
                // msg and leaves the current list on screen.
                if(mDataBean2.getRet() == 1){
                    mDataBean = new DataBean();

                    mDataBean = mDataBean2.getData();
                    setData();
                }else{
                    Toast.makeText(mActivity, mDataBean2.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Every message first closes the pull animation recorded in stateLoad, then 500 redraws from
     * mDataBean, while 501, 502 and 505 dismiss the dialog and toast. For 502 the text comes from
     * msg.obj.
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
                    cancle(mActivity);
                    setData();
                    break;
                case 501:
                    cancle(mActivity);
                    Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
                    break;
                case 502:
                    cancle(mActivity);
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 505:
                    cancle(mActivity);
                    Toast.makeText(mActivity, "未检测到网络", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Requires mDataBean with non-null goods and pic lists and the views from initView. An empty
     * goods list hides the grid and shows the no-data text. The adapter is created once, and later
     * calls swap its list and notify it.
     */
    public void setData() {
        mList = mDataBean.getGoods();


        avList = new ArrayList<RobCarouselBean>();

        if (mList.size() > 0) {
            mGridView.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            if (mListViewAdapter == null) {
                mListViewAdapter = new ListViewAdapter(mActivity, mList);
                mGridView.setAdapter(mListViewAdapter);
            } else {
                mListViewAdapter.list = mList;
                mListViewAdapter.notifyDataSetChanged();
            }
        } else {
            mGridView.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
        }
        // Only pictures with a non-empty value reach the banner, for example three pictures with
        // one empty value give two banner pages.
        for (int i = 0; i < mDataBean.getPic().size(); i++) {
            if (!(TextUtils.isEmpty(mDataBean.getPic().get(i).getValue()))) {
                avList.add(mDataBean.getPic().get(i));
            }
        }
        System.out.println(avList);
        initViewPager();

    }


    /**
     * Inner, non-static class so rows can read mActivity, mScreenWidth, options and imageGetter
     * from the fragment.
     */
    public class ListViewAdapter extends BaseAdapter {
        /**
         * Caches one inflated row per position for the adapter's lifetime. getView ignores the
         * recycled view it is handed and uses this cache, so each position is inflated once and
         * then rebound with the current data.
         */
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
        public HashMap<Integer, View> getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap<Integer, View> hashMap) {
            this.hashMap = hashMap;
        }

        /**
         * Public so setData and onRefresh can swap in a new list before calling
         * notifyDataSetChanged.
         */
        public ArrayList<GoodsBean> list;
        private LayoutInflater mInflater;
        Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
        private HolderClickListener mHolderClickListener;

        public ListViewAdapter(Context context,
                               ArrayList<GoodsBean> list) {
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

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            convertView = hashMap.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.item_fragment_nowpanic_tab, null);
                holder.iv_goods = (ImageView) convertView.findViewById(R.id.goods_imageview);
                holder.iv_rub_over = (ImageView) convertView.findViewById(R.id.rub_over_imageview);
                holder.iv_tag = (ImageView) convertView.findViewById(R.id.tag_imageview);
                holder.tv_name = (TextView) convertView.findViewById(R.id.name_textview);
                holder.tv_fact_price = (TextView) convertView.findViewById(R.id.fact_price_textview);
                holder.tv_price = (TextView) convertView.findViewById(R.id.price_textview);
                holder.iv_flashbuy = (ImageView) convertView.findViewById(R.id.flashbuy_imageview);
                holder.tv_rest_goods = (TextView) convertView.findViewById(R.id.tv_rest_goods);
                holder.tv_sell = (TextView) convertView.findViewById(R.id.tv_sell);
                holder.pb_storage = (ProgressBar) convertView.findViewById(R.id.pb_storage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final GoodsBean goodsBean = list.get(position);
            if(goodsBean!=null){
                String   groupbuy_name = goodsBean.getGroupbuy_name();
                System.out.println("groupbuy_name"+ groupbuy_name);
                int virtual_quantity = goodsBean.getVirtual_quantity();
                System.out.println("虚拟购买量=="+virtual_quantity);
            }
            // Image URL is GOODS_IMAGE, then Tool.getImageData of the image name, a slash and the
            // image name, passed through Tool.formatImageurl.
            final String imageurl = Tool.formatImageurl(Contants.GOODS_IMAGE + Tool.getImageData(goodsBean.getGoods_image()) + "/" + goodsBean.getGoods_image());
            // Square image whose side is the screen width minus 118 dp in pixels, for example if
            // 118 dp comes to 354 px on a 1080 px screen, the image is 726 × 726.
            int image_realwidth = (int) (mScreenWidth - Tool.dip2px(mActivity, 118));
            holder.iv_goods.setLayoutParams(new RelativeLayout.LayoutParams(image_realwidth, image_realwidth));
            Glide.with(mActivity).load(imageurl)
                    .apply(options)
                    .into( holder.iv_goods);
            Log.i("imageurl=", imageurl);
            // is_mode "2" and "1" pick the two badge images, and anything else hides the badge.
            // The else branch matters because cached rows are rebound with new data.
            if (goodsBean.getIs_mode().equals("2")) {
                holder.iv_tag.setVisibility(View.VISIBLE);
                holder.iv_tag.setImageResource(R.drawable.cross_tag2);
            } else if (goodsBean.getIs_mode().equals("1")) {
                holder.iv_tag.setVisibility(View.VISIBLE);
                holder.iv_tag.setImageResource(R.drawable.bonded1);
            } else {
                holder.iv_tag.setVisibility(View.GONE);
            }

            int is_own_shop  = goodsBean.getIs_own_shop();
            System.out.println("是否为自营商品===="+is_own_shop);
            // Own-shop goods show goods_name prefixed by the inline self_operated icon, with
            // htmlEncode so characters like < or & in the name display literally. Other goods show
            // groupbuy_name instead.
            if (is_own_shop == 1) {

                System.out.println("是自营商品--");


                holder.tv_name.setText(Html.fromHtml("<img src=\"" + R.drawable.self_operated + "\" /> " + TextUtils.htmlEncode(goodsBean.getGoods_name()), imageGetter, null));
            } else {
                System.out.println("不是自营商品--");
                holder.tv_name.setText(goodsBean.getGroupbuy_name());
            }
            // Sale price and original price are both prefixed with the yen sign. The original
            // price is struck through by OR-ing the flag into the existing paint flags.
            holder.tv_fact_price.setText("\u00A5" + PriceCalculationTool.priceFormat(goodsBean.getGroupbuy_price()));
            holder.tv_price.setText("\u00A5" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
            holder.tv_price.setPaintFlags(holder.tv_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_rest_goods.setText("剩余" + goodsBean.getGoods_storage() + "件");
            // Zero stock shows the sold-out overlay and button image. The else branch restores
            // both, since a cached row may have shown sold-out goods before.
            if (goodsBean.getGoods_storage() == 0) {
                holder.iv_rub_over.setVisibility(View.VISIBLE);
                holder.iv_flashbuy.setImageResource(R.drawable.rob_over);
            } else {
                holder.iv_rub_over.setVisibility(View.GONE);
                holder.iv_flashbuy.setImageResource(R.drawable.flashbuy1);
            }
            // The listener is reattached on every bind so it closes over the current goodsBean. It
            // reads userId at click time, so a login made after the row was built counts.
            holder.iv_flashbuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
                    if (!TextUtils.isEmpty(userId)) {
                        if (goodsBean.getGoods_storage() == 0) {
                            Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
                        } else {

                            Intent intent = new Intent();
                            intent.setClass(mActivity, GoodsDetailActivity.class);
                            intent.putExtra("good_id", list.get(position).getGoods_id());
                            intent.putExtra("from", 3);
                            startActivity(intent);
                        }
                    } else {
                        // A user with no saved userId is sent to the login screen, also tagged
                        // with from 3, before any stock check.
                        Intent Intent = new Intent(mActivity, LoginActivity.class);
                        Intent.putExtra("from",3);
                        startActivity(Intent);
                    }
                }
            });
            holder.tv_sell.setVisibility(View.VISIBLE);
            holder.pb_storage.setVisibility(View.VISIBLE);
            if(goodsBean!=null){
                int goods_kucun = goodsBean.getGoods_storage();
                System.out.println("库存="+goods_kucun);
                int virtual_quantity = goodsBean.getVirtual_quantity();

                int sale_num = goodsBean.getGoods_salenum();
                System.out.println("销量=="+sale_num);
                // The bar counts virtual and real sales as sold out of sold plus stock, for
                // example virtual 20, sold 30 and stock 50 gives max 100, progress 50 and 50%.
                int progressbar_hide = virtual_quantity+sale_num;
                int  progressbar_max = progressbar_hide + goods_kucun;
                System.out.println("进度条总量="+progressbar_max);
                holder.pb_storage.setMax(progressbar_max);
                holder.pb_storage.setProgress(progressbar_hide);

                // Guarded against a zero total. Integer division truncates, so 1 sold out of 3
                // shows 33%.
                int sold_percent = progressbar_max == 0 ? 0 : progressbar_hide * 100 / progressbar_max;
                System.out.println("已经销售的"+sold_percent);
              holder.tv_sell.setText("已售"+sold_percent+"%");

            }
            // Only the first view built for a position is stored, and later binds reuse it.
            if (hashMap.containsKey(position)) {

            } else {
                hashMap.put(position, convertView);

            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv_goods;
            ImageView iv_rub_over;
            ImageView iv_tag;
            TextView tv_name;
            TextView tv_fact_price;
            TextView tv_price;
            ImageView iv_flashbuy;
            TextView tv_rest_goods;
            TextView tv_sell;
            ProgressBar pb_storage;
        }
    }


    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1;
            // A refresh empties the grid at once, so it stays blank until the new response
            // arrives.
            mList = new ArrayList();
            if (mListViewAdapter != null) {
                mListViewAdapter.list = mList;
                mListViewAdapter.notifyDataSetChanged();
            }
            avList = new ArrayList();
            mPageNo = 1;
            postData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 2;

            // Load-more restarts at page 1 when nothing is loaded yet.
            if (mList == null || mList.size() == 0) {
                mPageNo = 1;
            } else {
                mPageNo = mPageNo + 1;
            }
            System.out.println("上拉加载===");
            postData();
        }

    }


    /*
     * 启动轮播广告
     */
    private void initViewPager() {
        // With no banner pictures the gallery is not started again, so any banner already running
        // keeps its earlier pages.
        if(avList.size()== 0){
            return;
        }
        // Passes the filtered picture list, ovalLayout and the two play drawables to the gallery
        // along with 3000.
        gallery.start(mActivity, avList, 3000 , ovalLayout, R.drawable.play_display, R.drawable.play_hide);
        gallery.setMyOnItemClickListener(new RobAdGallery.MyOnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
    }

    @Override
    public void onStop() {
        // Stops the banner timer started in onStart, so the gallery does not keep scrolling while
        // the fragment is not visible.
        gallery.stopTimer();
        super.onStop();
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }
}

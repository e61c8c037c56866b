/*
 * Shows one country pavilion page: a banner image over a grid of goods, with pull-down refresh and
 * an add-to-cart button on each cell. onCreate reads the "id" and "title" extras, builds the views
 * and calls postData, which posts special_id to COUNTRY_DETAIL. When ret is 1, the parsed data
 * becomes mBean and setData loads the banner and feeds mBean's goods list to GistViewAdapter.
 * onItemClick indexes the same mBean list to open a product. A cart tap goes through
 * addShopingCarData, and its HttpClient result comes back in addShopingCarjobCallback, which hands
 * message codes to addShopingCarhandler for the toasts.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.CountryEveryBean;
import com.sytanix.gj.bean.CountryEveryBean2;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryEveryActivity extends BaseActicity implements OnClickListener,AdapterView.OnItemClickListener{
    private ImageView mBackButton,mImageview;
    private GridView mGridView;
    private GistViewAdapter mGistViewAdapter;
    private double mSumPage;
    private int mPageNo = 1;
    private int mPageSize = 10;
    private String mTitle,mId;
    private Activity mActivity =null;
    private TextView mTitleTextView;
    private int stateLoad;
    private PullToRefreshLayout mPullToRefreshLayout;
    //gridView的adapter
    class GistViewAdapter extends BaseAdapter{
        public ArrayList<GoodsBean> list;
        private LayoutInflater mInflater;
        /**
         * Maps a position to its view; it is filled in getView and is not cleared when setData
         * swaps the list, so later binds rewrite the same views.
         */
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
        Map<Integer, Boolean> isCheckMap = new HashMap<>();
        private int count;

        public HashMap<Integer, View> getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap<Integer, View> hashMap) {
            this.hashMap = hashMap;
        }

        public GistViewAdapter(Context c, ArrayList<GoodsBean> list) {
            mInflater =LayoutInflater.from(c);
            // The list is held by reference; setData later replaces it through the public field
            // and then calls notifyDataSetChanged.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored: each position inflates once, then reuses its cached view and
            // the ViewHolder stored as its tag.
            View view = hashMap.get(position);
            ViewHolder holder;
            if(view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_fragment_home_tab,null);
                holder.goods_imageview = (ImageView) view.findViewById(R.id.goods_imageview);
                holder.rub_over_imageview = (ImageView) view.findViewById(R.id.rub_over_imageview);
                holder. tag_imageview= (ImageView) view.findViewById(R.id.tag_imageview);
                holder.name_textView = (TextView) view.findViewById(R.id.name_textview);
                holder.fact_price_textview = (TextView) view.findViewById(R.id.fact_price_textview);
                holder.price_textView = (TextView) view.findViewById(R.id.price_textview);
                holder.add_shopingcar_imageview = (ImageView) view.findViewById(R.id.add_shopingcar_imageview);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            final GoodsBean goodsBean = list.get(position);
            // Each cell image is a square, half of the screen width minus 118dp; for example, a
            // 1080px screen with 118dp at 354px gives (1080-354)/2 = 363px per side.
            int width =(int)( (double)(mScreenWith-Tool.dip2px(mActivity, 100+18)))/2;
            RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(width,width);
            holder.goods_imageview.setLayoutParams(layoutParams);
            // The URL is GOODS_IMAGE, then Tool.getImageData of the file name, a slash, and the
            // file name itself, passed through Tool.formatImageurl.
            String goods_imageUrl = Contants.GOODS_IMAGE+Tool.getImageData(goodsBean.getGoods_image())+"/"+goodsBean.getGoods_image();
            goods_imageUrl = Tool.formatImageurl(goods_imageUrl);
            ImageDownloadUtil.getImageSrc(holder.goods_imageview,goods_imageUrl,200,100,R.drawable.goods_default);
            // Every branch sets visibility because cached views are rebound: is_mode "2" shows
            // cross_tag2, "1" shows bonded1, and any other value hides the tag.
            if(goodsBean.getIs_mode().equals("2")){
                holder.tag_imageview.setVisibility(View.VISIBLE);
                holder.tag_imageview.setImageResource(R.drawable.cross_tag2);
            }else if(goodsBean.getIs_mode().equals("1")){
                holder.tag_imageview.setVisibility(View.VISIBLE);
                holder.tag_imageview.setImageResource(R.drawable.bonded1);
            }else {
                holder.tag_imageview.setVisibility(View.GONE);
            }
            holder.name_textView.setText(goodsBean.getGoods_name());
            holder.fact_price_textview.setText("¥" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
            // A market price of 0 hides the crossed-out price. Otherwise it is shown with the
            // strike-through flag ORed in, so rebinding the same view leaves the flag as it is.
            if(goodsBean.getGoods_marketprice()==0){
                holder.price_textView.setVisibility(View.GONE);
            }else {
                holder.price_textView.setVisibility(View.VISIBLE);
                holder.price_textView.setText("¥" + PriceCalculationTool.priceFormat(goodsBean.getGoods_marketprice()));
                holder.price_textView.setPaintFlags(holder.price_textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // Zero stock shows the sold-out overlay and the disabled cart icon. The click handler
            // below checks stock again and shows a toast instead of adding.
            if(goodsBean.getGoods_storage()==0){
                holder.rub_over_imageview.setVisibility(View.VISIBLE);
                holder.add_shopingcar_imageview.setImageResource(R.drawable.not_add_shopingcar);
            }else {
                holder.rub_over_imageview.setVisibility(View.GONE);
                holder.add_shopingcar_imageview.setImageResource(R.drawable.add_shopingcar);
            }
            //添加到购物车的点击事件
            holder.add_shopingcar_imageview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-empty "userId" preference counts as logged in and adds one unit;
                    // otherwise LoginActivity opens with from = 3.
                    if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity,"userId"))) {
                        if(goodsBean.getGoods_storage()==0){
                            Toast.makeText(mActivity,"库存不足",Toast.LENGTH_SHORT).show();
                        }else {
                            addShopingCarData(goodsBean,1);
                        }
                    }else {
                        Intent intent = new Intent(mActivity,LoginActivity.class);
                        intent.putExtra("from",3);
                        startActivity(intent);
                    }
                }
            });
            // Only the first view built for a position is stored; later calls return that same
            // instance.
            if (!hashMap.containsKey(position)) {
                hashMap.put(position,view);
            }
            return view;
        }
        class ViewHolder {
            TextView name_textView,fact_price_textview,price_textView,integral_textView;
            ImageView goods_imageview,add_shopingcar_imageview,rub_over_imageview,tag_imageview;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_country);
        mActivity = this;
        appManager.addActivity(mActivity);
        // mId is sent as special_id in postData, and mTitle fills the header in initView, so both
        // are read before either call.
        mId = getIntent().getStringExtra("id");
        mTitle = getIntent().getStringExtra("title");
        initView();
        postData();
    }
    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.top_title_text);
        mTitleTextView.setText(mTitle);
        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);
        mImageview = (ImageView) findViewById(R.id.activity_imageview);
        // The banner is full width and 2/5 of it tall; for example, 1080px wide gives 432px high.
        mImageview.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith, (int)( (double)mScreenWith*2.0d/5.0d)));
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
        // MyListener reruns postData on pull-down, and postData's callbacks call refreshFinish to
        // close the pull state.
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        mGridView = (GridView) findViewById(R.id.gridView);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.top_back_button:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are dispatched by the id of the parent view, so only the grid with id gridView is
        // handled.
        switch (parent.getId()){
            case R.id.gridView:
                // The position indexes mBean.getGoods(), which is the same list setData gave the
                // adapter whenever that list was non-null.
                if(mBean!=null&&mBean.getGoods()!=null&&mBean.getGoods().size()>0){
                    // In-stock items open GoodsDetailActivity with good_id and from = 3; items
                    // with zero stock only show a sold-out toast.
                    if(mBean.getGoods().get(position).getGoods_storage()>0){
                        Intent intent = new Intent();
                        intent.setClass(mActivity,GoodsDetailActivity.class);
                        intent.putExtra("good_id",mBean.getGoods().get(position).getGoods_id());
                        intent.putExtra("from",3);
                        startActivity(intent);
                    }else {
                        Toast.makeText(mActivity,"已抢完！",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Set only from a successful response in postData, and read by setData and onItemClick.
     */
    private CountryEveryBean mBean;
    //国家馆分类请求
    @SuppressLint("NewApi")
    public void postData() {
        // The show call is matched by cancle on the offline path and in both request callbacks.
        show(mActivity, "努力加载中");
        boolean isConnected = Tool.getNetworkState(mActivity);
        // Offline: ends any pull refresh and returns before building a request.
        if (!isConnected) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            if(mPullToRefreshLayout!=null){
                mPullToRefreshLayout.refreshFinish(0);
            }
            cancle(mActivity);
            return;
        }
        Map<String, String> params = null;
        try {
            HttpClient httpClient = new HttpClient();
            HashMap<String, String> requestParams = new HashMap<String, String>();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("special_id",mId);
            // The JSON body holding special_id is turned into post parameters by
            // MD5Util.getParams.
            params = MD5Util.getParams(jsonObject.toString());
            OkHttpUtils
                    .post()
                    .params(params)
                    .url(Contants.COUNTRY_DETAIL)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e,  int i) {
                            if(mPullToRefreshLayout!=null){
                                mPullToRefreshLayout.refreshFinish(0);
                            }
                            Log.i("请求失败", "请求失败");
                            cancle(mActivity);
                            Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onResponse(String s, int i) {
                            if(mPullToRefreshLayout!=null){
                                mPullToRefreshLayout.refreshFinish(0);
                            }
                            cancle(mActivity);
                            Tool.longLog("国家馆response=",s);
                            Tool.longLog("国家馆url=",Contants.COUNTRY_DETAIL);
                            CountryEveryBean2 bean2 = new CountryEveryBean2();
                            Gson gson = new Gson();
                            bean2 = gson.fromJson(s, CountryEveryBean2.class);
                            // Only ret == 1 replaces mBean and redraws; any other code shows the
                            // server's msg and keeps the data already shown.
                            if(bean2.getRet()==1){
                                mBean = bean2.getData();
                                setData();
                            }else {
                                Toast.makeText(mActivity,bean2.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //填充页面数据
    public void setData() {
        //设置页面数据
        if(mBean.getHome1()!=null){
            String imageUrl = Contants.COUNTRY_IMAGE+Tool.getImageData(mBean.getHome1().getImage())+"/"+mBean.getHome1().getImage();
            Picasso.with(mActivity).load(imageUrl).placeholder(R.drawable.default_country).error(R.drawable.default_country).into(mImageview);
        }
        //设置gridView数据
        ArrayList<GoodsBean> goods = new ArrayList<>();
        // Null goods becomes an empty list, so getCount returns 0 instead of reading a null list.
        if(mBean.getGoods()!=null){
          goods = mBean.getGoods();
        }
        // The first response creates and attaches the adapter; later ones swap its list and call
        // notifyDataSetChanged, which rebinds the cached views.
        if (mGistViewAdapter==null){
            mGistViewAdapter = new GistViewAdapter(mActivity, goods);
            mGridView.setAdapter(mGistViewAdapter);
        }else {
            mGistViewAdapter.list = goods;
            mGistViewAdapter.notifyDataSetChanged();
        }
    }
    //刷新加载监听
    class MyListener implements PullToRefreshLayout.OnRefreshListener{
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            mPullToRefreshLayout = pullToRefreshLayout;
            // Pull-down resets stateLoad and mPageNo to 1 and then reruns the same single request.
            stateLoad = 1;
            mPageNo = 1;
            postData();
        }
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            // Load-more finishes at once with result 0 and sends no request, because postData
            // fetches the whole page in one call.
            mPullToRefreshLayout.loadmoreFinish(0);
        }
    }
    //加入购物车
    @SuppressLint("NewApi")
    public void addShopingCarData(GoodsBean bean,int number) {
        boolean isConnected = Tool.getNetworkState(mActivity);
        if (!isConnected) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        try {
            HttpClient httpClient = new HttpClient();
            HashMap<String, String> requestParams = new HashMap<String, String>();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id",PreferencesUtils.getStringPreferences(mActivity, "userId"));
            jsonObject.put("goods_id", bean.getGoods_id());
            jsonObject.put("quantity",number);
            Map<String, String> params = MD5Util.getParams(jsonObject.toString());
            // The result comes back asynchronously in addShopingCarjobCallback, not as a return
            // value.
            httpClient.postRequest(addShopingCarjobCallback, params, Contants.SHOPING_CAR_ADD);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Created while the activity is constructed, so it is bound to that thread's Looper, and the
     * toasts run there whatever thread the job callback uses.
     */
    private Handler addShopingCarhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Code 500 means the cart count was stored and 503 means it could not be parsed; both
            // show the success toast. Code 502 shows the error text carried in msg.obj.
            switch (msg.what) {
                case 500:
                case 503:
                    Toast.makeText(mActivity,"成功加入购物车",Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
                case 502:
                    Toast.makeText(mActivity,(String) msg.obj,Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
            }
        }
    };
    private JobCallback addShopingCarjobCallback=new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try{
                    // A successful body is read as the user's new cart count; for example, "3"
                    // stores 3 under "userShopingCarCount". A body that is not an integer throws,
                    // skips the store and sends 503.
                    PreferencesUtils.setIntPreferences(mActivity,"userShopingCarCount",Integer.parseInt(job.jsonString));
                    addShopingCarhandler.obtainMessage(500).sendToTarget();
                }catch (Exception e){
                    e.printStackTrace();
                    addShopingCarhandler.obtainMessage(503).sendToTarget();
                }
            } else {
                // On failure the job's errorMsg travels as msg.obj, so the handler can show it.
                Message message = addShopingCarhandler.obtainMessage(502);
                message.obj = job.errorMsg;
                message.sendToTarget();
            }
        }
    };

}

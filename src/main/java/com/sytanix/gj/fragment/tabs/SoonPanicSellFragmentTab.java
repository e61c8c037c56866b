/*
 * Loads a list of goods whose sale has not yet begun and shows them in a pull-to-refresh grid,
 * with a picture carousel above it. onViewCreated runs initView to find the views, then
 * onActivityCreated runs postData, which posts a signed request. postData parses the reply with
 * Gson and passes the result to setData, which fills the grid adapter and the carousel.
 * Pull-to-refresh clears the lists and posts again. Tapping a grid item or its badge opens
 * GoodsDetailActivity with from=14; the badge opens LoginActivity instead when no userId is
 * stored.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.GoodsDetailActivity;
import com.sytanix.gj.activity.LoginActivity;
import com.sytanix.gj.bean.DataBean;
import com.sytanix.gj.bean.DataBean2;
import com.sytanix.gj.bean.GoodGroupBuyInfo;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.bean.RobCarouselBean;
import com.sytanix.gj.fragment.BaseFragment;
import com.sytanix.gj.utils.AADate;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.HolderClickListener;
import com.sytanix.gj.view.RobAdGallery;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.sytanix.gj.widget.PullableGridView;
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

public class SoonPanicSellFragmentTab extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    private static final String TAG = "SoonPanicSellFragmentTab";
    LinearLayout oval_ll;
    private GridView mGridView;
    private GridListViewAdapter mGridListViewAdapter;
    private PullToRefreshLayout mPullToRefreshLayout;

    private DataBean mDataBean;
    /**
     * Rows shown by the grid. setData replaces this with the server's list and hands the same
     * reference to the adapter, so grid positions and indexes into this list match.
     */
    private ArrayList<GoodsBean> mGoodsBeanList=new ArrayList<>();
    /**
     * setData appends to this list and never clears it, so onRefresh swaps in a new empty list
     * first; otherwise a refresh would add the same pictures a second time.
     */
    private ArrayList<RobCarouselBean> carouseLists =new ArrayList<>();
    private RobAdGallery gallery;
    private RelativeLayout av_rl;
    /**
     * Screen width in pixels, used for the banner height and for the size of each square goods
     * image.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    private int mPageNo;
    /**
     * Pull state read by every reply path: 1 means a refresh is in progress and 2 means a
     * load-more, which decides whether refreshFinish or loadmoreFinish is called.
     */
    private int stateLoad;
    private Activity mActivity;
    private String userId;
    private TextView tv_no_data;
    /**
     * Holds the item most recently bound by the adapter's getView, not the tapped item; onResume
     * only prints its id.
     */
    private GoodsBean goodsBean;

    /**
     * Takes no arguments; all data comes from the request in postData.
     */
    public static SoonPanicSellFragmentTab newInstance(){
        return  new SoonPanicSellFragmentTab();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the Context for preferences, toasts, intents, the progress dialog and screen
        // size; initView and postData depend on it being set first.
        mActivity=activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_soon_panic_sell_tab,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts here, after initView has found the grid and the no-data text that
        // setData writes to.
        postData();
    }

    @Override
    public void onStart() {
        // gallery is assigned in initView, which runs from onViewCreated before onStart, so the
        // timer can be started here; onDestroy stops it.
        gallery.startTimer();
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (goodsBean!=null){
            String goodsID=goodsBean.getGoods_id();
            System.out.println("goodsID"+goodsID);
        }
    }

    /**
     * ---------初始化界面-----------
     */
    private void initView(View view) {
        // 为空显示
        tv_no_data = (TextView) view.findViewById(R.id.no_data);

        av_rl = (RelativeLayout) view.findViewById(R.id.av_rl);

        mScreenWidth =mActivity.getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        // The banner is as wide as the screen and two fifths as tall; on a screen 1080 pixels wide
        // it is 432 pixels high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth, (int) (mScreenWidth * (double) (2) / (double) (5)));
        av_rl.setLayoutParams(params);
        gallery = (RobAdGallery) view.findViewById(R.id.adgallery);
        oval_ll = (LinearLayout) view.findViewById(R.id.ovalLayout);
        mPullToRefreshLayout= (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh_view);
        mPullToRefreshLayout.setOnRefreshListener(new MyRefreshListener());
        mGridView = (PullableGridView) view.findViewById(R.id.gridView);
        mGridView.setOnItemClickListener(this);
    }
    class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Keeps the layout that fired the gesture so the reply callbacks can end the right
            // spinner.
            SoonPanicSellFragmentTab.this.mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1;
            // Both lists are replaced, not cleared in place, and stateLoad 1 makes the reply call
            // refreshFinish.
            mGoodsBeanList = new ArrayList<GoodsBean>();
            carouseLists = new ArrayList<RobCarouselBean>();
            mPageNo = 1;
            postData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            SoonPanicSellFragmentTab.this.mPullToRefreshLayout = pullToRefreshLayout;
            // Ends the load-more gesture at once with code 0 and sends no request.
            mPullToRefreshLayout.loadmoreFinish(0);
        }
    }



    /**
     * ----------------网络请求------------
     */

    private void postData() {
        // The progress dialog shown here is hidden by cancle on every exit: the 505 message, an
        // error or a response.
        show(mActivity, "努力加载中");
        if (!Tool.getNetworkState(mActivity)) {// 显示无网络状态界面
            // With no network, message 505 goes to mHandler, which ends any pull gesture, hides
            // the dialog and shows a toast.
            mHandler.obtainMessage(505).sendToTarget();
            return;
        }
        Map param = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            // The body sends state "1" and the stored userId as memberId, or "0" when no user is
            // logged in.
            jsonObject.put("state","1");
            userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
            if (TextUtils.isEmpty(userId)) {
                jsonObject.put("memberId", "0");
            } else {
                jsonObject.put("memberId", userId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // MD5Util.getParams builds the posted form parameters from the JSON text, replacing the
        // empty map made above.
        param = MD5Util.getParams(jsonObject.toString());

        OkHttpUtils.post().params(param).url(Contants.ROB_GOODS).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // The matching pull gesture is ended first so its spinner stops even though the
                // request failed.
                if (stateLoad == 2 && mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.loadmoreFinish(0);
                } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.refreshFinish(0);
                }
                Log.i("请求失败","请求失败");
                cancle(mActivity);
                Toast.makeText(mActivity,"请求失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                if (stateLoad == 2 && mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.loadmoreFinish(0);
                } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.refreshFinish(0);
                }
                cancle(mActivity);
                Tool.longLog("秒杀-即将开始response=" ,s );
                Tool.longLog("秒杀-即将开始url=" ,Contants.ROB_GOODS );
                DataBean2 mDataBean2 =new DataBean2();
                Gson gson = new Gson();
                // ret equal to 1 marks success; any other value shows the server's msg in a toast
                // and leaves the grid as it was.
                mDataBean2 = gson.fromJson(s, DataBean2.class);
                if (mDataBean2.getRet()==1) {
                    mDataBean =new DataBean();
                    mDataBean=mDataBean2.getData();
                    setData();
                } else  {
                    //数据获取失败
                    Toast.makeText(mActivity, mDataBean2.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Requires mDataBean to be set by a successful reply. An empty goods list hides the grid and
     * shows the no-data text. Otherwise the existing adapter is reused by swapping its list and
     * calling notifyDataSetChanged. Only pictures with a non-empty value are added to the
     * carousel.
     */
    public void setData(){

        mGoodsBeanList=mDataBean.getGoods();
        if (mGoodsBeanList.size()>0){
            mGridView.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            if (mGridListViewAdapter==null){

                mGridListViewAdapter=new GridListViewAdapter(mActivity,mGoodsBeanList);
                mGridView.setAdapter(mGridListViewAdapter);
            }else {
                mGridListViewAdapter.list=mGoodsBeanList;
                mGridListViewAdapter.notifyDataSetChanged();
            }

        }else {
            mGridView.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
        }
        for(int i=0;i<mDataBean.getPic().size();i++){
            if (!TextUtils.isEmpty(mDataBean.getPic().get(i).getValue())){
                carouseLists.add(mDataBean.getPic().get(i));
            }
        }
        initViewPager();
    }

    private void initViewPager() {
        // With no pictures the gallery is never started, so the banner stays empty.
        if (carouseLists.size()==0) return;

        // Passes the collected pictures, the value 3000, the dot layout oval_ll and two drawables
        // to RobAdGallery; the click listener set next does nothing.
        gallery.start(mActivity, carouseLists, 3000, oval_ll, R.drawable.play_display, R.drawable.play_hide);
        gallery.setMyOnItemClickListener(new RobAdGallery.MyOnItemClickListener() {

            @Override
            public void onItemClick(int position) {

            }

        });
    }
    /**
     * Every message first ends the active pull gesture. Code 500 hides the dialog and runs
     * setData, 501 shows a no-data toast, 502 shows msg.obj as text, and 505 reports no network.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (stateLoad == 2 && mPullToRefreshLayout != null) {//加载
                mPullToRefreshLayout.loadmoreFinish(0);
            } else if (stateLoad == 1 && mPullToRefreshLayout != null) {//刷新
                mPullToRefreshLayout.refreshFinish(0);
            }
            switch (msg.what) {
                case 500:
                    cancle(mActivity);
                    setData();
                    break;

                case 501://no data
                    cancle(mActivity);
                    Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
                    break;

                case 502:
                    cancle(mActivity);
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                case 505://未检测到网络
                    cancle(mActivity);
                    Toast.makeText(mActivity, "未检测到网络", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Each position keeps its own row view in hashMap. getView ignores the view Android passes in
     * and reuses the cached row for that position, so rows are never shared between positions.
     */
    class GridListViewAdapter extends BaseAdapter {
        public ArrayList<GoodsBean> list;
        HashMap<Integer,View> hashMap=new HashMap<>();
        Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
        private HolderClickListener mHolderClickListener;
        public HashMap<Integer, View> getHashMap() {
            return hashMap;
        }
        public void setHashMap(HashMap<Integer, View> hashMap) {
            this.hashMap = hashMap;
        }

        private LayoutInflater mInflater; // 动态布局映射
        public GridListViewAdapter(Context context, ArrayList<GoodsBean> list) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Replaces the recycled view with this position's cached row; it is null the first
            // time a position is shown, which causes the row to be inflated.
            convertView= hashMap.get(position);
            final ViewHolder mViewHolder;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_fragment_nowpanic_tab, null);
                mViewHolder.iv_goods = (ImageView) convertView.findViewById(R.id.goods_imageview);
                mViewHolder.iv_rub_over = (ImageView) convertView.findViewById(R.id.rub_over_imageview);
                // The rub-over image is hidden once, when the row is first built.
                mViewHolder.iv_rub_over.setVisibility(View.GONE);
                mViewHolder.iv_tag = (ImageView) convertView.findViewById(R.id.tag_imageview);
                mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.name_textview);
                mViewHolder.tv_fact_price = (TextView) convertView.findViewById(R.id.fact_price_textview);
                mViewHolder.tv_price = (TextView) convertView.findViewById(R.id.price_textview);
                mViewHolder.iv_soon_flashbuy = (ImageView) convertView.findViewById(R.id.flashbuy_imageview);
                mViewHolder.tv_rest_goods = (TextView) convertView.findViewById(R.id.tv_rest_goods);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
             goodsBean =list.get(position);
            String url = "";
            // The image URL is GOODS_IMAGE, then Tool.getImageData of the image name, a slash, and
            // the image name itself.
            url = Contants.GOODS_IMAGE + Tool.getImageData(goodsBean.getGoods_image()) + "/" + goodsBean.getGoods_image();

            //一个宽度减去其他宽度 是正方形

            RelativeLayout.LayoutParams paramsGoods;
            // Both sides of the image use the same value, so it is square. Example: with a width
            // of 1080 and dip2px returning 354, the image is 726 by 726.
            int picWidth=(int) (mScreenWidth-Tool.dip2px(mActivity, 118));
            paramsGoods = new RelativeLayout.LayoutParams (picWidth, picWidth);
            mViewHolder.iv_goods.setLayoutParams(paramsGoods);
            String goodsId=goodsBean.getGoods_id();
            System.out.println("方法内id"+goodsId);
            long startTime=goodsBean.getStart_time();

            System.out.println("毫秒"+startTime);
           AADate aaDate=new AADate();
            // start_time is in seconds and is multiplied by 1000 to give milliseconds for getMDHM;
            // for example 1500000000 becomes 1500000000000.
            String sTime=aaDate.getMDHM((long)(startTime*1000));
            System.out.println("开始时间"+sTime);

            mViewHolder.tv_rest_goods.setVisibility(View.VISIBLE);
                    mViewHolder.tv_rest_goods.setText(sTime + "准时开抢");


            final GoodGroupBuyInfo info = goodsBean.getGroupbuyInfo();
            System.out.println("groupbuyinfo"+info);
            Picasso.with(mActivity).load(url).placeholder(R.drawable.goods_default).error(R.drawable.goods_default).into(mViewHolder.iv_goods);//加载图片
            // is_mode 0不跨境 1保税 2集货直邮
            if(goodsBean.getIs_mode().equals("2")){
                mViewHolder.iv_tag.setVisibility(View.VISIBLE);
                mViewHolder.iv_tag.setImageResource(R.drawable.cross_tag2);
            }else if(goodsBean.getIs_mode().equals("1")){
                mViewHolder.iv_tag.setVisibility(View.VISIBLE);
                mViewHolder.iv_tag.setImageResource(R.drawable.bonded1);
            }else {
                mViewHolder.iv_tag.setVisibility(View.GONE);
            }
            int isSelfOperated=goodsBean.getIs_own_shop();
            System.out.println("是否为自营商品===="+isSelfOperated);
            // Shop-owned goods (value 1) show goods_name as HTML, with the ziying drawable's
            // resource id written as decimal text in the img src, which imageGetter parses back.
            // The name is HTML-encoded so any markup in it shows as text. Other goods show
            // groupbuy_name as plain text.
            if (isSelfOperated==1){
                System.out.println("是自营商品--");
                mViewHolder.tv_name.setText(Html.fromHtml("<img src=\"" + R.drawable.ziying + "\" /> " + TextUtils.htmlEncode(goodsBean.getGoods_name()), imageGetter, null));
            }else {
                System.out.println("不是自营商品--");
                mViewHolder.tv_name.setText(goodsBean.getGroupbuy_name());
            }
            //团购价
            mViewHolder.tv_fact_price.setText("¥" + PriceCalculationTool.priceFormat(goodsBean.getGroupbuy_price()));
            //售价 中划线
            mViewHolder.tv_price.setText("¥" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
            // The strike-through flag is ORed in so the other paint flags on the text are kept.
            mViewHolder.tv_price.setPaintFlags(mViewHolder.tv_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


                mViewHolder.iv_soon_flashbuy.setImageResource(R.drawable.soonbegain);


                // A new listener is set on every bind. The login check reads the stored userId
                // when the badge is clicked, not when the row is bound, and the goods id comes
                // from list at the captured position.
                mViewHolder.iv_soon_flashbuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String userId= PreferencesUtils.getStringPreferences(mActivity,"userId");

                        if (!TextUtils.isEmpty(userId)){

                            Intent intent=new Intent();
                            intent.setClass(mActivity,GoodsDetailActivity.class);
                            intent.putExtra("good_id",list.get(position).getGoods_id());
                            intent.putExtra("from",14);
                            startActivity(intent);

                        }else{
                            Intent intent=new Intent(mActivity,LoginActivity.class);
                            intent.putExtra("from",14);
                            startActivity(intent);
                        }

                    }
                });

            // Only the first view made for a position is cached; later binds refill the same view.
            if (!hashMap.containsKey(position)){
                hashMap.put(position,convertView);
            }

            return convertView;
        }
        /**
         * Stored as the row's tag so a cached row can reach its child views without searching for
         * them again.
         */
        class ViewHolder {
            ImageView iv_goods;
            ImageView iv_tag;
            ImageView iv_rub_over;
            ImageView iv_soon_flashbuy;
            //商品名称
            TextView tv_name;
            //现价
            TextView tv_fact_price;
            //原价
            TextView tv_price;
            TextView tv_rest_goods;

        }
    }

    /**
     * item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gridView:
                if (mGoodsBeanList != null && mGoodsBeanList.size() > 0) {


                    Intent intent = new Intent();
                    intent.setClass(mActivity, GoodsDetailActivity.class);
                    intent.putExtra("good_id", mGoodsBeanList.get(position).getGoods_id());
                    intent.putExtra("from", 14);
                    startActivity(intent);

                }
                break;
        }
    }
    /**
     * source is the resource id text written into the img tag at bind time. Setting bounds to the
     * intrinsic size is needed, because a drawable with no bounds is drawn at zero size. Text that
     * is not a number throws NumberFormatException.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            Drawable d = getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };


    @Override
    public void onDestroy() {
        // Pairs with the startTimer call in onStart.
        gallery.stopTimer();
        super.onDestroy();
    }

    /**
     * Returns TAG as the name this fragment gives to BaseFragment.
     */
    @Override
    public String getFragmentName() {
        return TAG;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

}

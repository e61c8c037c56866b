/*
 * Loads the limited-time discount goods into a pull-to-refresh list and opens a goods detail
 * screen when an item in stock is tapped. onActivityCreated calls getData, which shows a loading
 * dialog, checks the network and posts a JSON body carrying memberId through MD5Util.getParams.
 * The response replaces mList, and setData then switches the empty-view and creates or refreshes
 * the adapter. Pulling down resets mList and calls getData again, while pulling up finishes at
 * once. The views, mList, stateLoad and the loading dialog are shared by the request callbacks,
 * the Handler and the refresh listener, so each of those completion paths dismisses the dialog and
 * ends the matching pull animation.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.GoodsDetailActivity;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.bean.GoodsBean4;
import com.sytanix.gj.fragment.BaseFragment;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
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

/**
 * @description：限时折扣
 */

public class SecondKillFragmentTab extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Returned by getFragmentName.
     */
    private static final String TAG = "SecondKillFragmentTab";
    private ImageView mBackButton;
    private TextView mTitleTextView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ListView mListView;
    private TextView mNoData;
    /**
     * The callbacks and the handler read this to pick which animation to end: 1 calls
     * refreshFinish, 2 calls loadmoreFinish, and 0 (the first load) ends neither.
     */
    private int stateLoad;//刷新框架-刷新状态
    private ListViewAdapter mListViewAdapter;
    /**
     * A successful response or a pull-down refresh gives this field a new list rather than
     * clearing the old one, so setData must hand the new reference to the adapter.
     */
    private ArrayList<GoodsBean> mList = new ArrayList<GoodsBean>();
    private int mPageNo = 1;
    private int mPageSize = 10;
    private double mSumPage;//总页数
    private String userId;
    /**
     * Set in onAttach and used as the Context for the dialog, toasts, preferences and the detail
     * Intent. It is null until the fragment is attached.
     */
    private Activity mActivity = null;

    public static SecondKillFragmentTab newInstance() {
        SecondKillFragmentTab fragmentTabHome = new SecondKillFragmentTab();
        return fragmentTabHome;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second_kill_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before getData finishes, because setData writes to mNoData and mListView.
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onViewCreated, so the views exist by the time this first
        // load calls setData.
        getData();//初始化获取数据

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressWarnings("unchecked")
    private void initView(View view) {
        mNoData = (TextView) view.findViewById(R.id.no_data);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh_view);
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes mList directly, which works because setData gives the adapter
                // this same list reference.
                if (mList != null && mList.size() > 0) {

                    // Only a stock above zero opens the detail screen. Zero or less shows the
                    // sold-out toast, which matches the grey button drawn in getView.
                    if (mList.get(position).getGoods_storage() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, GoodsDetailActivity.class);
                        intent.putExtra("good_id", mList.get(position).getGoods_id());
                        // Value 4 tells GoodsDetailActivity which list the goods came from.
                        intent.putExtra("from", 4);//判断是那个界面的商品详情(限时抢购界面)
                        startActivity(intent);

                    } else {

                        Toast.makeText(mActivity, "已抢完！", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    //数据请求
    @SuppressWarnings("unchecked")
    public void getData() {
        // Every completion path dismisses this dialog through cancle: the handler when offline,
        // onError, and onResponse.
        show(mActivity, "努力加载中");
        if (!Tool.getNetworkState(mActivity)) {//网络连接失败
            // When offline, the handler ends the pull animation, redraws the current mList and
            // shows the no-network toast. The return stops the request from being built.
            handler.sendEmptyMessage(505);
            return;
        }
        HttpClient httpClient = new HttpClient();
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {

            userId = PreferencesUtils.getStringPreferences(mActivity, "userId");

            // TextUtils.isEmpty covers both a missing (null) and an empty stored id, and either
            // one sends memberId "0".
            if (TextUtils.isEmpty(userId)) {
                jsonObject.put("memberId", "0");
            } else {
                jsonObject.put("memberId", userId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The returned map is the whole form body of the POST, so any field the server needs must
        // go into jsonObject above.
        Map<String, String> params1 = MD5Util.getParams(jsonObject.toString());
        OkHttpUtils//
                .post()//
                .params(params1)//
                .url(Contants.SECOND_KILL_GOODS)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {

                        // Ends whichever pull gesture started this load. With stateLoad 0 the
                        // layout is left untouched.
                        if (stateLoad == 2 && mPullToRefreshLayout != null) {
                            mPullToRefreshLayout.loadmoreFinish(0);
                        } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                            mPullToRefreshLayout.refreshFinish(0);
                        }

                        Log.i("请求失败","请求失败");
                        cancle(mActivity);
                        // mList keeps what it held before, so a failed refresh, which has already
                        // emptied mList, shows the no-data view.
                        setData();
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

                        Tool.longLog("秒杀-限时折扣response=", response);
                        Tool.longLog("秒杀-限时折扣url=", Contants.SECOND_KILL_GOODS);
                        GoodsBean4 goodsBean4 = new GoodsBean4();
                        // Gson throws JsonSyntaxException on malformed JSON, so a non-JSON body
                        // fails inside this callback after the dialog has already been dismissed.
                        goodsBean4 = new Gson().fromJson(response, GoodsBean4.class);
                        // A ret of 1 replaces the list with the server data. Any other ret keeps
                        // the old list on screen and toasts the server's msg.
                        if (goodsBean4.getRet() == 1) {

                            mList = new ArrayList<GoodsBean>();
                            mList.addAll(goodsBean4.getData());
                            setData();
                        } else {
                            setData();
                            Toast.makeText(mActivity, goodsBean4.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    //设置界面数据
    public void setData() {
        if (mList.size() > 0) {
            mNoData.setVisibility(View.GONE);
        } else { //没有数据
            mNoData.setVisibility(View.VISIBLE);//显示界面
        }
        // The first call creates and binds the adapter. Later calls hand it the current mList,
        // which is needed because mList is replaced rather than mutated, so notifyDataSetChanged
        // alone would redraw the old list.
        if(mListViewAdapter==null){
            mListViewAdapter = new ListViewAdapter(mActivity,mList);
            mListView.setAdapter(mListViewAdapter);
        }else{
            mListViewAdapter.list = mList;
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
    }

    class ListViewAdapter extends BaseAdapter {

        /**
         * Keeps one inflated row per position and never evicts it, and getView ignores
         * convertView. A position's row object therefore survives every notifyDataSetChanged and
         * must be fully re-bound each time.
         */
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
        private LayoutInflater mInflater;
        Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
        public ArrayList<GoodsBean> list = new ArrayList<GoodsBean>();
        private int count;

        public ListViewAdapter(Context context, ArrayList<GoodsBean> list) {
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
            // Ids are just positions, so they are not stable across a refresh.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // The cache lookup is keyed by position, so ten goods give ten row views kept alive
            // for the adapter's lifetime.
            View view = hashMap.get(position);
            if (view == null) {
                viewHolder = new ViewHolder();
                // Inflating with a null parent makes LayoutInflater ignore the row root's layout
                // attributes.
                view = mInflater.inflate(
                        R.layout.item_second_kill, null);
                viewHolder.ly = (LinearLayout) view.findViewById(R.id.ly);
                viewHolder.ly1 = (LinearLayout) view.findViewById(R.id.ly1);
                viewHolder.tv_good_name = (TextView) view.findViewById(R.id.tv_good_name);
                viewHolder.tv_monery = (TextView) view.findViewById(R.id.tv_monery);
                viewHolder.tv_monery_delete = (TextView) view.findViewById(R.id.tv_monery_delete);
                viewHolder.tv_left_over = (TextView) view.findViewById(R.id.tv_left_over);
                viewHolder.tv_rob = (TextView) view.findViewById(R.id.tv_rob);
                viewHolder.goods_imageview = (ImageView) view.findViewById(R.id.imageview);
                viewHolder.rub_over_imageview = (ImageView) view.findViewById(R.id.rub_over_imageview);
                viewHolder.tag_imageview = (ImageView) view.findViewById(R.id.iv_tag);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            GoodsBean bean = list.get(position);
            // The URL is built as GOODS_IMAGE, then Tool.getImageData of the image name, a slash
            // and the image name itself, and Tool.formatImageurl then post-processes it. Picasso
            // shows goods_default while the image loads and when it fails.
            String url = Contants.GOODS_IMAGE + Tool.getImageData(bean.getGoods_image())
                    + "/" + bean.getGoods_image();
            String share_url = Tool.formatImageurl(url);
            Picasso.with(mActivity)
                    .load(share_url)
                    .placeholder(R.drawable.goods_default)
                    .error(R.drawable.goods_default)
                    .into(viewHolder.goods_imageview);

            //商品标签(1保税区2海淘)
            if (bean.getIs_mode().equals("2")) {
                viewHolder.tag_imageview.setVisibility(View.VISIBLE);
                viewHolder.tag_imageview.setImageResource(R.drawable.cross_tag2);
            } else if (bean.getIs_mode().equals("1")) {
                viewHolder.tag_imageview.setVisibility(View.VISIBLE);
                viewHolder.tag_imageview.setImageResource(R.drawable.bonded1);
            } else {
                viewHolder.tag_imageview.setVisibility(View.GONE);
            }
            int is_own_shop = bean.getIs_own_shop();

            String is_fcode = bean.getIs_fcode();
            System.out.println("限制折扣F码="+is_fcode);
            System.out.println("是否为自营商品====" + is_own_shop);
            //进行图片文字拼接
            if (is_own_shop == 1) {
                System.out.println("是自营商品--");
                // The img src holds the drawable resource id as a decimal string, which
                // imageGetter parses back. htmlEncode makes a name such as "A&B" become "A&amp;B"
                // in the markup, so it still displays as "A&B" instead of being read as HTML.
                viewHolder.tv_good_name.setText(Html.fromHtml("<img src=\"" + R.drawable.store1 + "\" /> " + TextUtils.htmlEncode(bean.getGoods_name()), imageGetter, null));
            } else {
                System.out.println("不是自营商品--");
                viewHolder.tv_good_name.setText(bean.getGoods_name());
            }

            // The discount price is shown normally and the regular goods_price is shown struck
            // through beside it.
            viewHolder.tv_monery.setText("¥" + PriceCalculationTool.priceFormat(bean.getXianshi_price()));
            viewHolder.tv_monery_delete.setText("¥" + PriceCalculationTool.priceFormat(bean.getGoods_price()));
            // OR-ing adds the strike-through flag while keeping the view's existing paint flags.
            // Setting it again on a cached row is harmless.
            viewHolder.tv_monery_delete.setPaintFlags(viewHolder.tv_monery_delete.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            viewHolder.tv_left_over.setText("剩余" + bean.getGoods_storage() + "件");

            // A stock of 0 or less gets the sold-out look. Both branches set visibility,
            // text, background and color because a cached row may have shown the other state
            // before.
            if(bean.getGoods_storage()<=0){
                viewHolder.tv_rob.setText("已抢光");
                viewHolder.rub_over_imageview.setVisibility(View.VISIBLE);
                viewHolder.tv_rob.setBackgroundResource(R.drawable.gray_kuang);
                viewHolder.tv_rob.setTextColor(getResources().getColor(R.color.text_color_light));
            }else{             //马上抢
                viewHolder.rub_over_imageview.setVisibility(View.GONE);
                viewHolder.tv_rob.setText("马上抢");
                viewHolder.tv_rob.setBackgroundResource(R.drawable.login_bg);
                viewHolder.tv_rob.setTextColor(getResources().getColor(R.color.white));
            }

            // Only the first view made for a position is stored, and later calls reuse it through
            // the lookup above.
            if(!hashMap.containsKey(position) ){
                hashMap.put(position, view);
            }
            return view;
        }

        class ViewHolder {
            ImageView tag_imageview;
            LinearLayout ly;
            LinearLayout ly1;
            TextView tv_good_name;
            TextView tv_monery;
            TextView tv_monery_delete;
            TextView tv_left_over;
            TextView tv_rob;
            ImageView goods_imageview;
            ImageView rub_over_imageview;
        }
    }

    /**
     * Resolves the img tags written in getView: source is the resource id as text. A non-numeric
     * source would throw NumberFormatException.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {


            int id = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(id);
            // Html draws nothing for a drawable with empty bounds, so the icon is sized to its
            // intrinsic width and height.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                    .getIntrinsicHeight());

            return drawable;
        }
    };


    /**
     * The list uses the anonymous listener set in initView, not this method.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    //上拉下拉监听
    class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            // Keeps the layout that fired the gesture so the request callbacks can finish its
            // animation.
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1;
            // The list is emptied before the request, so if the refresh fails, setData shows the
            // no-data view.
            mList = new ArrayList<GoodsBean>();
            mPageNo = 1;
            getData();

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            // 不需要处理分页
            mPullToRefreshLayout.loadmoreFinish(0);
        }
    }


    /**
     * Created on the main thread in field initialisation, so handleMessage runs there and may
     * touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message dismisses the dialog and ends the pull animation before the switch,
            // whichever code it carries.
            cancle(mActivity);
            if (stateLoad == 2 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.loadmoreFinish(0);
            } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.refreshFinish(0);
            }

            switch (msg.what) {
                // getData sends 505 when there is no network, and setData redraws whatever mList
                // currently holds.
                case 505:
                    cancle(mActivity);
                    setData();
                    Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    break;
                case 501:
                    cancle(mActivity);
                    Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
                    break;
                // A 502 message must carry its text as a String in msg.obj, or the cast fails.
                case 502:
                    cancle(mActivity);
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Code 500 redraws the list without a toast.
                case 500:
                    cancle(mActivity);
                    setData();
                    break;

                default:
                    break;
            }

        }

    };

}

/*
 * Builds a home tab made of an auto-scrolling ad gallery sized to the screen width and two grid
 * views wired to one click handler. Lifecycle methods drive shared state: initViews must run
 * before onStart starts the gallery timer, onStop stops it, onResume registers a broadcast
 * receiver once and re-reads the stored user id, and onDestroy unregisters that receiver. A pull
 * refresh resets the paging fields and calls postData, while load-more only closes its footer. Ad
 * clicks route by item type to search results or goods detail, and goods grid clicks open goods
 * detail when stock remains.
 */
package com.sytanix.gj.fragment.tabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.GoodsDetailActivity;
import com.sytanix.gj.activity.SearchResultActivity;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.AvdBean;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.bean.HomeBean;
import com.sytanix.gj.fragment.BaseFragment;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.view.MyAdGallery;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.sytanix.gj.widget.PullableScrollView;

import java.util.ArrayList;

public class HomeOtherTabFragment2 extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "HomeOtherTabFragment2";
    private GridView gridview;
    private ArrayList<AvdBean> avList = new ArrayList<AvdBean>();
    private ArrayList<GoodsBean> mList = new ArrayList<GoodsBean>();
    private MyBroadcastReciver receiver;
    private HomeBean mHomeBean;
    private PullToRefreshLayout mPullToRefreshLayout;
    private RelativeLayout av_rl;
    private int mspecialId;
    private TextView mrecomendTv;
    private ListView mListView;

    private int mScreenWith;
    private double mSumPage;
    private int stateLoad;
    private int mPageNo = 1;
    private int mPageSize = 10;

    private GridView goods_gridView;
    private Activity mActivity;

    /**
     * Static, so the listener set through setUpdateViewListener is shared by every instance of
     * this fragment and outlives any single one.
     */
    public static HomeOtherTabFragment2.updateView mUpView;

    private ArrayList<View> allListView;

    private LinearLayout ovalLayout;
    private MyAdGallery gallery;

    private String userId;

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
        View view = inflater.inflate(R.layout.fragment_home_other_tab2, container, false);
        // Read again in onResume, so a login that happens while this tab is covered is picked up
        // when it returns.
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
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
        postData();
    }

    @Override
    public void onStart() {
        // gallery is assigned in initViews during onViewCreated, which always runs before onStart,
        // so it is set here.
        gallery.startTimer();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (receiver == null) {
            // The null check makes registration happen once per fragment instance even though
            // onResume runs on every return to the screen.
            registerBroadcast("LoginSuccessRefresh");
        }
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
    }

    public void registerBroadcast(String bo) {
        receiver = new MyBroadcastReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(bo);
        getActivity().registerReceiver(receiver, filter);
    }

    private PullableScrollView scrollview;

    private void initViews(View view) {
        mScreenWith = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        scrollview = (PullableScrollView) view.findViewById(R.id.scrollview);
        mrecomendTv = (TextView) view.findViewById(R.id.recomend_tv);
        av_rl = (RelativeLayout) view.findViewById(R.id.av_rl);
        // The ad area is two fifths of the screen width high, e.g. 1080 * 2.0 / 5.0 = 432 pixels.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams( mScreenWith, (int)(mScreenWith*2.0/5.0));
        av_rl.setLayoutParams(imageParams);
        gallery = (MyAdGallery) view.findViewById(R.id.adgallery);    // 滚动图片
        ovalLayout = (LinearLayout) view.findViewById(R.id.ovalLayout);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh_view);
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
        gridview = (GridView) view.findViewById(R.id.gridview);
        goods_gridView = (GridView) view.findViewById(R.id.gridView);
        goods_gridView.setOnItemClickListener(this);
        gridview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids share this listener, but only the goods grid's id is handled; taps on the
        // other grid fall through the switch and do nothing.
        switch (parent.getId()) {
            case R.id.gridView:
                ArrayList<GoodsBean> new1 = new ArrayList<>();
                new1 = mHomeBean.getGoods();
                if (new1 != null && new1.size() > 0) {
                    // Goods with storage of zero or less show a sold-out toast instead of opening
                    // the detail screen.
                    if(new1.get(position).getGoods_storage()>0){
                        Intent in = new Intent();
                        in.setClass(mActivity, GoodsDetailActivity.class);
                        in.putExtra("good_id", new1.get(position).getGoods_id());
                        // Each entry point into GoodsDetailActivity passes its own from value: 1
                        // here, 10 from the gallery.
                        in.putExtra("from", 1);
                        startActivity(in);
                    }else{
                        Toast.makeText(mActivity,"已抢完！" ,Toast.LENGTH_SHORT).show();
                    }


                }
                break;
        }
    }

    private void initViewPager() {
        // An empty ad list leaves the gallery unstarted and without a click listener.
        if (avList.size() == 0) {
            return;
        }
        // Passes the ads, the value 3000, the indicator layout and the two indicator drawables on
        // to MyAdGallery.
        gallery.start(mActivity, avList, 3000, ovalLayout, R.drawable.play_display, R.drawable.play_hide);
        gallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The ad's type picks the target: keyword opens a search with the ad data as the
                // key, goods opens detail with it as the id, and any other type does nothing.
                if(avList.get(position).getType().equals("keyword")){
                    Intent in = new Intent();
                    in.putExtra("SearchKey",avList.get(position).getData() );
                    in.putExtra("from", 3);
                    in.setClass(mActivity, SearchResultActivity.class);
                    startActivity(in);
                }else if(avList.get(position).getType().equals("goods")){
                    Intent in = new Intent();
                    in.setClass(mActivity, GoodsDetailActivity.class);
                    in.putExtra("good_id",avList.get(position).getData() );
                    in.putExtra("from", 10);
                    startActivity(in);
                }



            }
        });
    }
    private JobCallback jobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            boolean isSuccess = job.isSuccess;
        }
    };



    /**
     * Replaces any listener set before, for all instances.
     */
    public static void setUpdateViewListener(HomeOtherTabFragment2.updateView upView) {
        mUpView = upView;
    }

    public static interface updateView {
        public void updateView(int selectedPosition);
    }



    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }

    };

    @Override
    public void onStop() {
        gallery.stopTimer();
        super.onStop();
    }



    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
        }

    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // The layout that raised the gesture replaces the stored reference; stateLoad 1 marks
            // this as a refresh, and the list and page number start over before postData.
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1;
            mList = new ArrayList<GoodsBean>();
            mPageNo = 1;
            postData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            // Nothing is fetched for load-more; the footer is closed straight away.
            mPullToRefreshLayout.loadmoreFinish(0);
        }
    }

    @SuppressLint("NewApi")
    public void postData() {
    }

    public void setData() {




    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the single registration made in onResume, using the receiver field set there.
        getActivity().unregisterReceiver(receiver);
    }
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String s) {
            // The image source string must be a decimal resource id; any other text makes parseInt
            // throw NumberFormatException.
            int id = Integer.parseInt(s);
            Drawable drawable = ContextCompat.getDrawable(mActivity, id);
            // Html needs bounds set before it can draw the drawable; these use its intrinsic size,
            // so it is drawn unscaled.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    @Override
    public String getFragmentName() {
        return "HomeOtherTabFragment2";
    }
}

/*
 * Hosts five order-list tabs, each a MyOrderTabActivity run inside a LocalActivityManager with a
 * from extra of 1 to 5 and an id from A to E, and shows their window views as ViewPager pages. The
 * row of radio buttons follows the pager both ways: checking a button moves the pager, and a page
 * change checks the matching button and calls invisibleOnScreen on that tab with its number. The
 * REFRESH and pay_success_weixin broadcasts make the same call on the tab whose button is checked.
 * The incoming from extra picks the page shown first.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytanix.gj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单类 继承BaseActicity
 * 
 *
 */
public class MyOrderActivity extends BaseActicity implements View.OnClickListener {

    private Activity mActivity = null;
    private TextView mTitleTextView;// 标题文本
    private ImageView mBackButton; // 返回按钮
    private ViewPager mViewPager;
    private RadioGroup radiogroup;
    private RadioButton radiobutton1, radiobutton2, radiobutton3,
            radiobutton4, radiobutton5;
    private int mFrom;// 判断从哪里跳转来的
    private MyBroadcastReciver receiver;
    public TextView mtvWaitForBuycount, mtvWaitforSendcount, mtvWaitForReceivecount, mtvWaitForCommentcount;

    /**
     * True until the pager reports its first scroll; it lets the buttons be synced once for the
     * start page set in initPagerViewer.
     */
    private boolean isFirst;

    /**
     * Runs the embedded tab activities; setViewPagerSelect and the receiver look them up again by
     * the ids A to E.
     */
    LocalActivityManager manager = null;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order);
        mActivity = this;
        appManager.addActivity(mActivity);
        // Both registrations reuse one receiver, and either action makes the checked tab run
        // invisibleOnScreen in onReceive.
        registerBroadcast("REFRESH");
        registerBroadcast("pay_success_weixin");
        // Values 1 to 5 choose the matching tab in initPagerViewer; the default 0 gives page index
        // -1 there.
        mFrom = getIntent().getIntExtra("from", 0);
        Log.d("测试跳转来源==", mFrom + "");
        mTitleTextView = (TextView)findViewById(R.id.top_title_text);
        mTitleTextView.setText("我的订单");
        mBackButton = (ImageView)findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);

        // Created in single mode and handed the saved state before initPagerViewer starts any tab
        // through getView, which needs this manager.
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(arg0);
        hostTabs(manager);

        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        radiobutton1 = (RadioButton) findViewById(R.id.radiobutton1);
        radiobutton2 = (RadioButton) findViewById(R.id.radiobutton2);
        radiobutton3 = (RadioButton) findViewById(R.id.radiobutton3);
        radiobutton4 = (RadioButton) findViewById(R.id.radiobutton4);
        radiobutton5 = (RadioButton) findViewById(R.id.radiobutton5);
        mtvWaitForBuycount = (TextView) findViewById(R.id.tv_waitForBuycount);
        mtvWaitforSendcount = (TextView) findViewById(R.id.tv_waitforSendcount);
        mtvWaitForReceivecount = (TextView) findViewById(R.id.tv_waitForReceivecount);
        mtvWaitForCommentcount = (TextView) findViewById(R.id.tv_waitForCommentcount);

        // The pager has to exist before the radio listener below can move it, and the start page
        // chosen from mFrom is set inside this call.
        initPagerViewer();

        // Maps each radio id to page index 0 to 4; any other id leaves the pager where it is.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radiobutton1) {
                    mViewPager.setCurrentItem(0);
                } else if (checkedId == R.id.radiobutton2) {
                    mViewPager.setCurrentItem(1);
                } else if (checkedId == R.id.radiobutton3) {
                    mViewPager.setCurrentItem(2);
                } else if (checkedId == R.id.radiobutton4) {
                    mViewPager.setCurrentItem(3);
                } else if (checkedId == R.id.radiobutton5) {
                    mViewPager.setCurrentItem(4);
                }
            }
        });

    }

    public void registerBroadcast(String action) {// 订单需要两种广播
        if (receiver == null) {
            receiver = new MyBroadcastReciver();// BroadcastReceiver实例化，两种广播共用一个，便于一次解注册
        }
        IntentFilter filter = new IntentFilter();// 通过Filter筛选
        filter.addAction(action);// 筛选可以处理哪些类型的广播
        // Registered on the application context, so onDestroy has to unregister from that same
        // context.
        getApplicationContext().registerReceiver(receiver, filter);// 注册
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initPagerViewer() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        ArrayList<View> listViews = new ArrayList<View>();

        // Every tab is the same activity told its state through from, 1 to 5, and kept under an id
        // A to E; setViewPagerSelect and the receiver depend on this letter-to-number pairing.
        Intent intent1 = new Intent(mActivity, MyOrderTabActivity.class);
        intent1.putExtra("from", 1);
        listViews.add(getView("A", intent1));

        Intent intent2 = new Intent(mActivity, MyOrderTabActivity.class);
        intent2.putExtra("from", 2);
        listViews.add(getView("B", intent2));

        Intent intent3 = new Intent(mActivity, MyOrderTabActivity.class);
        intent3.putExtra("from", 3);
        listViews.add(getView("C", intent3));

        Intent intent4 = new Intent(mActivity, MyOrderTabActivity.class);
        intent4.putExtra("from", 4);
        listViews.add(getView("D", intent4));

        Intent intent5 = new Intent(mActivity, MyOrderTabActivity.class);
        Log.d("测试跳转==", "success");
        intent5.putExtra("from", 5);
        listViews.add(getView("E", intent5));

        // setCurrentItem runs before the listener is attached, so no onPageSelected arrives for
        // the start page; isFirst makes the first onPageScrolled sync the buttons instead.
        mViewPager.setAdapter(new MyPagerAdapter(listViews));
        isFirst = true;
        // Turns the 1-based from into a page index, e.g. from 3 opens index 2, which is tab C.
        mViewPager.setCurrentItem(mFrom - 1);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_button: // 从哪里过来的跳回哪里去
                finish();
                break;
        }
    }

    private View getView(String id, Intent intent) {
        // Starts the embedded activity under the given id and returns its window's root view as
        // the page content.
        return manager.startActivity(id, intent).getDecorView();
    }

    /**
     * 页面切换时同步选中状态
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Runs only once, for the start page that onPageSelected does not report.
            if (isFirst) {
                setViewPagerSelect();
                isFirst = false;
            }
        }

        @Override
        public void onPageSelected(int arg0) {
            setViewPagerSelect();
        }

    }

    /**
     * 根据ViewPager当前页设置选中的按钮并刷新对应页面
     */
    public void setViewPagerSelect() {
        if (mViewPager != null) {
            // Checks only the button for the current page, unchecks the other four and calls
            // invisibleOnScreen on that page's tab with its 1-based number, e.g. index 3 checks
            // radiobutton4 and calls tab D with 4.
            int arg = mViewPager.getCurrentItem();
            switch (arg) {
                case 0:
                    radiobutton1.setChecked(true);
                    radiobutton2.setChecked(false);
                    radiobutton3.setChecked(false);
                    radiobutton4.setChecked(false);
                    radiobutton5.setChecked(false);

                    // getActivity returns null for an id the manager has not started, and the call
                    // is skipped then.
                    Activity activity1 = manager.getActivity("A");
                    if (activity1 != null) {
                        ((MyOrderTabActivity) activity1)
                                .invisibleOnScreen(1);
                    }

                    break;
                case 1:
                    radiobutton2.setChecked(true);
                    radiobutton1.setChecked(false);
                    radiobutton3.setChecked(false);
                    radiobutton4.setChecked(false);
                    radiobutton5.setChecked(false);

                    Activity activity2 = manager.getActivity("B");
                    if (activity2 != null) {
                        ((MyOrderTabActivity) activity2)
                                .invisibleOnScreen(2);
                    }

                    break;
                case 2:
                    radiobutton3.setChecked(true);
                    radiobutton1.setChecked(false);
                    radiobutton2.setChecked(false);
                    radiobutton4.setChecked(false);
                    radiobutton5.setChecked(false);

                    Activity activity3 = manager.getActivity("C");
                    if (activity3 != null) {
                        ((MyOrderTabActivity) activity3)
                                .invisibleOnScreen(3);
                    }

                    break;
                case 3:
                    radiobutton4.setChecked(true);
                    radiobutton1.setChecked(false);
                    radiobutton2.setChecked(false);
                    radiobutton3.setChecked(false);
                    radiobutton5.setChecked(false);

                    Activity activity4 = manager.getActivity("D");
                    if (activity4 != null
                            && activity4 instanceof MyOrderTabActivity) {
                        ((MyOrderTabActivity) activity4)
                                .invisibleOnScreen(4);
                    }

                    break;
                case 4:
                    radiobutton5.setChecked(true);
                    radiobutton2.setChecked(false);
                    radiobutton3.setChecked(false);
                    radiobutton4.setChecked(false);
                    radiobutton1.setChecked(false);

                    Activity activity5 = manager.getActivity("E");
                    if (activity5 != null
                            && activity5 instanceof MyOrderTabActivity) {
                        ((MyOrderTabActivity) activity5)
                                .invisibleOnScreen(5);
                    }

                    break;
                default:
                    break;
            }

        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        getApplicationContext().unregisterReceiver(receiver);// 解注册
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 广播接收者
     */
    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Either action leads to the same work: find the checked button and call
            // invisibleOnScreen on its tab with the same number setViewPagerSelect uses.
            if (action.equals("REFRESH") || action.equals("pay_success_weixin")) {
                if (radiobutton1.isChecked()) {

                    Activity activity1 = manager.getActivity("A");
                    if (activity1 != null) {
                        ((MyOrderTabActivity) activity1).invisibleOnScreen(1);
                    }

                } else if (radiobutton2.isChecked()) {

                    Activity activity2 = manager.getActivity("B");
                    if (activity2 != null) {
                        ((MyOrderTabActivity) activity2).invisibleOnScreen(2);
                    }

                } else if (radiobutton3.isChecked()) {

                    Activity activity3 = manager.getActivity("C");
                    if (activity3 != null) {
                        ((MyOrderTabActivity) activity3).invisibleOnScreen(3);
                    }

                } else if (radiobutton4.isChecked()) {

                    Activity activity4 = manager.getActivity("D");
                    if (activity4 != null) {
                        ((MyOrderTabActivity) activity4).invisibleOnScreen(4);
                    }

                } else if (radiobutton5.isChecked()) {

                    Activity activity5 = manager.getActivity("E");
                    if (activity5 != null) {
                        ((MyOrderTabActivity) activity5).invisibleOnScreen(5);
                    }

                }
            }

        }
    }


    public class MyPagerAdapter extends PagerAdapter {
        /**
         * Holds the five page views built in initPagerViewer; this adapter never creates pages, it
         * only attaches and detaches them.
         */
        List<View> list = new ArrayList<View>();

        public MyPagerAdapter(ArrayList<View> list) {
            this.list = list;
        }

        /**
         * Detaches the page view from the pager; the view stays in list, so instantiateItem can
         * add it back later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(list.get(position));
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Adds the stored view and returns that view as its own key, which isViewFromObject
         * matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(list.get(position));
            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returns null, so the adapter keeps no state of its own across a restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

}

/*
 * Hosts three embedded copies of OrderManagementTabActivity as the pages of a ViewPager, with
 * state extras 1, 2 and 3, and keeps a three-button RadioGroup in step with the pager. A checked
 * button moves the pager, and a page change re-checks the matching button and asks that page's
 * embedded activity to reload. The embedded activities run under a LocalActivityManager, which
 * must receive dispatchCreate before pages are started. Leaving, by the back button or by any key
 * press, posts a "返回" MessageEventBean on the default EventBus.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.MessageEventBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderManagementActivity extends BaseActicity implements View.OnClickListener {
    private Activity mActivity;

    private ImageView top_back_button;//返回键
    private RadioGroup radioGroup; //选择按钮组
    private RadioButton radiobutton1,radiobutton2,radiobutton3; //按钮1，按钮2，按钮3
    private ViewPager order_viewpager;//内容区域
    /**
     * Owns the three embedded tab activities; created in onCreate and looked up again by id in
     * setViewPagerSelect.
     */
    LocalActivityManager manager = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_management);

        initView();
        mActivity = this;

        top_back_button.setOnClickListener(this);

        // The true argument keeps at most one embedded activity resumed at a time.
        manager = new LocalActivityManager(this, true);
        // Must run before initPagerViewer starts the embedded activities, so they are created
        // under a created parent.
        manager.dispatchCreate(savedInstanceState);
        hostTabs(manager);
        initPagerViewer();

        // Button to page: checking a button moves the pager, and that page change in turn calls
        // setViewPagerSelect.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radiobutton1){
                    order_viewpager.setCurrentItem(0);
                }else if (checkedId == R.id.radiobutton2){
                    order_viewpager.setCurrentItem(1);
                }else if (checkedId == R.id.radiobutton3){
                    order_viewpager.setCurrentItem(2);
                }
            }
        });
        // onClick only acts on top_back_button, so clicks on these buttons do nothing there; page
        // switching comes from the checked-change listener above.
        radiobutton1.setOnClickListener(this);
        radiobutton2.setOnClickListener(this);
        radiobutton3.setOnClickListener(this);
    }

    public void initView() {
        top_back_button = (ImageView) findViewById(R.id.top_back_button);

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radiobutton1 = (RadioButton) findViewById(R.id.radiobutton1);
        radiobutton2 = (RadioButton) findViewById(R.id.radiobutton2);
        radiobutton3 = (RadioButton) findViewById(R.id.radiobutton3);

        order_viewpager = (ViewPager) findViewById(R.id.order_viewpager);
    }

    private void initPagerViewer() {
        ArrayList<View> list = new ArrayList<View>();

        // Each page is the same activity class, told apart only by the "state" extra, which the
        // tab sends to the server.
        Intent intent = new Intent(mActivity, OrderManagementTabActivity.class);
        intent.putExtra("state",1);
        // The ids "A", "B" and "C" must match the ids that setViewPagerSelect passes to
        // manager.getActivity.
        list.add(getView("A", intent));

        Intent intent2 = new Intent(mActivity, OrderManagementTabActivity.class);
        intent2.putExtra("state",2);
        list.add(getView("B", intent2));

        Intent intent4 = new Intent(mActivity, OrderManagementTabActivity.class);
        intent4.putExtra("state",3);
        list.add(getView("C", intent4));

        // Armed here so that the first scroll callback loads page 0, because no selection event
        // reports the starting page.
        isFirst = true;
        order_viewpager.setAdapter(new MyPagerAdapter(list));
        order_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    private View getView(String id, Intent intent) {
        // Starts or reuses the embedded activity under this id and uses its window's decor view as
        // the page view.
        return manager.startActivity(id, intent).getDecorView();
    }

    private boolean isFirst;
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Runs once only; later scrolls would reload the list on every frame of a swipe.
            if (isFirst) {
                setViewPagerSelect();
                isFirst = false;
            }
        }

        @Override
        public void onPageSelected(int arg0) {
            // Each selected page reloads its list from page 1 through invisibleOnScreen.
            setViewPagerSelect();
        }

    }
    /**
     * Page to button: checks the button for the current item, clears the other two, and reloads
     * the matching embedded tab; a null activity from the manager skips the reload.
     */
    public void setViewPagerSelect(){
        if (order_viewpager!= null) {
            int item = order_viewpager.getCurrentItem();
            switch (item) {
                case 0:
                    radiobutton1.setChecked(true);
                    radiobutton2.setChecked(false);
                    radiobutton3.setChecked(false);
                    Activity activityA = manager.getActivity("A");
                    if (activityA != null)
                        ((OrderManagementTabActivity) activityA).invisibleOnScreen();
                    break;
                case 1:
                    radiobutton2.setChecked(true);
                    radiobutton1.setChecked(false);
                    radiobutton3.setChecked(false);
                    Activity activityB = manager.getActivity("B");
                    if (activityB != null)
                        ((OrderManagementTabActivity) activityB).invisibleOnScreen();
                    break;
                case 2:
                    radiobutton2.setChecked(false);
                    radiobutton1.setChecked(false);
                    radiobutton3.setChecked(true);
                    Activity activityC = manager.getActivity("C");
                    if (activityC != null)
                        ((OrderManagementTabActivity) activityC).invisibleOnScreen();
                    break;
            }
        }
    }
    /**
     * Serves the three pre-built page views; the list is fixed after construction, so getCount
     * stays 3.
     */
    public class MyPagerAdapter extends PagerAdapter {
        List<View> list = new ArrayList<View>();;
        public MyPagerAdapter(ArrayList<View> list) {
            this.list = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(list.get(position));
        }

        /**
         * Returns the view itself as the page key, which is why isViewFromObject can compare by
         * identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(list.get(position));
            return list.get(position);
        }
        @Override
        public void startUpdate(View container) {
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no adapter state across recreation.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //返回键
            case R.id.top_back_button:
                finish();
               // Posted after finish() so listeners learn that this screen was left through the
               // top back button.
               EventBus.getDefault().post(new MessageEventBean("返回"));
                break;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Posts for every key, not only Back, then lets the default handling run, which finishes
        // the activity on Back.
        EventBus.getDefault().post(new MessageEventBean("返回"));
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Hosts a two-page ViewPager, FranchiseeFragment then DifferentialFragment, and switches it with
 * two radio buttons above it. The radio group's listener moves the pager, and
 * MyPagerChangeListener moves the check back when the user swipes, so tab and page stay in step in
 * both directions. The back button hides the soft keyboard before finishing.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sytanix.gj.R;
import com.sytanix.gj.adapter.TabFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BecomeDistributorActivity extends BaseActicity implements View.OnClickListener, ViewPager.OnPageChangeListener {

private TabFragmentPagerAdapter adapter;
private Activity mActivity;
/**
 * Page order here fixes the index mapping used by both listeners: index 0 pairs with rbtn_1 and
 * index 1 with rbtn_2.
 */
private List<Fragment> list;
private ViewPager vp;
private RadioGroup radiogroup;
private RadioButton rbtn_1, rbtn_2;
private ImageView top_back_button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉窗口的title
        setContentView(R.layout.activity_become_distributor);
        mActivity=this;
        initView();
    }

    public void initView(){
        top_back_button= (ImageView) findViewById(R.id.top_back_button);
        top_back_button.setOnClickListener(this);
        vp=(ViewPager)findViewById(R.id.vp);
        radiogroup= (RadioGroup) findViewById(R.id.radiogroup);
        rbtn_1= (RadioButton) findViewById(R.id.rbtn_1);
        rbtn_2= (RadioButton) findViewById(R.id.rbtn_2);
        // onClick has no case for these ids, so tapping them only changes the group's check, and
        // the group listener turns that into a page change.
        rbtn_1.setOnClickListener(this);
        rbtn_2.setOnClickListener(this);
        //给RadioButton设置监听
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking rbtn_2 selects page 1, and an id matching neither button leaves the
                // page where it is.
                if (checkedId==R.id.rbtn_1) {
                    vp.setCurrentItem(0);
                }else if (checkedId==R.id.rbtn_2) {
                    vp.setCurrentItem(1);
                }
            }
        });


        //给ViewPager设置监听
        vp.setOnPageChangeListener(new MyPagerChangeListener());//因为在vp里我们给他写了一个PagerChangeListener ,所以用他实现监听就可以.

        //获取fragment
        list = new ArrayList<Fragment>();//引入fragment
        list.add(new FranchiseeFragment());
        list.add(new DifferentialFragment());

        //创建适配器  TabFragmentPagerAdapter
        adapter=new TabFragmentPagerAdapter(getSupportFragmentManager(),list);
        //ViewPager预加载,setOffscreenPageLimit()方法用于设置ViewPager预加载多少个界面.
        //这里预加载其余全部Fragment,来回切换时就不会频繁执行Fragment的生命周期.
        vp.setOffscreenPageLimit(list.size()-1);
        vp.setAdapter(adapter);
        vp.setCurrentItem(0);

    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.top_back_button:
               // The keyboard is hidden through the clicked view's window token before finishing,
               // and only when the input method reports it is active.
               InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
               if (imm.isActive()) {
                   imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
               }
               finish();
               break;
       }
    }




    //实现OnPageChangeListener
    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        /*ViewPager切换时改变RadioButton的选中状态*/
        @Override
        public void onPageSelected(int position) {

            if (vp != null) {
                // Picks the button from the pager's current item instead of the position argument,
                // so page 1 checks rbtn_2 and clears rbtn_1. Checking a button here also fires the
                // group listener, which asks for the page that is already shown.
                int currentItem = vp.getCurrentItem();

                switch (currentItem) {
                    case 0:
                        rbtn_1.setChecked(true);
                        rbtn_2.setChecked(false);
                        break;
                    case 1:
                        rbtn_1.setChecked(false);
                        rbtn_2.setChecked(true);
                        break;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }
    }

    /**
     * These activity-level page callbacks are empty, and the pager is registered with
     * MyPagerChangeListener rather than with the activity.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

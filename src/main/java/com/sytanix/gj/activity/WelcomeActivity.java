/*
 * Startup guide pager: three inflated pages are shown in a ViewPager, and tapping the image on the
 * third page stores is_first_in as true and leaves for the home screen. If the launching intent
 * carries a "mypic" extra, goHome schedules mStart to open MainActivity after 1.5 seconds while it
 * loads the advert image. If the image finishes loading first, the scheduled start is cancelled
 * and AdsActivity opens with the same extra instead. Without the extra, MainActivity opens at
 * once.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.adapter.ViewPagerAdapter;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 开机启动页
 *
 */
public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    private List<View> views;

    private TextView startExperienceIBtn;
    private ImageView img_go_home;
    /**
     * Created in onCreate, before any tap, so goHome can schedule and later cancel this same
     * instance.
     */
    Runnable mStart = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // 初始化
        initViews();
        initListeners();

        // Opens the home screen and closes this one, so Back from MainActivity does not return to
        // the guide.
        mStart = new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        };


    }


    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        views = new ArrayList<View>();
        // 初始化引导图片列表
        View v1 = inflater.inflate(R.layout.img1_layout, null);
        View v2 = inflater.inflate(R.layout.img2_layout, null);
        View v3 = inflater.inflate(R.layout.img3_layout, null);

        views.add(v1);
        views.add(v2);
        views.add(v3);
        // 初始化Adapter
        vpAdapter = new ViewPagerAdapter(views, this);
        // view初始化
        vp = (ViewPager) findViewById(R.id.viewpager);

        vp.setAdapter(vpAdapter);
        // 绑定回调事件
        vp.setOnPageChangeListener(this);
        startExperienceIBtn = (TextView) v3.findViewById(R.id.btn_start_experience);
        // These views are found through v3 because they belong to the third page's layout, not to
        // the activity's content view.
        img_go_home = (ImageView) v3.findViewById(R.id.img_go_home);



    }

    private void initListeners() {
        img_go_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before goHome, so it is saved whichever route goHome then
                // takes.
                PreferencesUtils.setBooleanPreferences(
                        getApplicationContext(), "is_first_in", true);
                Log.d("测试进入首页==", "OK");

                goHome();
            }
        });

    }


    private void goHome() {

        if (getIntent().getStringExtra("mypic") != null) {
            // This starts a race of 1500 ms against the image load. If the image completes at 800
            // ms, the ad screen opens. If it completes at 2000 ms, MainActivity has already been
            // started.
            handler.postDelayed(mStart, 1500);
            ImageLoader.getInstance().loadImage(Contants.ADV_IMAGE + getIntent().getStringExtra("mypic"), new SimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                // A failed load does nothing, so the delayed mStart still opens MainActivity.
                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    // Once the fallback has run, MainActivity is open and this page is finishing:
                    // no ad is shown over it.
                    if (isFinishing()) {
                        return;
                    }
                    try {
                        // Removing the same Runnable object that was posted stops MainActivity
                        // from also opening after the ad screen starts.
                        handler.removeCallbacks(mStart);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.setClass(WelcomeActivity.this, AdsActivity.class);
                    // The same image name is passed on, so AdsActivity can display the advert that
                    // was just loaded.
                    intent.putExtra("mypic", getIntent().getStringExtra("mypic"));
                    startActivity(intent);

                    finish();

                }
            });
        } else {

            startActivity(new Intent(this, MainActivity.class));
            finish();

        }


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * goHome uses this handler to post and remove the delayed mStart.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 500:


                    break;

            }
        }
    };


}

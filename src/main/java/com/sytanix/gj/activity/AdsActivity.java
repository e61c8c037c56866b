/*
 * Shows a splash advert and leaves it after a countdown or a tap. The image URL is
 * Contants.ADV_IMAGE followed by the "mypic" extra. runnableTimer posts a tick to timeHandler each
 * second, and timeHandler updates the label, then navigates once the count reaches zero. Both the
 * countdown end and a tap on the label go to MainActivity if the "is_first_in" preference is true;
 * otherwise they set "is_noice" and open WelcomeActivity.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class AdsActivity  extends BaseActicity {
    Runnable mStart = null;
    /**
     * Seconds left. Each run sends the display message before decrementing, so the label reads 5s,
     * 4s … 0s and then the leave message follows.
     */
    int sentMsgTime = 6;
    TextView tv_time;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_activity);
        final ImageView start_imageview= (ImageView) this.findViewById(R.id.start_imageview);
        tv_time= (TextView) findViewById(R.id.tv_time);

        // A failed load leaves the layout's default image, and the countdown runs either way.
        ImageLoader.getInstance().loadImage(Contants.ADV_IMAGE+getIntent().getStringExtra("mypic"), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                start_imageview.setImageBitmap(loadedImage);
            }
        });

        // The first tick runs immediately, and later ones run one second apart.
        timeHandler.post(runnableTimer);

        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Stops further ticks so the countdown cannot navigate a second time.
                    timeHandler.removeCallbacks(runnableTimer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same destination rule as at the end of the countdown.
                if (PreferencesUtils.getBooleanPreferences(
                        getApplicationContext(), "is_first_in")) {

                    Intent intent = new Intent();
                    intent.setClass(AdsActivity.this, MainActivity.class);
                    startActivity(intent);

                } else {
                    PreferencesUtils.setBooleanPreferences(
                            getApplicationContext(), "is_noice", true);

                    Intent intent = new Intent();
                    intent.setClass(AdsActivity.this,
                            WelcomeActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
    }
    Runnable runnableTimer = new Runnable() {
        @Override
        public void run() {
            timeHandler.sendEmptyMessage(0);
            sentMsgTime--;
            // Example: on the sixth run, 1 becomes 0, so message 1 is sent and nothing is
            // rescheduled.
            if (sentMsgTime <= 0) {
                timeHandler.sendEmptyMessage(1);
            } else {
                timeHandler.postDelayed(runnableTimer, 1000);
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 更新倒计时
                case 0:
                    tv_time.setText(sentMsgTime + "s\t跳过");
                    break;

                // 倒计时结束，离开广告页
                case 1:
                    if (PreferencesUtils.getBooleanPreferences(
                            getApplicationContext(), "is_first_in")) {

                        Intent intent = new Intent();
                        intent.setClass(AdsActivity.this, MainActivity.class);
                        startActivity(intent);

                    } else {
                        PreferencesUtils.setBooleanPreferences(
                                getApplicationContext(), "is_noice", true);

                        Intent intent = new Intent();
                        intent.setClass(AdsActivity.this,
                                WelcomeActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops the pending timer and queued messages so no tick or navigation runs after the
        // screen is gone.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}

/*
 * Gives every screen one loading dialog. show creates it on first use and displays it full screen;
 * cancle dismisses and discards it so the next show builds a new one; onDestroy dismisses any
 * still open. The lifecycle hooks forward resume, pause and destroy to the hosted tab manager once
 * hostTabs has supplied one. enterActivity and exitActivity hide the keyboard before moving
 * between screens with custom transitions.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.manger.AppManager;
import com.sytanix.gj.view.CustomProgressDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Base for screens: registers with AppManager, records the screen size, owns the shared loading
 * dialog, pins the font scale to 1 and runs the tab activities a screen hosts (hostTabs) with it.
 */
public class BaseActicity extends FragmentActivity {
    /**
     * Display size in pixels, read in onCreate.
     */
    protected int mScreenWith;
    protected int mScreenHeight;
    public DelectDialog delDialog = null;
    public CustomProgressDialog mProgressDialog;
    /**
     * Glide options for the animated loading image: cropped to fill, the same drawable as
     * placeholder and error image, loaded at high priority.
     */
    private RequestOptions options4 = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.publicloading)
            .error(R.drawable.publicloading)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    public AppManager appManager;
    /** The tab activities this screen hosts, set by hostTabs. */
    private LocalActivityManager hostedTabs;

    /**
     * Loading dialog built from the dialog_loading layout with an animated gif drawn into
     * iv_loading.
     */
    class DelectDialog extends Dialog {
        Context context;
        long id;
        String content;
        TextView content_textview;

        public DelectDialog(Context context) {
            super(context);
            this.context = context;
        }

        public DelectDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;

            this.content = content;
            this.id = id;
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_loading);
            ImageView imageView = (ImageView) findViewById(R.id.iv_loading);
            Glide.with(getContext())
                    .asGif()
                    .load(R.drawable.gif_loading2)
                    .apply(options4)
                    .into(imageView);
            Log.i("火车头","火车头");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This activity is registered with AppManager and the screen size is read before
        // super.onCreate runs.
        appManager = AppManager.getInstance();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        appManager.addActivity(this);
        mScreenWith = this.getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed first.
        if (delDialog != null && delDialog.isShowing()) {
            delDialog.dismiss();
        }
        delDialog = null;
        appManager.killActivity(this);
        super.onDestroy();
        // Hosted tab activities are destroyed after this one. isFinishing tells them whether the
        // screen is ending or only being recreated.
        if (hostedTabs != null) {
            hostedTabs.dispatchDestroy(isFinishing());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hostedTabs != null) {
            hostedTabs.dispatchResume();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (hostedTabs != null) {
            // isFinishing is passed so hosted activities know whether this pause comes before
            // finishing.
            hostedTabs.dispatchPause(isFinishing());
        }
    }

    /** The tab activities that {@code tabs} runs are resumed, paused and destroyed with this screen. */
    protected void hostTabs(LocalActivityManager tabs) {
        hostedTabs = tabs;
    }

    /**
     * Empty default so subclasses can call super.onClick.
     */
    public void onClick(View v) {

    }

    /**
     * 显示dialog
     */
    public void show(Activity mActivity, String scontent) {
        // Showing a dialog on a finishing activity fails, so nothing happens then. The dialog is
        // reused: a show call while it is visible does nothing, so one cancle closes what several
        // show calls opened.
        if (mActivity != null && !mActivity.isFinishing()) {

            if (delDialog == null ) {

                delDialog = new DelectDialog(mActivity,
                        R.style.MyDialog);

            }
            if (delDialog != null && !delDialog.isShowing()) {
                delDialog.show();
                Window window = delDialog.getWindow();
                // The window is stretched to full screen on both axes after it is shown.
                window.setLayout(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
            }

        }

    }

    public void cancle(Activity mActivity) {
        try {
            if (mActivity != null && !mActivity.isFinishing()) {
                if ((delDialog != null) && delDialog.isShowing()) {
                    delDialog.dismiss();
                    // Dropped after dismissal so the next show builds a new dialog for the
                    // activity passed there.
                    delDialog = null;
                    Log.i("aaa","关闭dia");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void registerAppReceiver(BroadcastReceiver mRe, IntentFilter filter) {
        // Android 13 and later take an export flag at registration. Here the receiver is
        // registered on the application context and marked not exported; older versions use the
        // plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(mRe, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(mRe, filter);
        }
    }

    @Override
    public Resources getResources()
    {
        Resources resources = super.getResources();    //检测缩放的比例，或用户设置字体大小
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null && configuration.fontScale != 1) {    //调整到正常大小
                configuration.fontScale = 1; //设置缩放比
                DisplayMetrics dm = resources.getDisplayMetrics();
                // Writing the configuration back makes text ignore the user's font size; for
                // example, a system scale of 1.3 still lays text out at 1.0. This runs on every
                // call but only updates when the scale differs from 1.
                resources.updateConfiguration(configuration, dm);
            }
        }
        return resources;
    }

    protected void enterActivity(Intent intent) {
        try {
            // getCurrentFocus is null when no view has focus. The resulting exception is swallowed
            // so the navigation still happens.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏键盘
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        startActivity(intent);
        // Custom enter and exit animations replace the default transition.
        overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
    }
    protected void exitActivity() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏键盘
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        finish();
        // No enter animation for the screen underneath; back_exit plays for the one leaving.
        overridePendingTransition(0, R.anim.back_exit);
    }


}

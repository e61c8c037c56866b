/*
 * Shows HTML documents chosen by the integer extra "from". Values 1 and 2 fetch article or
 * agreement HTML from the server and render it as a string, and 5 loads a fixed remote privacy
 * page straight into the WebView. For 1 and 2, getData posts a request; its callback forwards the
 * JSON reply to handler as message 500, or the error text as 502. handler parses the reply with
 * Gson into a WapBean, picks the field that matches mFrom and passes the HTML to initWebView. The
 * agreement rows reopen this same activity with from 2 or 5, so each document gets its own
 * instance.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.WapBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * H5加载器
 *
 */
public class WapActivity extends BaseActicity implements View.OnClickListener {

    private TextView mTitleTextView;
    private ImageView mBackButton;
    private Button mOtherButton;
    private ProgressBar mprogressbar;
    private ProgressDialog mDialog = null;
    private LinearLayout ll_xieyi;
    private LinearLayout ll_zhucexieyi;
    private LinearLayout ll_yinsixieyi;
    /**
     * Read once in onCreate, defaulting to 0. Only 1, 2 and 5 load anything; other values leave
     * the page empty.
     */
    private int mFrom;
    /**
     * Holds a URL for from 5 but the HTML content itself for 1 and 2.
     */
    private String mUrl;
    private WebView mWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wap);
        mWebView = (WebView) findViewById(R.id.webview);
        mFrom = getIntent().getIntExtra("from", 0);
        mTitleTextView = (TextView) findViewById(R.id.top_title_text);
        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        mOtherButton = (Button) findViewById(R.id.top_other_button);
        ll_zhucexieyi = (LinearLayout) findViewById(R.id.ll_zhucexieyi);
        ll_yinsixieyi = (LinearLayout) findViewById(R.id.ll_yinsixieyi);
        ll_xieyi = (LinearLayout) findViewById(R.id.ll_xieyi);
        ll_zhucexieyi.setOnClickListener(this);
        ll_yinsixieyi.setOnClickListener(this);
        mprogressbar = (ProgressBar) findViewById(R.id.progress_bar);
        mBackButton.setOnClickListener(this);// 返回
        mOtherButton.setOnClickListener(this);
        mOtherButton.setVisibility(View.GONE);
        // For 1 the agreement-links container is made visible; the other branches leave it as the
        // layout sets it.
        if (mFrom == 1) {//关于我们
            mTitleTextView.setText("关于我们");
            ll_xieyi.setVisibility(View.VISIBLE);
            getData();
        } else if(mFrom == 2) { //注册协议
            mTitleTextView.setText("注册协议");
            getData();
        } else if(mFrom==5){
            mTitleTextView.setText("隐私协议");
            mUrl = "http://m.shop.example/app/privacy.html";
            // These settings apply only to the privacy page; pages 1 and 2 get their settings in
            // initWebView.
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);//支持js
            webSettings.setAllowFileAccess(true);//设置可以访问文件
            webSettings.setBuiltInZoomControls(true);//设置支持缩放
            webSettings.setBlockNetworkImage(false);//允许加载网络图片
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(0);
            }
            // Loading the URL here and returning true keeps every followed link inside this
            // WebView instead of handing it to another app.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * 点击返回键的事件监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 设置按返回键可以回到上一个页面
        // Back is consumed and closes the page rather than stepping back through WebView history;
        // other keys reach default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_back_button:
                finish();
                break;

        }
// Both rows start a new WapActivity on top of this one. Because Back finishes, it returns to the
// page that opened the row.
if(v.getId()==R.id.ll_zhucexieyi){
Intent it=new Intent(getApplicationContext(),WapActivity.class);
it.putExtra("from", 2);
startActivity(it);
}
if(v.getId()==R.id.ll_yinsixieyi){
Intent it=new Intent(getApplicationContext(),WapActivity.class);
it.putExtra("from", 5);
startActivity(it);
}
    }


    /**
     * 初始化webivew
     *
     * @param data
     */
    public void initWebView(String data) {
        mWebView.getSettings().setJavaScriptEnabled(true);// 设置拥有执行JavaScript脚本的权限
        mWebView.getSettings().setBuiltInZoomControls(false); // 设置是否支持缩放  对WebView进行放大缩小的处理的标识。也许你不想使用WebView提供的放大缩小功能，你可以把此属性设置为false
        mWebView.getSettings().setSupportZoom(true); // 设置是否支持变焦缩放
        mWebView.getSettings().setSaveFormData(false); // 设置是否保存表单数据
        mWebView.setHorizontalScrollBarEnabled(false);//关闭水平滚动条
        mWebView.setVerticalScrollBarEnabled(false);//关闭垂直滚动条
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages 1 and 2 load the same way: the HTML string is rendered directly rather than
        // fetched, with a null base URL.
        if (mFrom == 1) {
            mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else if(mFrom == 2) {
            mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }

        // Both overrides only call the default behaviour, so errors and link loading keep
        // WebView's standard handling.
        mWebView.setWebViewClient(new WebViewClient() {
            // 用来控制在网页中加载失败时的状态(断网，404等错误)
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }


        });
        //用户可以滑动WebView，并对多个html元素进行点击，除此，webViewChromeClient还可以处理JavaScript的对话框，图标的标题等等
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The progress bar is driven only when mFrom is 3. At 100 it is hidden; below that
                // it is shown and set to the value, so 40 shows 40 percent.
                if(mFrom ==3){
                    if (newProgress == 100) {
                        mprogressbar.setVisibility(View.GONE);
                    } else {
                        if (mprogressbar.getVisibility() == View.GONE) {
                            mprogressbar.setVisibility(View.VISIBLE);
                        }
                        mprogressbar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

    }

    /**
     * 数据加载
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Handles 500 and 502. Both dismiss the loading dialog that getData opened.
            switch (msg.what) {
                case 502:

                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(WapActivity.this);

                    break;

                case 500:
                    WapBean bean = new WapBean();
                    Gson gson = new Gson();
                    // The reply text in msg.obj is mapped onto WapBean; the instance created above
                    // is replaced by Gson's result.
                    bean = gson.fromJson((String) msg.obj, WapBean.class);
                    cancle(WapActivity.this);
                    // 成功
                    if (mFrom == 1) {
                        mUrl = bean.getArticle_content();
                        // The about-us content is wrapped in a div with a style block: grey
                        // paragraph text and images scaled to full width so they fit the screen.
                        mUrl = "<div >\r\n" +
                                "\t <style type=\"text/css\">p{color:#666;align:center} img{width:100%}</style>" + mUrl + "</div>";
                    } else {
                        // Any mFrom other than 1 reads doc_content; getData runs only for 1 and 2,
                        // so this branch serves the registration agreement.
                        mUrl = bean.getDoc_content();
                        Log.d("打印注册协议=", "" + mUrl);
                    }
                    initWebView(mUrl);
                    break;

            }
        }
    };

    @SuppressLint("NewApi")
    public void getData() {
        // The loading dialog is shown first; the no-network branch and both handler cases each
        // close it.
        show(WapActivity.this, getResources().getString(R.string.loading_data));
        if (!Tool.getNetworkState(WapActivity.this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
            cancle(WapActivity.this);
            return;
        } else {
            HttpClient httpClient = new HttpClient();
            Map<String, String> params = new HashMap<String, String>();

            JSONObject jsonObject = new JSONObject();
            String url;
            // From 1 posts to ABOUTUS with a title field. Every other value posts to AGREEMENT
            // with code "agreement".
            if (mFrom == 1) {
                url = Contants.ABOUTUS;
                jsonObject.put("title", "关于我们");
            } else {
                url = Contants.AGREEMENT;
                jsonObject.put("code", "agreement");
            }
            // fastjson serialises the body here, unlike the org.json object used by the withdrawal
            // screen.
            String jsonStr = jsonObject.toJSONString();
            params = MD5Util.getParams(jsonStr);
            httpClient.postRequest(new JobCallback() {
                @Override
                public void asyncJobForResult(BaseJob baseJob) {
                    if (baseJob.isSuccess) {
                        try {
                            Message msg = handler.obtainMessage(500);
                            msg.obj = baseJob.jsonString;
                            msg.sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An exception while posting the success message is reported through
                            // the same 502 path as a failed request.
                            Message msg = handler.obtainMessage(502);
                            msg.obj = baseJob.errorMsg;
                            msg.sendToTarget();
                        }
                    } else {
                        Message msg = handler.obtainMessage(502);
                        msg.obj = baseJob.errorMsg;
                        msg.sendToTarget();
                    }

                }
            }, params, url);
        }
    }
}

/*
 * Asks the server which red-packet page the stored member should see, then loads that page into a
 * WebView. getData posts the member id. The callback turns the job's ret code into a handler
 * message carrying a parsed RedPaperBean, and the handler builds the page URL from that bean on
 * the main thread. ret 1 and 2 open the receive page with member id and openId through
 * initWebView. ret 0 opens the success page through initWebView1, and ret 3 shows a login-required
 * toast and hides the WebView. The chrome client set by initWebView1 opens an image picker, and
 * onActivityResult hands the picked URI back to whichever upload callback is pending.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.RedPaperBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * RedPaperActivity 进入自动判定跳转到领取红包或查看已领取红包页面
 */
public class RedPaperActivity extends BaseActicity implements View.OnClickListener {

    private WebView mWebView;
    private Activity mActivity;
    private String userId;
    /**
     * Single-URI callback stored by the openFileChooser variants; delivered and cleared in
     * onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Array callback stored by onShowFileChooser; onActivityResult gives it priority over
     * mUploadMessage.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Last picked URI, or null on cancel; only the single-URI path uses it.
     */
    private Uri result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first here; requestWindowFeature still comes before setContentView.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_red_paper);
        mActivity = this;
        appManager.addActivity(mActivity);
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
        initView();
        getData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
    }

    /**
     * 获取数据
     */
    private void getData() {
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        HttpClient httpClient = new HttpClient();
        Map<String, String> urlMap = new HashMap<String, String>();
        // The member id goes straight into the form map, with no MD5Util.getParams step, unlike
        // the requests in PhoneBindActivity.
        urlMap.put("memberId", userId);
        Log.i("params=", urlMap.toString());
        httpClient.postRequest(jobCallback, urlMap, Contants.RED_PAPER);
    }

    private JobCallback jobCallback = new JobCallback() {

        @Override
        public void asyncJobForResult(BaseJob job) {
            Log.i("tag=", String.valueOf(job.ret));
            Log.i("tag==", String.valueOf(job.isSuccess));
            // Dispatch uses only ret; isSuccess is just logged. ret 0 parses job.jsonString, while
            // ret 1 and 2 parse job.resultJsonString. Any other ret value sends no message, so the
            // screen stays unchanged.
            if (job.ret == 3) {
                handler.obtainMessage(3).sendToTarget();
            } else if (job.ret == 0) {
                // The bean created here is replaced at once by the one Gson returns.
                RedPaperBean bean = new RedPaperBean();
                bean = new Gson().fromJson(job.jsonString, RedPaperBean.class);
                Message msg = handler.obtainMessage(0);
                msg.obj = bean;
                msg.sendToTarget();
            } else if (job.ret == 1) {
                RedPaperBean bean = new RedPaperBean();
                bean = new Gson().fromJson(job.resultJsonString, RedPaperBean.class);
                Message msg = handler.obtainMessage(1);
                msg.obj = bean;
                msg.sendToTarget();
            } else if (job.ret == 2) {
                RedPaperBean bean = new RedPaperBean();
                bean = new Gson().fromJson(job.resultJsonString, RedPaperBean.class);
                Message msg = handler.obtainMessage(2);
                msg.obj = bean;
                msg.sendToTarget();
            }

        }

    };

    /**
     * Runs on the main thread, where the WebView is shown and loaded. Cases 501 and 502 are never
     * sent by jobCallback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            RedPaperBean bean;
            switch (what) {
                case 501:
                    Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
                    break;
                case 502:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
                case 1:
                    // Cases 1 and 2 are handled the same way: the receive page gets both the
                    // member id and openId from the bean.
                    mWebView.setVisibility(View.VISIBLE);
                    bean = (RedPaperBean) msg.obj;
                    Log.i("bean.get=", bean.getData().getRed_packetid() + "");
                    String url1 = "http://redpacket.example/redpacket/Receive.html?member_id="
                            + bean.getData().getMemberId() + "&openId=" + bean.getData().getMember_weixin_openid();
                    initWebView(url1);
                    break;
                case 2:
                    mWebView.setVisibility(View.VISIBLE);
                    bean = (RedPaperBean) msg.obj;
                    Log.i("bean.get=", bean.getData().getRed_packetid() + "");
                    String url = "http://redpacket.example/redpacket/Receive.html?member_id="
                            + bean.getData().getMemberId() + "&openId=" + bean.getData().getMember_weixin_openid();
                    initWebView(url);
                    break;
                case 0:
                    mWebView.setVisibility(View.VISIBLE);
                    bean = (RedPaperBean) msg.obj;
                    // The success page takes only the member id and is loaded through
                    // initWebView1, which also supports file uploads and the callJS hook.
                    String url2 = "http://redpacket.example/redpacket/Success.html?member_id="
                            + bean.getData().getMemberId();
                    initWebView1(url2);
                    break;
                case 3:
                    Toast.makeText(mActivity, "微信登录才能领红包哦", Toast.LENGTH_SHORT).show();
                    mWebView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * JavaScript is on. Each link is loaded into this same WebView, and returning true stops the
     * system from handing it to an external browser. No chrome client is set on this path, so page
     * file inputs get no picker.
     */
    private void initWebView(String url3) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                Log.i("shouldOverrideUrlLoading=", "shouldOverrideUrlLoading");
                return true;
            }
        });
        mWebView.loadUrl(url3);
    }


    /**
     * Same settings as initWebView, plus automatic image loading, an image picker for file inputs,
     * and a callJS() call after each page finishes.
     */
    private void initWebView1(String url2) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用js
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，默认为false
        webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        mWebView.setWebChromeClient(new WebChromeClient() {
            // None of the three openFileChooser variants is annotated @Override; each takes effect
            // only if the WebView calls it by that name. Each one stores the single-URI callback
            // and opens the picker with request code 1.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                //图片上传
                mUploadMessage = valueCallback;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);//跳到相册
                Log.i("2222=", "2222222");
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                mUploadMessage = valueCallback;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);//跳到相册
                Log.i("333333333=", "33333333");
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadMessage = valueCallback;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);//跳到相册
                Log.i("333=", "3333");
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
                Log.i("444=", "444");
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("url ======" + url);
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                Log.i("交互url=", URLDecoder.decode(url));
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }
            @Override
            public void onPageFinished(WebView view, String url) {//页面加载完成
                super.onPageFinished(view, url);
                // Runs after every page load. Below the version check it loads a javascript: URL,
                // which gives no result back; otherwise evaluateJavascript passes the script's
                // result to the callback, which only logs it.
                String jsfunction = "javascript:callJS()";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    view.loadUrl(jsfunction);
                } else {
                    view.evaluateJavascript(jsfunction, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.i("此处为 js 返回的结果=", value);
                        }
                    });
                }
            }
        });

        mWebView.loadUrl(url2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every picker in this class uses request code 1, so this branch handles all of them.
        if (requestCode == 1) {//从相册返回,获取返回图片的URI
            Toast.makeText(mActivity, "requestcode", Toast.LENGTH_SHORT).show();
            // Returns early when no chooser is waiting.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;

            // A cancel or an empty intent gives null, and that null is still delivered, which
            // completes the pending chooser request.
            result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else {
                if (null != mUploadMessage) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        }
    }


    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 1 || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        // Cleared after delivery so the next chooser stores a fresh callback and this one is not
        // answered twice.
        mUploadCallbackAboveL = null;
        return;
    }
}

/*
 * Fetches the signed-in member's red-packet status from the server and, based on the returned ret
 * code, either shows a web page in the WebView or closes the screen with a message. getData runs
 * from both onCreate and onResume, so the status is fetched again each time the screen comes back
 * to the foreground. Web pages call into the activity through the "jsi" JavaScript bridge, which
 * only posts messages to the handler. A page's share request triggers a second status fetch
 * through HttpClient, and its result (code 74565) stores the packet id and then sends an open
 * request through getData2. The WeChat share popup reads red_packetid only when tapped, so its
 * link uses whatever id the latest response stored.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.RedPaperBean;
import com.sytanix.gj.bean.RedPaperBean1;
import com.sytanix.gj.bean.RedPaperBean12;
import com.sytanix.gj.bean.RedPaperBean2;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.FirstEventBus;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * appManager and cancle are not declared in this class and are inherited from BaseActicity; cancle
 * runs on every exit path of a network request.
 */
public class RedPaperActivity2 extends BaseActicity implements View.OnClickListener {

    /**
     * Set once in onCreate and used as the Context inside anonymous callbacks, where this would
     * refer to the callback object instead.
     */
    private Activity mActivity;
    private ImageView iv_finish;
    private WebView mWebView;
    private String userId;
    /**
     * Holds the last Receive page URL built for a ret 2 response.
     */
    private String url2;
    /**
     * Written by the ret 0 response path and by message 74565; read again when the share link is
     * built at tap time.
     */
    private String red_packetid;
    /**
     * The server's "b" value, appended as the b parameter of the Success page URL.
     */
    private String successToken;
    /**
     * Reassigned on every share tap from ShareSDK.getPlatform.
     */
    private Platform weixin;

    private ValueCallback<Uri> mUploadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_red_paper);
        mActivity = this;
        appManager.addActivity(mActivity);
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
        initView();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onResume right after onCreate, so the first launch sends two status
        // requests; each later return to this screen sends one more.
        getData();
    }

    // 初始化控件
    private void initView() {

        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        mWebView = (WebView) findViewById(R.id.webview);
        iv_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }

    private void getData() {

        // Without a network connection the request is skipped, but cancle still runs, as it does
        // in both response callbacks.
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        // The server identifies the member only by the memberId read from preferences.
        params.put("memberId", userId);
        Log.i("params=", params.toString());
        OkHttpUtils.post().params(params).url(Contants.RED_PAPER).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("请求失败", "请求失败");
                        cancle(mActivity);
                        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancle(mActivity);
                        Tool.longLog("红包response=", response);
                        Tool.longLog("红包url=", Contants.RED_PAPER);
                        String url;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing or non-numeric "ret" makes getInt throw, which lands in
                            // the JSONException branch and shows the failure toast.
                            int ret = jsonObject.getInt("ret");
                            // ret 0 opens the Success page, ret 1 and 2 open the Receive page, and
                            // ret 3 to 7 go through the handler, which finishes the activity. Any
                            // other value changes nothing on screen.
                            if (ret == 3) {

                                handler.obtainMessage(3).sendToTarget();

                            } else if (ret == 0) {

                                RedPaperBean data = new RedPaperBean();
                                // The whole response is parsed again into a typed bean; the nested
                                // ret check below repeats the outer one.
                                data = new Gson().fromJson(response, RedPaperBean.class);
                                if (data.getRet() == 0) {
                                    mWebView.setVisibility(View.VISIBLE);
                                    red_packetid = data.getData().getRedPacketid();
                                    // userId is reread before each URL is built, so the page gets
                                    // the current preference value.
                                    userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
                                    successToken = data.getData().getB();
                                    Log.i("0000  redpacketid=", red_packetid);
                                    // Example: memberId 42, redPacketid 7 and b t1 produce
                                    // Success.html?memberId=42&redPacketid=7&b=t1.
                                    url = "http://m.shop.example/shop/wapPay/redpacket/Success.html?memberId=" + userId + "&redPacketid=" + red_packetid + "&b=" + successToken;
                                    Log.i("url=", url);
                                    initWebView1(url);
                                }
                            } else if (ret == 1) {
                                RedPaperBean12 bean12 = new RedPaperBean12();
                                bean12 = new Gson().fromJson(response, RedPaperBean12.class);
                                if (bean12.getRet() == 1) {
                                    RedPaperBean1 data1 = new RedPaperBean1();
                                    // For ret 1, data is a RedPaperBean1 that holds the openid
                                    // directly.
                                    data1 = bean12.getData();
                                    mWebView.setVisibility(View.VISIBLE);
                                    userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
                                    url = "http://m.shop.example/shop/wapPay/redpacket/Receive.html?memberId=" + userId + "&openid=" + data1.getMember_weixin_openid();
                                    initWebView(url);
                                }
                            } else if (ret == 2) {
                                RedPaperBean2 bean2 = new RedPaperBean2();
                                bean2 = new Gson().fromJson(response, RedPaperBean2.class);
                                if (bean2.getRet() == 2) {
                                    RedPaperBean data = new RedPaperBean();
                                    // For ret 2, data is a RedPaperBean with its own nested data,
                                    // so the openid sits one level deeper than for ret 1.
                                    data = bean2.getData();
                                    mWebView.setVisibility(View.VISIBLE);
                                    userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
                                    Log.i("userId=", userId);
                                    url2 = "http://m.shop.example/shop/wapPay/redpacket/Receive.html?memberId=" + userId + "&openid=" + data.getData().getMember_weixin_openid();
                                    Log.i("url2=", url2);
                                    initWebView(url2);
                                }
                            } else if (ret == 4) {
                                handler.obtainMessage(4).sendToTarget();
                            } else if (ret == 5) {
                                handler.obtainMessage(5).sendToTarget();
                            } else if (ret == 6) {
                                handler.obtainMessage(6).sendToTarget();
                            } else if (ret == 7) {
                                handler.obtainMessage(7).sendToTarget();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }
                });
    }

    /**
     * Used for the Receive page. It installs plain client objects so that links open inside this
     * WebView and not in an external browser.
     */
    private void initWebView(String url) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());


        mWebView.loadUrl(url);
        // Pages reach the bridge as the JavaScript object jsi, for example jsi.showToast(text).
        mWebView.addJavascriptInterface(new JSInterface(), "jsi");
    }

    /**
     * Used for the Success page. It adds explicit image-loading settings and keeps the WebView's
     * existing clients.
     */
    private void initWebView1(String url) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);

        mWebView.loadUrl(url);
        mWebView.addJavascriptInterface(new JSInterface(), "jsi");

    }

    /**
     * A Handler created while the activity is being constructed binds to the main looper. Bridge
     * calls and job callbacks post here, so all view work runs on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Cases 0 to 2 repeat the page-loading branches of getData but take the bean from
                // msg.obj.
                case 0:
                    mWebView.setVisibility(View.VISIBLE);
                    RedPaperBean data = (RedPaperBean) msg.obj;
                    red_packetid = data.getData().getRedPacketid();
                    userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
                    successToken = data.getData().getB();
                    Log.i("0000  redpacketid=", red_packetid);
                    String url = "http://m.shop.example/shop/wapPay/redpacket/Success.html?memberId=" + userId + "&redPacketid=" + red_packetid + "&b=" + successToken;
                    Log.i("url=", url);
                    initWebView1(url);

                    break;
                case 1:
                    mWebView.setVisibility(View.VISIBLE);
                    RedPaperBean1 data1 = (RedPaperBean1) msg.obj;

                    userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
                    String url1 = "http://m.shop.example/shop/wapPay/redpacket/Receive.html?memberId=" + userId + "&openid=" + data1.getMember_weixin_openid();
                    initWebView(url1);

                    break;
                case 2:
                    mWebView.setVisibility(View.VISIBLE);
                    RedPaperBean data2 = (RedPaperBean) msg.obj;
                    userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
                    Log.i("userId=", userId);
                    url2 = "http://m.shop.example/shop/wapPay/redpacket/Receive.html?memberId=" + userId + "&openid=" + data2.getData().getMember_weixin_openid();
                    Log.i("url2=", url2);
                    initWebView(url2);
                    break;
                // Besides closing, this posts a FirstEventBus event that carries prompt text for
                // any EventBus subscriber.
                case 3:
                    finish();
                    EventBus.getDefault().post(new FirstEventBus("弹出提示框"));
                    break;
                case 4:
                    finish();
                    break;
                case 5:
                    // The toast is shown after finish; a Toast is not attached to the activity
                    // window, so it still appears.
                    finish();
                    Toast.makeText(mActivity, "活动还未开启，请稍后再来", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    finish();
                    Toast.makeText(mActivity, "红包已发放完毕，请下次积极参与", Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    finish();

                    Toast.makeText(mActivity, "您领取红包数量已达上限，不能再领取红包", Toast.LENGTH_SHORT).show();
                    break;
                // Sent by jsi.showToast. When WeChat is installed, it fetches the status again and
                // opens the share popup right away; the popup's link reads red_packetid only on
                // tap. The return in the else branch just leaves handleMessage, the same as break.
                case 291:
                    Log.i("123=", (String) msg.obj);
                    if (Tool.isWeixinAvilible(mActivity)) {
                        RedPaperActivity2.this.getData3();
                        showWeiXinShare(mWebView);
                    } else {
                        Toast.makeText(mActivity, "请先安装微信!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                // Sent by jsi.showJsText. It passes the text back to the page's jsText function
                // inside a single-quoted JavaScript literal, so the text is escaped first;
                // otherwise a quote in it would end the literal.
                case 4660:
                    String kk = (String) msg.obj;
                    mWebView.loadUrl("javascript:jsText(" + '\'' + toJsStringContent(kk) + '\'' + ")");
                    Toast.makeText(getApplicationContext(), kk, Toast.LENGTH_SHORT).show();
                    Log.i("1234=", "1234");
                    break;
                case 501:
                    Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
                    break;

                // msg.obj must be a String here, or the cast throws.
                case 502:
                    Toast.makeText(getApplicationContext(),
                            (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;


                // Result of getData3 through jobCallback3. It stores the packet id and token, then
                // sends the open request. getData2 takes the id as an argument and does not read
                // successToken, so setting the token afterwards does not change that request.
                case 74565:
                    mWebView.setVisibility(View.VISIBLE);
                    RedPaperBean data4 = (RedPaperBean) msg.obj;
                    red_packetid = data4.getData().getRedPacketid();
                    userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
                    getData2(red_packetid);
                    Log.i("12345   redpacketid=", red_packetid);
                    successToken = data4.getData().getB();

                    break;
            }
        }

    };


    private static String toJsStringContent(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() * 6);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Callback for getData2's open request: ret 0 posts message 273, ret 1 posts 546, and any
     * other ret posts nothing.
     */
    private JobCallback jobCallback2 = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            Log.i("tag=", String.valueOf(job.ret));
            if (job.ret == 0) {
                handler.obtainMessage(273).sendToTarget();
            } else if (job.ret == 1) {
                handler.obtainMessage(546).sendToTarget();
            }
        }
    };

    /**
     * The popup and its view are built on the first showWeiXinShare call and reused after that.
     */
    private View view;
    private PopupWindow popWindowWXshare;
    private ImageView iv_weixin;
    /**
     * Callback for getData3. Only ret 0 is handled: the JSON is parsed into a RedPaperBean and
     * handed to the handler as message 74565, so the follow-up request starts on the main thread.
     */
    private JobCallback jobCallback3 = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            Log.i("tag=", String.valueOf(job.ret));
            Log.i("tag==", String.valueOf(job.isSuccess));
            if (job.ret == 0) {

                RedPaperBean data = new RedPaperBean();
                data = new Gson().fromJson(job.jsonString, RedPaperBean.class);

                red_packetid = data.getData().getRedPacketid();
                Log.i("redpacketid=====", red_packetid);
                Message message = handler.obtainMessage(74565);
                message.obj = data;
                message.sendToTarget();

            }
        }
    };

    private void showWeiXinShare(View parent) {

        // The layout is inflated and the popup built only once. Later calls reuse it and reapply
        // the settings below.
        if (popWindowWXshare == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mLayoutInflater.inflate(R.layout.pop_weixinshare, null, true);

            iv_weixin = (ImageView) view.findViewById(R.id.iv_weixin);

            // Full width and content height, anchored to the bottom of the parent view.
            popWindowWXshare = new PopupWindow(view,
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            popWindowWXshare.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popWindowWXshare.setFocusable(true);// 取得焦点
            // 注意 要是点击外部空白处弹框消息 那么必须给弹框设置一个背景色 不然是不起作用的
            popWindowWXshare.setOutsideTouchable(true);

            popWindowWXshare.setBackgroundDrawable(new BitmapDrawable());
            popWindowWXshare.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }

        popWindowWXshare.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindowWXshare.setFocusable(true);// 取得焦点
        // 注意 要是点击外部空白处弹框消息 那么必须给弹框设置一个背景色 不然是不起作用的
        popWindowWXshare.setOutsideTouchable(true);

        popWindowWXshare.setBackgroundDrawable(new BitmapDrawable());
        popWindowWXshare.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The click listener is replaced on each call. The share parameters are built on tap, so
        // the link carries the red_packetid stored at that moment.
        iv_weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle("邀请好友拆红包啦，可直接提现哦~");
                sp.setTitleUrl("http://mob.com");
                sp.setText("手快有，手慢无，大家帮忙点一下~");
                // Example: red_packetid 7 gives jump.html?redpacketid=7 as the shared page.
                String url = "http://m.shop.example/shop/wapPay/redpacket/jump.html?redpacketid=" + red_packetid;
                Log.i("帮拆链接=", url);
                sp.setUrl(url);
                sp.setImageUrl("http://m.shop.example/shop/wap/resource/images/pulogo.jpg");
                // SHARE_WEBPAGE makes WeChat show a link card built from the title, text, image
                // URL and url set above.
                sp.setShareType(Platform.SHARE_WEBPAGE);
                weixin = ShareSDK.getPlatform(Wechat.NAME);
                // The outcome of the share is only logged; success, error and cancel leave the
                // screen unchanged.
                weixin.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Log.i("weixin回调=", "成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Log.i("weixin回调=", "出错");
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Log.i("weixin回调=", "取消");
                    }
                });
                weixin.share(sp);
            }
        });

    }

    /**
     * Calls the same status endpoint as getData, but through HttpClient with jobCallback3. A ret 0
     * result therefore leads to the open request and not to a page load.
     */
    private void getData3() {

        if (!Tool.getNetworkState(this)) {
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        HttpClient mHttpClient = new HttpClient();
        Map<String, String> params = new HashMap<String, String>();

        params.put("memberId", userId);
        Log.i("params=", params.toString());
        mHttpClient.postRequest(jobCallback3, params, Contants.RED_PAPER);
    }

    /**
     * Asks the openMyselfRedPaper endpoint to open the given packet for the current member. userId
     * is reread from preferences before the parameters are built.
     */
    private void getData2(String red_packetid) {
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        HttpClient mHttpClient = new HttpClient();
        Map<String, String> params = new HashMap<String, String>();
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
        params.put("memberId", userId);
        params.put("redPacketId", red_packetid);
        Log.i("params=", params.toString());
        mHttpClient.postRequest(jobCallback2, params, Contants.openMyselfRedPaper);

    }

    private final class JSInterface {
        @JavascriptInterface
        public void showToast(String k) {
            // Message 291 carries the page's text, which the handler logs before it checks for
            // WeChat.
            Message message = handler.obtainMessage(291);
            message.obj = k;
            message.sendToTarget();
            Log.i("2222=", k);
        }

        @JavascriptInterface
        public void showJsText(String k) {
            // Message 4660 carries the text that the handler echoes back to the page and shows in
            // a toast.
            Message message = handler.obtainMessage(4660);
            message.obj = k;
            message.sendToTarget();
            Log.i("333333333=", k);
        }
    }

    /**
     * Returning true means this client handles every URL itself: tel links and the matching 808
     * URLs go to an outside app through ACTION_VIEW, and all other URLs load in the same WebView.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.trim().startsWith("tel")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else if (url.substring(url.lastIndexOf(":") + 1, url.lastIndexOf("/")).equals("808")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }

    private ValueCallback<Uri[]> mUploadCallbackAboveL;
}

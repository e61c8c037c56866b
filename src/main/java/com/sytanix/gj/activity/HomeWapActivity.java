/*
 * Shows a web page, or a block of HTML, inside a WebView, with a back icon and a progress bar that
 * tracks loading. onCreate reads the string from the Contants.UPGRADE_URL intent extra, probes it
 * with URLAvailability and warns with a toast when the probe fails, then still passes it to
 * initWebView. Both the back icon and the hardware back key close the activity.
 */
package com.sytanix.gj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.URLAvailability;

/**
 * 类说明：显示网页界面
 */

public class HomeWapActivity extends BaseActicity implements View.OnClickListener {
	private WebView mWebView;
	private ImageView mBackButton;
	private TextView mTitleTextView;
	private Button mOtherButton;
	private ProgressDialog mDialog = null;
	private ProgressBar mprogressbar;
	private String mUrl;
	/**
	 * Selects how initWebView treats its string: 0 as an address, 2 as HTML markup; with any other
	 * value nothing is loaded.
	 */
	private int mFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_wap);
		mBackButton= (ImageView) findViewById(R.id.top_back_button);
		mprogressbar = (ProgressBar) findViewById(R.id.progress_bar);
		mBackButton.setOnClickListener(this);

		String url = getIntent().getStringExtra(Contants.UPGRADE_URL);
		URLAvailability test = new URLAvailability();
		// The result only decides whether the toast appears; the page is loaded whether or not the
		// probe succeeds.
		boolean isavible = test.isConnect(url);
		System.out.println("url  homewapactivity1 " + url);
		if (!isavible)
			Toast.makeText(this, "该网页无法打开", Toast.LENGTH_SHORT).show();
		initWebView(url);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.top_back_button:					//点击返回
				finish();
				break;
		}
	}
	public void initWebView(String url) {
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setSaveFormData(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);    //支持js打开窗口

		// mFrom=0 加载网址，mFrom=2 加载 HTML 内容
		if (mFrom == 0) {
			mWebView.loadUrl(url);
		} else if (mFrom == 2) {
			// In this branch the string is the HTML markup itself, decoded as UTF-8, with no base
			// URL and no history URL.
			mWebView.loadDataWithBaseURL(null, url, "text/html",
					"utf-8", null);
			System.out.println("url  homewapactivity2 " + url);
		}

		// Both overrides defer to WebViewClient, and the default shouldOverrideUrlLoading returns
		// false, so followed links open inside this WebView.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				return;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// At 100 the bar is hidden; any lower value makes it visible again, so it
				// reappears when a followed link starts loading.
				if(newProgress==100){
					mprogressbar.setVisibility(View.GONE);
				}else{
					if(mprogressbar.getVisibility()==View.GONE)
						mprogressbar.setVisibility(View.VISIBLE);
					mprogressbar.setProgress(newProgress);
				}

			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly instead of stepping back through the WebView's page
		// history.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}

/*
 * Shows a quick-pay web page and returns to the app once the page loads a given return address.
 * The page address, order id, return address, page title and a payment-purpose code all arrive as
 * intent extras. If the address, order id or return address is empty, it shows a toast and
 * finishes before any view is built. While the page loads, the web view client checks each
 * resource address against the return address. On a match it opens the detail screen chosen by the
 * purpose code, passing the order id, and then finishes. Each page load shows the progress dialog
 * and disables the view until the page finishes.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.setting.activity.RedEnvelopesActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.net.URLDecoder;

/**
 * 
 * @ClassName: QuickPayActivity
 * @Description: 快捷支付页面
 * 
 */
public class QuickPayActivity extends BaseActivity {
	private WebView webView;
	// 快速支付连接
	private String payUrl = null;
	// 订单id
	private String orderId = null;
	// 返回连接
	private String backUri = null;
	/**
	 * Defaults to -1 when the extra is absent. Only values 1 to 6 open a screen, and any other
	 * value just finishes.
	 */
	private int payFor; // 支付用途

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取传递过来的快捷支付页面地址
		Intent intent = getIntent();
		payUrl = intent.getStringExtra("quickPayUrl");
		orderId = intent.getStringExtra("orderId");
		backUri = intent.getStringExtra("backUri");
		payFor = intent.getIntExtra("pay_typ", -1);
		String titleStr = intent.getStringExtra("titleStr");
		// All three extras are needed: the page, the order id it reports on, and the address that
		// ends the flow.
		if (StringUtils.isEmpty(payUrl) || StringUtils.isEmpty(orderId) || StringUtils.isEmpty(backUri)) {
			Toast.makeText(context, getString(R.string.load_pay_info_failed), 0).show();
			GoloActivityManager.create().finishActivity(this);
			return;
		}
		if(StringUtils.isEmpty(titleStr)){
			titleStr =getString(R.string.pay_by_quick);
		}
		initView(titleStr, R.layout.quick_pay, new int[0]);
		webView = (WebView) findViewById(R.id.my_web_view);
		initWebView();
	}

	/**
	 * Turns on JavaScript, wide viewport and fit-to-screen, and turns off caching. The address is
	 * URL-decoded as UTF-8 before loading; if decoding fails, the error is printed and no page is
	 * loaded.
	 */
	private void initWebView() {
		// 滚动条覆盖在内容之上
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		//设置支持JavaScript脚本
		webView.getSettings().setJavaScriptEnabled(true);
		//支持html中Meta标签设置的viewport
		webView.getSettings().setUseWideViewPort(true);
        //页面缩放至适应屏幕
		webView.getSettings().setLoadWithOverviewMode(true);
		//不使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(true);
		// 加载需要显示的网页
		try {
			webView.loadUrl(URLDecoder.decode(payUrl,"utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 设置Web视图
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClicent());
	}

	/**
	 * Detects the return address and drives the progress dialog while pages load.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, final String url) {
			Log.d("quickPay", "url="+url+ " backUri" +backUri);
			// Compares every loaded resource, not only top-level pages, with backUri as an exact
			// string match.
			if (url != null && backUri.equals(url)) {
				// Every destination gets the same orderId and intentType 1 extras.
				Intent intent = new Intent();
				intent.putExtra("orderId", orderId);
				intent.putExtra("intentType", 1);
				switch (payFor) {
					case 1:
						//红包
						intent.setClass(context,RedEnvelopesActivity.class);
						showActivity(context,intent);
						break;
					case 2:
						//技师救援
						intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnicianOrderDetail());
						showActivity(context,intent);
						break;
					case 3:
						// 道远会员充值成功
						intent.setClass(context,DataTraOrdDetailActivity.class);
						showActivity(context,intent);
						break;
					case 4:
						// 道远服务支付成功
						intent.setClass(context,OrderDetMaintActivity.class);
						showActivity(context,intent);
						break;
					case 5:
						// 道远服务支付成功
						intent.setClass(context,OrderDetailActivity.class);
						showActivity(context,intent);
						break;
					case 6:
						//紧急救援
						intent.setClass(context,EmerOrderDetActivity.class);
						showActivity(context,intent);
						break;
				}

				// Finishes for every match, including purpose codes that open no screen.
				GoloActivityManager.create().finishActivity(context);
			}
		

		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		public void onPageFinished(WebView view, String url) {
			GoloProgressDialog.dismissProgressDialog(context);
			// Enabling the view again here ends the lock set in onPageStarted.
			webView.setEnabled(true);
			super.onPageFinished(view, url);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			GoloProgressDialog.showProgressDialog(context,com.renvenix.golo3.map.R.string.string_loading);
			webView.setEnabled(false);
			super.onPageStarted(view, url, favicon);
		}

	}

	private class MyWebChromeClicent extends WebChromeClient {
	
	}

	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

	}
}

/*
 * Opens a fixed driving-service web page in a WebView with JavaScript, DOM storage, a database and
 * geolocation turned on, but only when Utils reports a reachable network; otherwise it shows a
 * no-network toast. Links stay inside the WebView, and location is offered only to pages from the
 * same scheme and host as the start URL.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.tools.Utils;

/**
 * E代驾页面
 */
public class EDrivingActivity extends BaseActivity {

	private WebView mWebView;
	/**
	 * Also the reference origin that geolocation requests are checked against.
	 */
	private String url = "https://h5.edaijia.cn/app/index.html?from=YOUR_CHANNEL_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.treasurebox_edriving, R.layout.im_funaction_introduction);
		mWebView = (WebView) findViewById(R.id.webview);
		if (Utils.isNetworkAccessiable(this)) {
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setDatabaseEnabled(true);
			mWebView.getSettings().setGeolocationEnabled(true);
			mWebView.getSettings().setGeolocationDatabasePath(getApplicationContext().getDir("database", 0).getPath());
			mWebView.getSettings().setDomStorageEnabled(true);
			mWebView.setWebViewClient(new WebViewClient() {
				// Loads every link in this WebView instead of handing it to another app.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			mWebView.setWebChromeClient(new WebChromeClient() {
				public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
					Uri start = Uri.parse(url);
					Uri from = Uri.parse(origin);
					// Location is allowed only when scheme and host both match url, so an https
					// page on another host is refused; retain false means the answer is not
					// remembered and the check runs again on each request.
					boolean allow = start.getScheme().equals(from.getScheme()) && start.getHost().equals(from.getHost());
					callback.invoke(origin, allow, false);
					super.onGeolocationPermissionsShowPrompt(origin, callback);
				}

			});
			mWebView.loadUrl(url);
		} else {
			Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
		}
	}

}

package com.renvenix.technician.golo3.material;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvenix.golo3.control.BaseActivity;

/** Shows the material page of extra "url" under the title of extra "title". */
public class TechnicianMaterialItemActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		String title = getIntent().getStringExtra("title");
		initView(title == null ? "" : title, webView);
		String url = getIntent().getStringExtra("url");
		if (url != null) webView.loadUrl(url);
	}

	@Override
	protected void leftClick() {
		if (webView.canGoBack()) webView.goBack();
		else super.leftClick();
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}

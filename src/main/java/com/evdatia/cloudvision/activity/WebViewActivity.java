/*
 * Opens the page described by the serialized webInfo extra: its title goes on the back text and
 * its URL is loaded into the web view, with a progress bar that hides once loading reaches 100.
 */
package com.evdatia.cloudvision.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.entity.WebInfo;
import com.zaldevel.baseclass.BaseActivity;

/**
 * 网页界面 显示"webInfo"传入的标题和网址
 */
public class WebViewActivity extends BaseActivity {
	private TextView webBack;
	private ProgressBar progressBar;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webinfo);
		webBack = (TextView) findViewById(R.id.webBack);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webView);
		// The extra is required; without it the getTitle call below throws a NullPointerException.
		WebInfo webInfo = (WebInfo) getIntent().getSerializableExtra("webInfo");
		webBack.setText(webInfo.getTitle());
		webBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 页面内的链接在本界面打开
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// Progress runs from 0 to 100. The bar shows for any value below 100 and hides at
				// 100, and it reappears when a later navigation reports a lower value.
				progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		webView.loadUrl(webInfo.getUrl());
	}
}

package com.prisatix.yiyunduobao.cyx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prisatix.eneity.GardenInfo;

/**
 * 花园页面: the page of the "conInfo" garden it is handed.
 */
public class WebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		GardenInfo conInfo = (GardenInfo) getIntent().getSerializableExtra("conInfo");
		WebView webView = (WebView) findViewById(R.id.webView);
		// links open in this view, not in a browser
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(conInfo.getUrl());
		findViewById(R.id.returnBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

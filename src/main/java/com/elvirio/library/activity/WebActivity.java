/*
 * Web screen. onMyCreate sets the layout and returns true so initViews runs; initViews reads the
 * page's title and address from the JSON in the intent's webInfoJson query parameter, shows the
 * title and loads the address in a WebView. It hands the progress bar to WebChromeClientImpl.
 */
package com.elvirio.library.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvirio.library.R;
import com.elvirio.library.entity.WebInfo;
import com.elvirio.library.utils.WebChromeClientImpl;
import com.google.gson.Gson;

/**
 * Web screen behind the NetWeb link (meet://<package>/NetWeb/params?webInfoJson=...): shows the
 * WebInfo's title and loads its url.
 */
public class WebActivity extends BaseActivity {

	@Override
	protected boolean onMyCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.library_activity_web);
		return true;
	}

	@Override
	protected void initViews() {
		Uri uri = super.getIntent().getData();
		// Gson turns the parameter's JSON text into a WebInfo, so the intent must carry data with
		// a webInfoJson parameter.
		WebInfo webInfo = new Gson().fromJson(uri.getQueryParameter("webInfoJson"), WebInfo.class);
		TextView titleTv = super.findViewById(R.id.library_activity_web_title_tv);
		ProgressBar progressBar = super.findViewById(R.id.library_activity_web_progress_bar);
		WebView webView = super.findViewById(R.id.library_activity_web_view);
		titleTv.setText(webInfo.getTitle());
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClientImpl(progressBar));
		webView.loadUrl(webInfo.getUrl());
	}
}

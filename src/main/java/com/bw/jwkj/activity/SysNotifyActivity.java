/*
 * Shows a fixed web page in a WebView with JavaScript enabled, alongside a progress bar view and a
 * back button that closes the activity. initViews must run after setContentView because it looks
 * up all three views.
 */
package com.bw.jwkj.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ipc.jsj.R;

@SuppressLint("SetJavaScriptEnabled")
public class SysNotifyActivity extends BaseActivity implements View.OnClickListener {

	ImageView backBtn;
	WebView webView;
	ProgressBar progressBar;
	/**
	 * Created along with the activity instance, so it already exists when initViews attaches it.
	 */
	WebViewClient webClient = new SysNotifyWebViewClient(this);

	@Override
	public int getActivityInfo_2() {
		return 28;
	}

	public void initViews() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		webView = (WebView) findViewById(R.id.web_panel);
		// JavaScript is switched on before loadUrl so the page's scripts can run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://www.vendor.example");
		webView.setWebViewClient(webClient);

		backBtn.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_notify);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}

	}

}

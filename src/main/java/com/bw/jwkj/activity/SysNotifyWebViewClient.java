/*
 * Ties the notice page's progress bar to page loading: the bar is shown when a page starts loading
 * and hidden when it finishes. Each new page load shows the bar again, and the superclass runs
 * before each visibility change.
 */
package com.bw.jwkj.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SysNotifyWebViewClient extends WebViewClient
{
	final SysNotifyActivity activity;
	
	SysNotifyWebViewClient(SysNotifyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		activity.progressBar.setVisibility(View.VISIBLE);
	}
	

}

/*
 * Shows help pages in a JavaScript-enabled WebView, choosing the page by the system locale's
 * country code.
 */
package com.bw.jwkj.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.bw.jwkj.utils.StringUtils;
import com.ipc.jsj.R;

public class HelpActivity extends BaseActivity{
	private String country;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		country = getResources().getConfiguration().locale.getCountry();
		WebView help = (WebView) findViewById(R.id.help_web);
		help.getSettings().setJavaScriptEnabled(true);
		// An empty country or any code other than CN, TW or HK gets the English page; for example,
		// "US" gets the English page and "HK" gets the other page.
		if(StringUtils.isEmpty(country) || (!country.equals("CN") && !country.equals("TW") && !country.equals("HK"))){
			help.loadUrl("http://www.vendor.example/help/en/");
		}else{
			help.loadUrl("http://www.vendor.example/help/");
		}
		
	}

	@Override
	public int getActivityInfo_2() {
		return 0;
	}

}

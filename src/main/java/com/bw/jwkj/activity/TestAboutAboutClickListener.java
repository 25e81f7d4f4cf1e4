/*
 * Opens the vendor's about page by sending an ACTION_VIEW intent for its web address, which the
 * system routes to an app that can show it, such as a browser.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class TestAboutAboutClickListener implements View.OnClickListener
{
	final TestAboutActivity activity;
	
	TestAboutAboutClickListener(TestAboutActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		Uri uri = Uri.parse("http://www.vendor.example/about.asp?id=4");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Started from the activity, so no new-task flag is required.
		activity.startActivity(intent);
	}

}

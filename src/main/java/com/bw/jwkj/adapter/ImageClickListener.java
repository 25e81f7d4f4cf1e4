/*
 * Opens ImageSeeActivity for a tapped screenshot. It passes the tile's position as "currentImage"
 * and the adapter's callId as "callId".
 */
package com.bw.jwkj.adapter;

import android.content.Intent;
import android.view.View;

import com.bw.jwkj.activity.ImageSeeActivity;

final class ImageClickListener implements View.OnClickListener {
	final ImageBrowserAdapter adapter;
	final int position;
	ImageClickListener(ImageBrowserAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(adapter.context, ImageSeeActivity.class);
		intent.putExtra("currentImage", this.position);
		intent.putExtra("callId", this.adapter.callId);
		adapter.context.startActivity(intent);
	}
}

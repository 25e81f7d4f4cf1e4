/*
 * Shows the .jpg screenshots found under AppPaths.screenshotPath joined with the callId, one tile
 * per file. The file array is built in the constructor and rebuilt by refresh, which the delete
 * flow calls after removing a file. Each tile gets a click listener that opens a single-image view
 * and a long-click listener that offers deletion. Both listeners are keyed by position into the
 * same array.
 */
package com.bw.jwkj.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.bw.jwkj.global.AppPaths;
import com.bw.jwkj.widget.MyImageView;
import com.ipc.jsj.R;

import java.io.File;

public class ImageBrowserAdapter extends BaseAdapter {

	Context context;
	File[] files;
	String callId;

	/**
	 * Must be called after files change on disk, since getCount and getView read the cached array,
	 * not the folder.
	 */
	public void refresh() {
		files = com.bw.jwkj.utils.FileUtils.listFilesWithExtension(AppPaths.screenshotPath + this.callId, ".jpg");
		notifyDataSetChanged();
	}

	public ImageBrowserAdapter(Context context, String callId) {
		this.context = context;
		this.callId = callId;
		files = com.bw.jwkj.utils.FileUtils.listFilesWithExtension(AppPaths.screenshotPath + this.callId, ".jpg");
	}

	@Override
	public int getCount() {
		return files.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View cachedView, ViewGroup parent) {
		RelativeLayout layout = (RelativeLayout) cachedView;
		if (layout == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			layout = (RelativeLayout) mInflater.inflate(
					R.layout.list_imgbrowser_item, null);
		}
		String imagePath = files[position].getPath();
		MyImageView imgView = (MyImageView) layout.findViewById(R.id.img);
		imgView.setImageFilePath(imagePath);

		layout.setOnClickListener(new ImageClickListener(this, position));

		layout.setOnLongClickListener(new ImageLongClickListener(this,
				position));

		Log.e("my", "" + Runtime.getRuntime().totalMemory());
		return layout;
	}

	

}

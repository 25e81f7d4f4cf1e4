/*
 * Caches the views of one device row and is stored as the row's tag, so getView skips repeated
 * findViewById lookups.
 */
package com.bw.jwkj.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bw.jwkj.widget.HeaderView;

class DeviceViewHolder {
	final DeviceListAdapter adapter;
	HeaderView headerImage;
	TextView idText;
	TextView addressText;
	ImageView operatorImage;
	DeviceViewHolder(DeviceListAdapter adapter) {
		this.adapter = adapter;
	}
}

/*
 * Feeds a wheel picker the time zone labels from the time_zone string array, in the reverse of
 * their resource order.
 */
package com.bw.jwkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bw.jwkj.wheel.widget.AbstractWheelAdapter;
import com.ipc.jsj.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TimeZoneWheelAdapter extends AbstractWheelAdapter {
	
	private final List timeZones;
	
	Context context;

	public TimeZoneWheelAdapter(Context context) {
		this.context = context;
		// Arrays.asList wraps the array in a fixed-size list. Collections.reverse can still
		// reorder it in place, because it only swaps elements.
		timeZones = Arrays.asList(context.getResources().getStringArray(R.array.time_zone));
		Collections.reverse(timeZones);
	}
	
	@Override
	public int getItemsCount() {
		return timeZones.size();
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if(cachedView == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			cachedView = mInflater.inflate(R.layout.list_wheel_date_item, null);
		}
		TextView timeZoneTv = (TextView) cachedView.findViewById(R.id.text);
		// After the reversal, index 0 shows the last entry of the resource array.
		timeZoneTv.setText((CharSequence)timeZones.get(index));
		return cachedView;
	}
}

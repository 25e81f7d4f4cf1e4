/*
 * Feeds a wheel picker the consecutive integers from minValue to maxValue inclusive, showing
 * minValue plus the index at each index.
 */
package com.bw.jwkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bw.jwkj.wheel.widget.AbstractWheelAdapter;
import com.ipc.jsj.R;

public class NumberRangeWheelAdapter extends AbstractWheelAdapter {
	
	Context context;
	int minValue;
	int maxValue;
	
	public NumberRangeWheelAdapter(Context context, int minValue, int maxValue) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
	@Override
	public int getItemsCount() {
		// Both ends count: minValue 1 and maxValue 12 give 12 items, with indexes 0 to 11 showing
		// 1 to 12. If maxValue is below minValue, the count drops to zero or below.
		return maxValue - minValue + 1;
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if(cachedView == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			cachedView = mInflater.inflate(R.layout.list_wheel_date_item, null);
		}
		
		TextView minuteTv = (TextView) cachedView.findViewById(R.id.text);
		minuteTv.setText(String.valueOf(minValue + index));
		
		return cachedView;
	}

}

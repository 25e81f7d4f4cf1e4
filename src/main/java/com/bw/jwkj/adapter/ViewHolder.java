/*
 * Caches the views of one alarm record row: a root layout and six text views behind getters and
 * setters, plus the owning AlarmRecordAdapter.
 */
package com.bw.jwkj.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	final AlarmRecordAdapter adapter;
	/**
	 * Each view field starts null and stays null until its setter runs, so a getter called before
	 * setup returns null.
	 */
	private LinearLayout rootLayout;
	private TextView statusView;
	private TextView timeView;
	private TextView  sizeView;
	private TextView addressView;
	private TextView nameView;
	private TextView portView;

	/**
	 * Takes only the adapter; the views are attached afterwards through the setters.
	 */
	ViewHolder(AlarmRecordAdapter adapter) {
		this.adapter = adapter;
	}
	
	public TextView getTimeView() {
		return timeView;
	}
	public void setRootLayout(LinearLayout rootLayout) {
		this.rootLayout = rootLayout;
	}
	public void setTimeView(TextView timeView) {
		this.timeView = timeView;
	}
	public LinearLayout getRootLayout() {
		return rootLayout;
	}
	public void setPortView(TextView portView) {
		this.portView = portView;
	}
	public TextView getPortView() {
		return portView;
	}
	public void setSizeView(TextView sizeView) {
		this.sizeView = sizeView;
	}
	public TextView getSizeView() {
		return sizeView;
	}
	public void setNameView(TextView nameView) {
		this.nameView = nameView;
	}
	public TextView getNameView() {
		return nameView;
	}
	public void setAddressView(TextView addressView) {
		this.addressView = addressView;
	}
	public TextView getAddressView() {
		return addressView;
	}
	public void setStatusView(TextView statusView) {
		this.statusView = statusView;
	}
	public TextView getStatusView() {
		return statusView;
	}

}

/*
 * One listener is shared by all eight link views and tells them apart only by view id. Any other
 * id matches no case, so attaching it to another view makes that view's click do nothing.
 */
package com.bw.jwkj.fragment;

import android.view.View;

import com.ipc.jsj.R;

/**
 * 联动: a tap on a sensor's link text opens the camera presets for that sensor (tv_link1..8 are
 * items 0 to 7).
 */
class LinkClickListener implements View.OnClickListener {
	final DefenceLinkControlFrag fragment;

	LinkClickListener(DefenceLinkControlFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The index passed on is zero-based, one less than the number in the view id.
		switch (v.getId()) {
			case R.id.tv_link1:
				fragment.showPresetList(0);
				break;
			case R.id.tv_link2:
				fragment.showPresetList(1);
				break;
			case R.id.tv_link3:
				fragment.showPresetList(2);
				break;
			case R.id.tv_link4:
				fragment.showPresetList(3);
				break;
			case R.id.tv_link5:
				fragment.showPresetList(4);
				break;
			case R.id.tv_link6:
				fragment.showPresetList(5);
				break;
			case R.id.tv_link7:
				fragment.showPresetList(6);
				break;
			case R.id.tv_link8:
				fragment.showPresetList(7);
				break;
		}
	}
}

/*
 * Holds the area and item given when the dialog was built, and on click passes them to
 * DefenceLinkControlFrag.setAreaState; it keeps no other state.
 */
package com.bw.jwkj.fragment;

import android.view.View;

/**
 * 学码确认: the learn dialog's confirm asks the device to learn the item (the dialog closes
 * itself).
 */
class LearnCodeListener implements View.OnClickListener {
	final DefenceLinkControlFrag fragment;
	final int area;
	final int item;

	LearnCodeListener(DefenceLinkControlFrag fragment, int area, int item) {
		this.fragment = fragment;
		this.area = area;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		fragment.setAreaState(area, item);
	}
}

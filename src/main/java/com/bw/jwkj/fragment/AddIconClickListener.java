/*
 * Fixes one area and item at construction and forwards that pair to showLearnCodeDialog on every
 * click, whichever view was tapped.
 */
package com.bw.jwkj.fragment;

import android.view.View;

/**
 * The add icon of a free item opens the learn dialog for it.
 */
class AddIconClickListener implements View.OnClickListener {
	final DefenceLinkControlFrag fragment;
	final int area;
	final int item;

	AddIconClickListener(DefenceLinkControlFrag fragment, int area, int item) {
		this.fragment = fragment;
		this.area = area;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		fragment.showLearnCodeDialog(area, item);
	}
}

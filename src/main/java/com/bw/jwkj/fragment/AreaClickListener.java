/*
 * Fixes the area index at construction and passes it to toggleAreaContent on every tap, whatever
 * view was clicked.
 */
package com.bw.jwkj.fragment;

import android.view.View;

/**
 * A tap on an area row opens or closes its items.
 */
class AreaClickListener implements View.OnClickListener {
	final DefenceLinkControlFrag fragment;
	final int area;

	AreaClickListener(DefenceLinkControlFrag fragment, int area) {
		this.fragment = fragment;
		this.area = area;
	}

	@Override
	public void onClick(View v) {
		fragment.toggleAreaContent(area);
	}
}

/*
 * Touch listener for ContactFrag's device list. Whenever the static isAddMenuClosed flag shows the
 * add menu open, any touch on the list hides it.
 */
package com.bw.jwkj.fragment;

import android.view.MotionEvent;
import android.view.View;

class DeviceListTouchListener implements View.OnTouchListener {
	final ContactFrag frag;

	DeviceListTouchListener(ContactFrag frag) {
		this.frag = frag;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!ContactFrag.isAddMenuClosed) {
			frag.hideAddMenu();
		}
		// Returns false so the touch still reaches the view after the add menu closes.
		return false;
	}
}

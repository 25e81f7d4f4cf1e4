/*
 * Opens the email popup anchored to the touched view on each finger-down.
 */
package com.bw.jwkj.activity;

import android.view.MotionEvent;
import android.view.View;

class EmailTouchListener implements View.OnTouchListener {
	final ModifyBoundEmailActivity activity;
	EmailTouchListener(ModifyBoundEmailActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				activity.showEmailPopup(v, 0, 0, 0);
				break;
			default:
				break;
		}
		// Returning false leaves the event to the view's own handling.
		return false;
	}
}

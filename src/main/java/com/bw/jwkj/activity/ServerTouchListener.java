/*
 * Touch listener that calls ModifyBoundEmailActivity.showServerPopup with the touched view and
 * three zeros on each ACTION_DOWN.
 */
package com.bw.jwkj.activity;

import android.view.MotionEvent;
import android.view.View;

class ServerTouchListener implements View.OnTouchListener {
	final ModifyBoundEmailActivity activity;
	ServerTouchListener(ModifyBoundEmailActivity activity) {
		this.activity = activity;
	}
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				activity.showServerPopup(v, 0, 0, 0);
				break;
			default:
				break;
		}
		// False leaves the event unconsumed, so the view's own touch handling still runs.
		return false;
	}
}

/*
 * Swallows every touch on the overlay by returning true, so touches never reach views beneath it.
 */
package com.bw.jwkj.widget;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
	final InputDialogView dialog;

	ConsumeTouchListener(InputDialogView dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}

/*
 * Runs after the opening scale animation finishes and toggles the soft keyboard for the input
 * field. toggleSoftInput flips the current state, so it opens the keyboard only if it was closed.
 */
package com.bw.jwkj.widget;

import android.content.Context;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardAnimListener implements Animation.AnimationListener {
	final InputDialogView dialog;

	ShowKeyboardAnimListener(InputDialogView dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		InputMethodManager imm = (InputMethodManager) dialog.inputEdit
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}

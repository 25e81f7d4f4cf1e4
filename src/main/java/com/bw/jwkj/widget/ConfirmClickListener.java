/*
 * Handles the confirm button: calls confirmListener when one is set, otherwise hides the bound
 * overlay with the closing animation.
 */
package com.bw.jwkj.widget;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final View view;

	final InputDialogView dialog;

	ConfirmClickListener(InputDialogView dialog, View v) {
		this.dialog = dialog;
		view = v;
	}

	@Override
	public void onClick(View v) {
		if (dialog.confirmListener != null)
			dialog.confirmListener.onConfirm();
		else
			dialog.hide(view);
	}
}

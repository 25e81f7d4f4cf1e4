/*
 * Handles the cancel button: calls cancelListener when one is set, otherwise hides the overlay
 * view it was built with.
 */
package com.bw.jwkj.widget;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final InputDialogView dialog;
	final View view;

	CancelClickListener(InputDialogView dialog, View v) {
		this.dialog = dialog;
		view = v;
	}

	@Override
	public void onClick(View v) {
		if (dialog.cancelListener == null)
			dialog.hide(view);
		else
			dialog.cancelListener.onCancel();
	}
}

/*
 * Callback run by the confirm button in place of hiding the overlay.
 */
package com.bw.jwkj.widget;

public interface OnConfirmListener {
	void onConfirm();
}

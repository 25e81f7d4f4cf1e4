/*
 * Callback run by the cancel button in place of hiding the overlay.
 */
package com.bw.jwkj.widget;

public interface OnCancelListener {
	void onCancel();
}

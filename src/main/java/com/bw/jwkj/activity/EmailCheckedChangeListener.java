/*
 * Stores the SMTP check box state in the activity, refreshes its views, and disables the server
 * selector while SMTP is checked.
 */
package com.bw.jwkj.activity;

import android.widget.CompoundButton;

class EmailCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final ModifyBoundEmailActivity activity;
	EmailCheckedChangeListener(ModifyBoundEmailActivity activity) {
		this.activity = activity;
	}
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		activity.smtpChecked = checked;
		activity.updateViews();
		// Runs after updateViews, so this enabled state is the one left in place.
		activity.serverSelectView.setEnabled(!activity.smtpChecked);
	}
}

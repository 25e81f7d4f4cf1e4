/*
 * When a saved email is picked from the popup list, re-enables the SMTP, password and sender
 * fields, leaves editing mode and refreshes the views. It then puts the chosen address into the
 * email field and closes the popup.
 */
package com.bw.jwkj.activity;

import android.view.View;
import android.widget.AdapterView;

class EmailSpinnerItemClickListener implements AdapterView.OnItemClickListener {
	final ModifyBoundEmailActivity activity;
	EmailSpinnerItemClickListener(ModifyBoundEmailActivity activity) {
		this.activity = activity;
	}
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.smtpCheckBox.setEnabled(true);
		activity.passwordText.setEnabled(true);
		activity.senderText.setEnabled(true);
		activity.setEmailEditing(false);
		activity.updateViews();
		// The item is cast to String, matching what EmailAdapter.getItem returns.
		activity.emailText.setText((String) parent.getAdapter().getItem(position));
		if (activity.emailPopup.isShowing()) activity.emailPopup.dismiss();
	}
}

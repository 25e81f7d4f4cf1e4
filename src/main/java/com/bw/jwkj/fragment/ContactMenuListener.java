/*
 * Handles a two-item contact menu in ContactFrag. Item 0 checks the device password over P2P
 * behind a loading dialog; item 1 opens ModifyContactActivity with the contact. Item 0 writes
 * shared fields on the fragment (selectedDevice, passwordCheckDialog, passwordCheckCancelled and
 * checkRequestCount), which CheckCancelListener and ContactTimeoutTask read later.
 */
package com.bw.jwkj.fragment;

import android.content.Intent;

import com.bw.jwkj.activity.ModifyContactActivity;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.lib.action.ActionMenu;
import com.bw.lib.action.ItemActionListener;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

class ContactMenuListener implements ItemActionListener {
	final ContactFrag frag;
	final Contact contact;

	ContactMenuListener(ContactFrag frag, Contact contact) {
		this.frag = frag;
		this.contact = contact;
	}

	@Override
	public void onItemAction(ActionMenu menu, int position) {
		switch (position) {
		case 0:
			// The ID and the password must both be non-empty. Either failure shows a toast and
			// returns before any fragment field changes.
			if (contact.contactId == null || contact.contactId.equals("")) {
				ToastUtils.showToast(frag.context, R.string.username_error);
				return;
			}

			if (contact.contactPassword == null || contact.contactPassword.equals("")) {
				ToastUtils.showToast(frag.context, R.string.password_error);
				return;
			}

			frag.selectedDevice = contact;
			frag.passwordCheckDialog = new DialogHelper(frag.context);
			frag.passwordCheckDialog
					.setCancelListener(new CheckCancelListener(this));
			frag.passwordCheckDialog.showSimpleLoading();
			frag.passwordCheckDialog.setCanceledOnTouchOutside(false);
			// Cleared before the request goes out; CheckCancelListener sets it back to true if the
			// user cancels the dialog.
			frag.passwordCheckCancelled = false;
			P2PHandler.getInstance().checkPassword(contact.contactId,
					contact.contactPassword);
			// every request schedules its own timeout; only the latest one dismisses the dialog
			ContactFrag.uiHandler.postDelayed(frag.checkTimeoutTask, 20000L);
			// Example: after two quick taps the count is 2. The first timeout run makes
			// checkTimeoutCount 1, which does not match, so it does nothing; the second run makes
			// it 2, which matches, so only that run may dismiss.
			frag.checkRequestCount += 1;

			break;

		case 1:
			Intent intent = new Intent();
			intent.setClass(frag.context, ModifyContactActivity.class);
			intent.putExtra("contact", contact);
			frag.context.startActivity(intent);
		}
	}
}

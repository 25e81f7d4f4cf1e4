/*
 * Handles a three-item contact menu. Position 0 opens PlayBackListActivity for the contact, and
 * position 2 opens ModifyContactActivity. Position 1 runs the P2P password check behind a loading
 * dialog that a touch outside cannot close. That path shares the fragment's selectedDevice,
 * passwordCheckDialog and passwordCheckCancelled fields, and PlaybackCancelListener sets the
 * cancelled flag if the dialog is cancelled.
 */
package com.bw.jwkj.fragment;

import android.content.Intent;

import com.bw.jwkj.PlayBackListActivity;
import com.bw.jwkj.activity.ModifyContactActivity;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.lib.action.ActionMenu;
import com.bw.lib.action.ItemActionListener;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

class ContactPlaybackMenuListener implements ItemActionListener {
	final ContactFrag frag;
	final Contact contact;

	ContactPlaybackMenuListener(ContactFrag frag, Contact contact) {
		this.frag = frag;
		this.contact = contact;
	}

	@Override
	public void onItemAction(ActionMenu menu, int position) {
		switch (position) {
		case 0:

			Intent intent = new Intent();
			intent.setClass(frag.context,
					PlayBackListActivity.class);
			intent.putExtra("contact", contact);
			frag.context.startActivity(intent);
			break;

		case 1:
			// A null or empty ID or password stops here with a toast, before any fragment field
			// changes.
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
					.setCancelListener(new PlaybackCancelListener(this));
			frag.passwordCheckDialog.showSimpleLoading();
			frag.passwordCheckDialog.setCanceledOnTouchOutside(false);
			// This path posts no ContactTimeoutTask and leaves checkRequestCount unchanged.
			frag.passwordCheckCancelled = false;
			P2PHandler.getInstance().checkPassword(contact.contactId,
					contact.contactPassword);
			break;

		case 2:
			Intent modifyIntent = new Intent();
			modifyIntent.setClass(frag.context, ModifyContactActivity.class);
			modifyIntent.putExtra("contact", contact);
			frag.context.startActivity(modifyIntent);
			break;
		}
	}
}

/*
 * Handles a one-item contact menu whose only entry, position 0, starts ModifyContactActivity with
 * the Contact under the "contact" extra. Any other position does nothing.
 */
package com.bw.jwkj.fragment;

import android.content.Intent;

import com.bw.jwkj.activity.ModifyContactActivity;
import com.bw.jwkj.db.Contact;
import com.bw.lib.action.ActionMenu;
import com.bw.lib.action.ItemActionListener;

class ContactModifyMenuListener implements ItemActionListener {
	final ContactFrag frag;
	final Contact contact;

	ContactModifyMenuListener(ContactFrag frag, Contact contact) {
		this.frag = frag;
		this.contact = contact;
	}

	@Override
	public void onItemAction(ActionMenu menu, int position) {
		switch (position) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(frag.context, ModifyContactActivity.class);
			intent.putExtra("contact", contact);
			frag.context.startActivity(intent);
			break;
		}
	}
}

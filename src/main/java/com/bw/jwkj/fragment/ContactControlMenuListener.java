/*
 * Acts on one entry of a contact's menu. The playback and modify entries only start an activity
 * carrying the contact as the "contact" extra. The control entry validates the stored id and
 * password, records the contact and a loading dialog on ContactFrag, and sends checkPassword.
 * Nothing else happens here; the outcome is handled where the ACK arrives.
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

/**
 * Popup-menu listener for one contact. Index 0 opens playback, index 1 checks the password and
 * then opens control, and index 2 opens the modify screen. Other indexes are ignored.
 */
class ContactControlMenuListener
    implements ItemActionListener
{
    /**
     * The fragment receives the check state; the contact is fixed for this listener's life.
     */
    final ContactFrag contactFrag;
    final Contact contact;

    ContactControlMenuListener(ContactFrag contactFrag, Contact contact)
    {
    	this.contactFrag=contactFrag;
        this.contact = contact;
    }

    @Override
    public void onItemAction(ActionMenu menu, int position)
    {
        // Positions are matched by value, so the order of the cases has no effect.
        switch(position)
        {
        // The checks run in order: a bad id reports only the username error, even when the
        // password is also empty.
        case 1:
            // An empty or null username or password stops the check before any dialog or network
            // call is made.
            if(contact.contactId == null || contact.contactId.equals(""))
                ToastUtils.show(contactFrag.activity, R.string.username_error);
            else
            if(contact.contactPassword == null || contact.contactPassword.equals(""))
            {
                ToastUtils.show(contactFrag.activity, R.string.password_error);
            } else
            {
            	// The order matters. selectedDevice and passwordCheckDialog must be set before
            	// checkPassword, because the ACK handler in ContactReceiver reads both when the
            	// result arrives.
            	contactFrag.selectedDevice = contact;
            	contactFrag.passwordCheckDialog = new DialogHelper(contactFrag.activity);
            	// Cancelling the loading dialog re-sets the receiver flag, so a late result is
            	// then ignored.
            	contactFrag.passwordCheckDialog.setCancelListener(new DialogCancelListener(this));
            	contactFrag.passwordCheckDialog.showSimpleLoading();
            	// Outside touches do not dismiss the dialog. Only a cancel, which fires
            	// DialogCancelListener, or a result closes it.
            	contactFrag.passwordCheckDialog.setCanceledOnTouchOutside(false);
            	// Clearing this flag enables ContactReceiver's ACK_RET_CHECK_PASSWORD handling for
            	// this check.
            	contactFrag.passwordCheckCancelled = false;
                // A password of only spaces passes the checks above and is sent as is.
                P2PHandler.getInstance().checkPassword(contact.contactId, contact.contactPassword);
            }
            break;
        case 0:
            // Both activity cases start from contactFrag.activity and pass the same Contact object
            // as a serializable extra.
            Intent intent = new Intent();
            intent.setClass(contactFrag.activity, PlayBackListActivity.class);
            intent.putExtra("contact", contact);
            contactFrag.activity.startActivity(intent);
            break;
        case 2:
            Intent modifyIntent = new Intent();
            modifyIntent.setClass(contactFrag.activity, ModifyContactActivity.class);
            modifyIntent.putExtra("contact", contact);
            contactFrag.activity.startActivity(modifyIntent);
            break;
        }
    }
}

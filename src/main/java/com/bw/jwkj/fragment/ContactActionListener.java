/*
 * Handles a choice from a contact's action menu. Action 0 opens a call screen, 1 opens the
 * playback list and 3 opens the edit screen; each passes the contact's id, name or the contact
 * itself as extras. Action 2 starts a password check against the device. It writes its progress
 * into shared ContactFrag fields: selected device, loading dialog, cancel flag and request count.
 * It also schedules the fragment's timeout task, so the fragment's reply and timeout handling see
 * the same state this listener set up.
 */
package com.bw.jwkj.fragment;

import android.content.Intent;

import com.bw.jwkj.CallActivity;
import com.bw.jwkj.PlayBackListActivity;
import com.bw.jwkj.activity.ModifyContactActivity;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.lib.action.ActionMenu;
import com.bw.lib.action.ItemActionListener;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

class ContactActionListener implements ItemActionListener {
    final ContactFrag frag;
    final Contact contact;

    ContactActionListener(ContactFrag frag, Contact contact) {
        this.frag = frag;
        this.contact = contact;
    }

    @Override
    public void onItemAction(ActionMenu menu, int position) {
        // position is the index of the chosen menu action; other values do nothing.
        switch (position) {
            case 0:// 呼叫
                // A null or empty id stops the call here with a toast, before any intent is built.
                if (contact.contactId == null || contact.contactId.equals("")) {
                    ToastUtils.show(frag.context, R.string.username_error);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(frag.context, CallActivity.class);
                intent.putExtra("callId", contact.contactId);
                intent.putExtra("contactName", contact.contactName);
                intent.putExtra("isOutCall", true);
                intent.putExtra("type", 0);
                frag.startActivity(intent);
                break;
            case 1:// 回放
                Intent playbackIntent = new Intent();
                playbackIntent.setClass(frag.context, PlayBackListActivity.class);
                playbackIntent.putExtra("contact", contact);
                frag.context.startActivity(playbackIntent);
                break;
            case 2:

                // The password check needs both id and password; if either is missing, a toast is
                // shown and no fragment state is touched.
                if (contact.contactId == null || contact.contactId.equals("")) {
                    ToastUtils.show(frag.context, R.string.username_error);
                    return;
                }
                if (contact.contactPassword == null || contact.contactPassword.equals("")) {
                    ToastUtils.show(frag.context, R.string.password_error);
                    return;
                }

                // The device and dialog are stored on the fragment before the request is sent, so
                // they are already set when a reply or the timeout arrives.
                frag.selectedDevice = contact;

                frag.passwordCheckDialog = new DialogHelper(frag.context);
                frag.passwordCheckDialog.setCancelListener(new ModeCancelListener(this));
                frag.passwordCheckDialog.showSimpleLoading();
                // The loading dialog cannot be dismissed by tapping outside it.
                frag.passwordCheckDialog.setCanceledOnTouchOutside(false);
                // The flag is reset to false for each new check before the request goes out.
                frag.passwordCheckCancelled = false;
                P2PHandler.getInstance().checkPassword(contact.contactId, contact.contactPassword);
                // checkTimeoutTask runs after 20000 ms, that is 20 seconds, whether or not a reply
                // has arrived.
                ContactFrag.uiHandler.postDelayed(frag.checkTimeoutTask, 20000);
                // The count rises by one for each password check sent.
                frag.checkRequestCount++;
                break;
            case 3:// 编辑
                Intent modifyIntent = new Intent();
                modifyIntent.setClass(frag.context, ModifyContactActivity.class);
                modifyIntent.putExtra("contact", contact);
                frag.context.startActivity(modifyIntent);
                break;
        }
    }
}

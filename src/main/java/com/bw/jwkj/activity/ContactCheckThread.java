/*
 * Polls the P2P connect state every 500 ms and never gives up. When it reads 0, it posts the
 * contact's id, password and type to the doorbell alert's handler.
 */
package com.bw.jwkj.activity;

import android.os.Message;

import com.bw.jwkj.P2PConnectManager;
import com.bw.jwkj.db.Contact;

/**
 * Waits until the P2P connect state is 0, then asks the alert's handler to call the saved
 * contact with its stored password.
 */
class ContactCheckThread extends Thread {
    final DoorBellActivity activity;
    final Contact contact;

    ContactCheckThread(DoorBellActivity activity, Contact contact) {
        this.activity = activity;
        this.contact = contact;
    }

    @Override
    public void run() {
        for (; ; ) {
            if (P2PConnectManager.getConnectState() == 0) {
                Message msg = new Message();
                // Order is id, password, then type as text, which is the order the receiving
                // handler reads.
                msg.obj = new String[]{contact.contactId, contact.contactPassword, String.valueOf(contact.contactType)};
                activity.handler.sendMessage(msg);
                break;
            }
            try {
                sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

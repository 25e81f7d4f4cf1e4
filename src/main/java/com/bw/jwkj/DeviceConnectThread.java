/*
 * Waits until the shared connect state is 0, then posts the contact's id, password and type to the
 * activity's alarmHandler in the layout CallStartHandler parses.
 */
package com.bw.jwkj;

import android.os.Message;

import com.bw.jwkj.db.Contact;
import com.bw.jwkj.utils.CommonUtils;

class DeviceConnectThread extends Thread {
    final MonitorActivity activity;
    final Contact contact;

    DeviceConnectThread(MonitorActivity activity, Contact contact) {
        super();
        this.activity = activity;
        this.contact = contact;
    }

    @Override
    public void run() {
        for (; ; ) {
            // For connectType 3, each pass waits 1 s and forces the state to 0, so the check below
            // succeeds on the first pass. Other types poll every 500 ms until the state is 0.
            if (activity.connectType == 3) {
                try {
                    sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                P2PConnectManager.setConnectState(0);
            }
            if (P2PConnectManager.getConnectState() == 0) {
                Message msg = new Message();
                msg.obj = new String[]{contact.contactId, contact.contactPassword, String.valueOf(contact.contactType)};
                activity.alarmHandler.sendMessage(msg);
                break;
            }
            CommonUtils.sleep(500);
        }
    }
}

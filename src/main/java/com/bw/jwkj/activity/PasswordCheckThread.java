/*
 * Runs off the UI thread and checks P2PConnectManager every half second. Once the state is 0 it
 * posts one [contactId, password, "7"] message to DoorBellActivity.handler and ends.
 */
package com.bw.jwkj.activity;

import android.os.Message;

import com.bw.jwkj.P2PConnectManager;

/**
 * Waits until the P2P connect state is 0, then asks the alert's handler to call the alerting
 * device with the typed password, as contact type 7.
 */
class PasswordCheckThread extends Thread {
    final DoorBellActivity activity;
    final String password;

    PasswordCheckThread(DoorBellActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void run() {
        for (; ; ) {
            if (P2PConnectManager.getConnectState() == 0) {
                Message msg = new Message();
                // The id is read from the activity when the message is built, and the password is
                // fixed at construction.
                msg.obj = new String[]{activity.contactId, password, String.valueOf(7)};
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

/*
 * Polls P2PConnectManager every 500 ms in the background until the connect state is 0. It then
 * posts the device id, password and the type value 7 to the owning activity's alarmHandler and
 * stops.
 */
package com.bw.jwkj;

import android.os.Message;

import com.bw.jwkj.utils.CommonUtils;

class CallConnectThread extends Thread {

    final PasswordInputListener owner;

    final String callId;

    final String password;

    CallConnectThread(PasswordInputListener listener, String id, String password) {
        super();
        this.owner = listener;
        this.callId = id;
        this.password = password;
    }

    @Override
    public void run() {
        // The loop has no other exit: while the state is not 0 the thread keeps polling.
        for (; ; ) {
            if (P2PConnectManager.getConnectState() == 0) {
                Message msg = new Message();
                // Element order id, password, type is the layout CallStartHandler parses, where
                // index 2 becomes the contactType extra.
                msg.obj = new String[]{callId, password, String.valueOf(7)};
                owner.activity.alarmHandler.sendMessage(msg);
                break;
            }
            CommonUtils.sleep(500);
        }
    }
}

/*
 * On confirmation, sends the device in callId a fixed custom command and then the setGPIO1_0 call,
 * both with the activity's password.
 */
package com.bw.jwkj;

import com.bw.jwkj.widget.ConfirmCallback;
import com.p2p.core.P2PHandler;

class UnlockDoorAction implements ConfirmCallback {
    final MonitorActivity activity;

    UnlockDoorAction(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        P2PHandler.getInstance().sendCustomCmd(activity.callId, activity.password, "IPC1anerfa:unlock");
        P2PHandler.getInstance().setGPIO1_0(activity.callId, activity.password);
    }
}

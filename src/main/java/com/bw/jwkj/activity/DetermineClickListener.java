/*
 * Handles OK on the doorbell password entry: it checks the entry, then either sends the unlock
 * commands or takes the call path. Every step reads DoorBellNewActivity's fields.
 */
package com.bw.jwkj.activity;

import android.view.View;

import com.bw.jwkj.P2PConnectManager;
import com.p2p.core.P2PHandler;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;

/**
 * OK button of the doorbell password dialog: checks the typed password like the GO button, then
 * opens the lock with it (unlock mode) or calls the device with it once the connection is free.
 */
class DetermineClickListener implements View.OnClickListener {
    final DoorBellNewActivity activity;

    DetermineClickListener(DoorBellNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String pwd = activity.passwordEdit.getText().toString();
        // Only an empty or all-space entry is rejected here. The length test counts spaces too, so
        // up to 9 characters pass and "1234567890" (10) fails.
        if (pwd.trim().equals("")) {
            ToastUtils.show(activity.context, R.string.input_monitor_pwd);
        } else if (pwd.length() > 9) {
            ToastUtils.show(activity.context, R.string.password_length_error);
        } else if (activity.unlockMode) {
            // The custom command is sent before the GPIO call, and both use the typed password.
            P2PHandler.getInstance().sendCustomCmd(activity.contactId, pwd, "IPC1anerfa:unlock");
            P2PHandler.getInstance().setGPIO1_0(activity.contactId, pwd); // open electric lock
            activity.finish();
        } else {
            P2PConnectManager.rejectCall("");
            new NewPasswordCheckThread(activity, pwd).start();
            activity.dismissPasswordDialog();
        }
    }
}

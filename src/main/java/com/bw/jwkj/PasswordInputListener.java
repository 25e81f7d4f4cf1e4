/*
 * Checks the password typed for a device. If it passes, ends the current call and starts a
 * CallConnectThread that reconnects with that id and password once the connect state allows.
 */
package com.bw.jwkj;

import com.ipc.jsj.R;
import com.p2p.core.utils.LogUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.OnInputListener;

class PasswordInputListener implements OnInputListener {

    final MonitorActivity activity;

    PasswordInputListener(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInput(String edit, String id) {
        LogUtils.write("MonitorActivity==" + edit.length());
        // Blankness is judged after trimming, but the 30-character limit and the password passed
        // on use the untrimmed text. 31 characters are rejected, and " abc " goes through with its
        // spaces.
        if (edit.trim().equals("")) {
            ToastUtils.showToast(activity.context, R.string.input_monitor_pwd);
        } else if (edit.length() > 30) {
            ToastUtils.showToast(activity.context, R.string.device_password_too_long);
        } else {
            activity.hideDialogs(null);
            activity.hangUpCall();
            new CallConnectThread(this, id, edit).start();
        }
    }
}

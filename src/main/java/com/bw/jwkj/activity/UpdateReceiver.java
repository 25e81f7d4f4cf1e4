/*
 * Receives the replies that drive DeviceUpdateActivity's update flow. A check request is answered
 * by ACK_RET_CHECK_DEVICE_UPDATE and RET_CHECK_DEVICE_UPDATE. The update button sends
 * doDeviceUpdate, which is answered by ACK_RET_DO_DEVICE_UPDATE and then by RET_DO_DEVICE_UPDATE
 * progress replies. Every reply edits the activity's progressBar, contentText and button views
 * directly. The contact's id and password are reused for every retry and for the update itself.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * Device firmware update replies for DeviceUpdateActivity. A check answering 1 offers the update
 * (button 2 starts it), any other check answer shows the device's version as current. ACK 9999 is
 * a wrong password, 9998 a network error that repeats the request.
 */
class UpdateReceiver extends BroadcastReceiver {

    final DeviceUpdateActivity activity;

    UpdateReceiver(DeviceUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The result is -1 when the extra is absent, and -1 matches none of 1, 9998 or 9999.
        int result = intent.getIntExtra("result", -1);
        if (action.equals("com.bw.ACK_RET_CHECK_DEVICE_UPDATE")) {
            if (result == 9999) {
                ToastUtils.show(context, R.string.password_error);
                activity.finish();
            } else if (result == 9998) {
                // Retries the check with the same credentials, and each further 9998 ACK repeats
                // this.
                P2PHandler.getInstance().checkDeviceUpdate(activity.contact.contactId, activity.contact.contactPassword);
            }
        } else if (action.equals("com.bw.RET_CHECK_DEVICE_UPDATE")) {
            String cur = intent.getStringExtra("cur_version");
            String upg = intent.getStringExtra("upg_version");
            // The spinner is hidden for every check result, whichever branch follows.
            activity.progressBar.setVisibility(View.GONE);
            if (result == 1) {
                activity.contentText.setText(context.getString(R.string.cur_version) + cur + "\n"
                        + context.getString(R.string.upg_version) + upg);
                activity.button2Layout.setVisibility(View.VISIBLE);
                activity.button2Text.setText(R.string.update);
                // A new listener replaces any earlier one each time an offer arrives.
                activity.button2Text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hiding the button first means it cannot be tapped again while progress
                        // is shown.
                        activity.button2Layout.setVisibility(View.GONE);
                        activity.progressBar.setVisibility(View.VISIBLE);
                        P2PHandler.getInstance().doDeviceUpdate(activity.contact.contactId, activity.contact.contactPassword);
                    }
                });
            } else if (cur != null) {
                // When result is not 1 and cur_version is missing, the text is left as it was.
                activity.contentText.setText(context.getString(R.string.cur_version) + cur + "\n"
                        + context.getString(R.string.device_is_new_version));
            }
        } else if (action.equals("com.bw.ACK_RET_DO_DEVICE_UPDATE")) {
            if (result == 9999) {
                ToastUtils.show(context, R.string.password_error);
                activity.finish();
            } else if (result == 9998) {
                P2PHandler.getInstance().doDeviceUpdate(activity.contact.contactId, activity.contact.contactPassword);
            }
        } else if (action.equals("com.bw.RET_DO_DEVICE_UPDATE")) {
            // The progress percentage, which is 0 when absent.
            int value = intent.getIntExtra("value", 0);
            if (result == 1) {
                // For example, value 42 shows the updating text followed by 42%.
                activity.contentText.setText(context.getString(R.string.device_updating) + value + "%");
                // At 100 or more, the percentage is replaced by the success text and button 1
                // reads ensure. Below 100 the spinner shown on the click stays visible.
                if (value >= 100) {
                    activity.progressBar.setVisibility(View.GONE);
                    activity.contentText.setText(R.string.device_update_success);
                    activity.button1Text.setText(R.string.ensure);
                }
            } else {
                // Any result other than 1 counts as failure, whatever value holds.
                activity.progressBar.setVisibility(View.GONE);
                activity.contentText.setText(R.string.device_update_failed);
            }
        } else if (action.equals("com.bw.RET_DEVICE_NOT_SUPPORT")) {
            ToastUtils.show(context, R.string.not_support);
            activity.finish();
        }
    }
}

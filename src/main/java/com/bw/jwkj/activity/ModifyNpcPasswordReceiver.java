/*
 * Receives the device-password broadcasts for the owning activity and turns them into UI updates.
 * A final result of 0 stores the new password in the contact, persists it through FriendManager
 * and broadcasts the updated contact within this app's package. It then saves the result and
 * closes the screen, while other final results only show an error. Acknowledgement broadcasts are
 * checked for codes 9999 and 9998, and a not-supported broadcast closes the screen. The activity's
 * newPassword and isReset must be set before the request is sent, because this receiver reads them
 * when the result arrives.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;

class ModifyNpcPasswordReceiver extends BroadcastReceiver {

    final ModifyNpcPasswordActivity activity;

    ModifyNpcPasswordReceiver(ModifyNpcPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.bw.RET_SET_DEVICE_PASSWORD")) {
            // A missing extra reads as -1, which falls into the failure branch.
            int result = intent.getIntExtra("result", -1);
            // 取消dialog显示
            if (activity.progressDialog != null) {
                // The dialog is closed for every final result, whether it succeeded or not.
                activity.progressDialog.dismissDialog();
                activity.progressDialog = null;
            }
            if (result == 0) {
                activity.contact.contactPassword = activity.newPassword;
                FriendManager.getInstance().updateFriend(activity.contact);
                Intent i = new Intent();
                i.setAction("com.bw.refresh.contants");
                i.setPackage(activity.context.getPackageName());
                i.putExtra("contact", activity.contact);
                activity.context.sendBroadcast(i);
                // isReset chooses the toast wording and is cleared after use.
                if (activity.isReset) {
                    ToastUtils.showToast(activity.context, R.string.reset_success);
                } else {
                    ToastUtils.showToast(activity.context, R.string.modify_success);
                }
                activity.saveResult();
                activity.isReset = false;
                activity.finish();
            } else {
                ToastUtils.showToast(activity.context, R.string.operator_error);
            }
        } else if (intent.getAction().equals("com.bw.ACK_RET_SET_DEVICE_PASSWORD")) {
            int result = intent.getIntExtra("result", -1);
            // Only 9999 closes the dialog and shows the old-password toast; for 9998 the dialog
            // stays up and only a toast is shown.
            if (result == 9999) {
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismissDialog();
                    activity.progressDialog = null;
                }
                ToastUtils.showToast(activity.context, R.string.old_pwd_error);
            } else if (result == 9998) {
                ToastUtils.showToast(activity.context, R.string.net_error_operator_fault);
            }
        } else if (intent.getAction().equals("com.bw.RET_DEVICE_NOT_SUPPORT")) {
            // The screen is finished first, and the not-supported toast is then shown with the
            // activity's context.
            activity.finish();
            ToastUtils.showToast(activity.context, R.string.not_support);
        }
    }

}

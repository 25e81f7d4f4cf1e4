/*
 * Handles the visitor-password broadcasts for the owning activity. A final result of 0 closes the
 * progress dialog, returns RESULT_OK with a "visitorpwd" extra and finishes the screen. Any other
 * final result closes the dialog and shows an error toast. Acknowledgement broadcasts are checked
 * for 9999, which closes the dialog, and 9998, which only shows a toast.
 */
package com.bw.jwkj.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;

class ModifyNpcVisitorPasswordReceiver extends BroadcastReceiver {

    final ModifyNpcVisitorPasswordActivity activity;

    ModifyNpcVisitorPasswordReceiver(ModifyNpcVisitorPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.bw.RET_SET_VISITOR_DEVICE_PASSWORD")) {
            int result = intent.getIntExtra("result", -1);
            // 取消dialog显示
            if (activity.progressDialog != null) {
                activity.progressDialog.dismissDialog();
                activity.progressDialog = null;
            }
            if (result == 0) {
                ToastUtils.showToast(activity.context, R.string.modify_success);
                // The result data goes back to the caller through setResult on the activity
                // context, which is cast to Activity for that call.
                Intent data = new Intent();
                // When the password was not changed, "0" is returned instead of the stored visitor
                // password; "0" is the same value the confirm callback submits.
                if (activity.isPasswordChanged) {
                    data.putExtra("visitorpwd", activity.visitorPassword);
                } else {
                    data.putExtra("visitorpwd", "0");
                }
                ((Activity) activity.context).setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                ToastUtils.showToast(activity.context, R.string.operator_error);

            }
        } else if (intent.getAction().equals("com.bw.ACK_RET_SET_VISITOR_DEVICE_PASSWORD")) {
            // Unlike the final result, the acknowledgement code is read from the "state" extra; if
            // it is absent, it reads as -1 and nothing happens.
            int result = intent.getIntExtra("state", -1);
            if (result == 9999) {
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismissDialog();
                    activity.progressDialog = null;
                }
                ToastUtils.showToast(activity.context, R.string.old_pwd_error);
            } else if (result == 9998) {
                ToastUtils.showToast(activity.context, R.string.net_error_operator_fault);
            }
        }
    }

}

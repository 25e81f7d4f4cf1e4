/*
 * Confirm callback that resets a device password. It shows a type-2 verification progress dialog,
 * creating it only if none exists yet, and marks the activity as resetting. It then sets the new
 * password to the fixed value "888888" and asks P2PHandler to change the contact's device password
 * from its current one.
 */
package com.bw.jwkj.activity;

import com.bw.jwkj.widget.ConfirmCallback;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

class ModifyNpcPasswordConfirmListener implements ConfirmCallback {

    final ModifyNpcPasswordActivity activity;

    ModifyNpcPasswordConfirmListener(ModifyNpcPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // 显示进度框
        if (activity.progressDialog == null) {
            activity.progressDialog = new DialogHelper(activity, activity.getResources().getString(R.string.verification), "", "", "");
            activity.progressDialog.setDialogType(2);
        }
        activity.progressDialog.showDialogByType();
        // isReset is set before the request so that the result handler can show the reset message
        // instead of the modify message.
        activity.isReset = true;
        activity.newPassword = "888888";
        P2PHandler.getInstance().setDevicePassword(activity.contact.contactId, activity.contact.contactPassword, activity.newPassword);
    }

}

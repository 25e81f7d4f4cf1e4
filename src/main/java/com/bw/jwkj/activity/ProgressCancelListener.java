/*
 * Android cancel callback bound to one ModifyAccountPhoneActivity; its single effect is setting
 * that activity's package-visible codeSent field to true.
 */
package com.bw.jwkj.activity;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog marks the code request as done, so its late answer is ignored.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final ModifyAccountPhoneActivity activity;

    ProgressCancelListener(ModifyAccountPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.codeSent = true;
    }
}

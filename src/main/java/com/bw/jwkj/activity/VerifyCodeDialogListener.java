/*
 * The OnCancelListener for VerifyPhoneActivity's waiting dialog. VerifyCodeAsyncTask checks the
 * flag it sets before showing its toast and before moving to RegisterActivity2, and nothing here
 * sets the flag back to false.
 */
package com.bw.jwkj.activity;

import android.content.DialogInterface;

class VerifyCodeDialogListener implements DialogInterface.OnCancelListener {

    final VerifyPhoneActivity activity;

    VerifyCodeDialogListener(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Marks the dialog as cancelled so the pending task skips its alerts and navigation.
        activity.sending = true;
    }

}

/*
 * Dialog cancel listener that sets dialogDismissed on RegisterActivity2; RegisterActivity2Task
 * checks this flag before it shows any result.
 */
package com.bw.jwkj.activity;

import android.content.DialogInterface;

class RegisterActivity2CancelListener implements DialogInterface.OnCancelListener {

    final RegisterActivity2 activity;

    RegisterActivity2CancelListener(RegisterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.dialogDismissed = true;
    }

}

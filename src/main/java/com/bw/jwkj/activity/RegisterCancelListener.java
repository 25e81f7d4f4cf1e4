/*
 * Dialog cancel listener that sets dialogDismissed on RegisterActivity; RegisterPhoneCodeTask
 * checks this flag before acting on its result.
 */
package com.bw.jwkj.activity;

import android.content.DialogInterface;

class RegisterCancelListener implements DialogInterface.OnCancelListener {

    final RegisterActivity activity;

    RegisterCancelListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.dialogDismissed = true;
    }

}

/*
 * Hooks the login loading dialog's cancel to LoginActivity. login() attaches it before showing the
 * dialog, and LoginTask reads the flag it sets once the server answers.
 */
package com.bw.jwkj.activity;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnCancelListener {

    final LoginActivity activity;

    LoginCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Marks the dialog as cancelled so the pending task neither logs in nor shows alerts.
        activity.dialogDismissed = true;
    }

}

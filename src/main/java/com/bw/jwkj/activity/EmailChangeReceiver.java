/*
 * Refreshes ModifyAccountEmailActivity from the account AccountManager has stored. Any broadcast
 * this receiver gets triggers it, whatever its action.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.model.AccountInfo;

/**
 * Reloads the stored email into the screen when told it changed.
 */
class EmailChangeReceiver extends BroadcastReceiver {

    final ModifyAccountEmailActivity activity;

    EmailChangeReceiver(ModifyAccountEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo(context);
        if (accountInfo != null) {
            // email is set before the field text, so EmailTextWatcher compares the new text with
            // the new value and marks it saved.
            activity.email = accountInfo.email;
            activity.emailInput.setText(accountInfo.email);
        }
    }
}

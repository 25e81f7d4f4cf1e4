/*
 * Handles the connection-failed dialog's QR code button: if the helper holds a dialog, it
 * dismisses it and runs the action listener when one is set. It then starts QRcodeActivity from
 * the helper's context, whether or not a dialog was held.
 */
package com.bw.jwkj.widget;

import android.content.Intent;
import android.view.View;

import com.bw.jwkj.activity.QRcodeActivity;

class RetryQrCodeClick implements View.OnClickListener {
    final DialogHelper helper;

    RetryQrCodeClick(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        if(helper.dialog!=null){
            helper.dialog.dismiss();
            if (helper.actionListener != null) {
                helper.actionListener.onAction();
            }
        }
        helper.context.startActivity(new Intent(helper.context, QRcodeActivity.class));
    }
}

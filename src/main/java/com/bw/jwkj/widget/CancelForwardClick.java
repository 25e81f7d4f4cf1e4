/*
 * Handles the bind dialog's second button: with no cancel listener it cancels the dialog;
 * otherwise it passes the tapped view to that listener and leaves closing the dialog to it.
 */
package com.bw.jwkj.widget;

import android.view.View;

class CancelForwardClick implements View.OnClickListener {
    final BindDeviceDialog dialog;

    CancelForwardClick(BindDeviceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(dialog.cancelListener==null){
            dialog.cancel();
        }else {
            dialog.cancelListener.onClick(v);
        }
    }
}

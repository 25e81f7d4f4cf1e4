/*
 * Handles the bind dialog's first button: it dismisses the dialog, then passes the tapped view to
 * the caller's confirm listener.
 */
package com.bw.jwkj.widget;

import android.view.View;

class ConfirmForwardClick implements View.OnClickListener {
    final BindDeviceDialog dialog;

    ConfirmForwardClick(BindDeviceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.confirmListener.onClick(v);
    }
}

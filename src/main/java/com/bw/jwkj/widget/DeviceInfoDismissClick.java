/*
 * Click listener that dismisses the dialog in the helper's dialog field, and does nothing while
 * that field is null.
 */
package com.bw.jwkj.widget;

import android.view.View;

class DeviceInfoDismissClick implements View.OnClickListener {
    final DialogHelper helper;

    DeviceInfoDismissClick(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        // Closes whichever dialog the helper holds when clicked.
        if(helper.dialog!=null){
            helper.dialog.dismiss();
        }
    }
}

/*
 * Flips the bind dialog between two sizes: when expanded it resizes to 0.9 by 0.9 and hides help,
 * and otherwise to 0.8 by 0.3 and shows help. Construction leaves expanded false, so the first
 * toggle picks the smaller size.
 */
package com.bw.jwkj.widget;

import android.view.View;

class HelpToggleClick implements View.OnClickListener {
    final BindDeviceDialog dialog;

    HelpToggleClick(BindDeviceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(dialog.expanded){
            dialog.resizeWindow(0.9f,0.9f);
            dialog.expanded = false;
            dialog.helpView.setVisibility(View.GONE);
        }else {
            dialog.resizeWindow(0.8f,0.3f);
            dialog.expanded = true;
            dialog.helpView.setVisibility(View.VISIBLE);
        }
    }
}

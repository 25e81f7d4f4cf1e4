/*
 * Dismisses the DefenceAreaDialog before forwarding the clicked view to the dialog's shared
 * clickListener.
 */
package com.bw.jwkj.widget;

import android.view.View;

class DismissAndForwardClickD implements View.OnClickListener {
    final DefenceAreaDialog dialog;

    DismissAndForwardClickD(DefenceAreaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.clickListener.onClick(v);

    }
}

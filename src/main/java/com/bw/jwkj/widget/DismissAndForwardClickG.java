/*
 * Dismisses the owning DefenceAreaDialog and then passes the tapped view to the dialog's
 * clickListener.
 */
package com.bw.jwkj.widget;

import android.view.View;

class DismissAndForwardClickG implements View.OnClickListener {
    final DefenceAreaDialog dialog;

    DismissAndForwardClickG(DefenceAreaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.clickListener.onClick(v);

    }
}

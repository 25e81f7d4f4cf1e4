/*
 * Handles a tap on any preset image: it closes the preset dialog, then passes the tapped view to
 * the caller's listener.
 */
package com.bw.jwkj.widget;

import android.view.View;

class PresetDismissClick implements View.OnClickListener {
    final PresetDialog dialog;

    PresetDismissClick(PresetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.closeDialog();
        dialog.clickListener.onClick(v);

    }
}

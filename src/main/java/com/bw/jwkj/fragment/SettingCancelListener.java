/*
 * When the dialog this listener is attached to is cancelled, sets the settings fragment's updating
 * flag to true and does nothing else.
 */
package com.bw.jwkj.fragment;

import android.content.DialogInterface;

class SettingCancelListener implements DialogInterface.OnCancelListener {
    final SettingFrag fragment;

    SettingCancelListener(SettingFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.fragment.updating = true;
    }
}

package com.bw.jwkj.fragment;

import android.content.DialogInterface;

class SettingCancelListener implements DialogInterface.OnCancelListener {
    final SettingFrag fragment;

    SettingCancelListener(SettingFrag paramSettingFrag) {
        this.fragment = paramSettingFrag;
    }

    @Override
    public void onCancel(DialogInterface paramDialogInterface) {
        // Runs only on cancel, such as back or an outside touch; a plain dismiss does not call it.
        this.fragment.updating = true;
    }
}

/*
 * When the update check completes, dismisses the settings fragment's update dialog if one exists.
 * The fragment's reference to the dialog is left set.
 */
package com.bw.jwkj.fragment;

import com.baidu.autoupdatesdk.UICheckUpdateCallback;

class SettingUpdateCheckListener implements UICheckUpdateCallback {
    final SettingFrag fragment;

    SettingUpdateCheckListener(SettingFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckComplete() {
        if (this.fragment.updateDialog != null) {
            this.fragment.updateDialog.dismissDialog();
        }
    }
}

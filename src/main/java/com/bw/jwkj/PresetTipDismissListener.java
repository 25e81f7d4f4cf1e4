/*
 * Records in preferences that the preset tip has been shown, by storing "showed" under
 * "showPresetTip" when the callback fires.
 */
package com.bw.jwkj;

import com.bw.jwkj.utils.PreferenceUtils;
import com.bw.jwkj.widget.ActionCallback;

class PresetTipDismissListener implements ActionCallback {

    final MonitorActivity activity;

    PresetTipDismissListener(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        PreferenceUtils.getInstance().putString("showPresetTip", "showed");
    }
}

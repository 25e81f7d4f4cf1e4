/*
 * Once the bind tip's action fires, stores the string "showed" under the key "showBindTip" through
 * PreferenceUtils.
 */
package com.bw.jwkj;

import com.bw.jwkj.utils.PreferenceUtils;
import com.bw.jwkj.widget.ActionCallback;

class BindTipListener implements ActionCallback {
    final MonitorActivity activity;

    BindTipListener(MonitorActivity activity) {
        this.activity = activity;
    }

    /**
     * record the tip had showed.
     * */
    @Override
    public void onAction() {
        PreferenceUtils.getInstance().putString("showBindTip", "showed");
    }
}

/*
 * Action callback that marks the bind-preset tip as shown by writing "showed" under the
 * showBindPresetTip preference key.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.utils.PreferenceUtils;
import com.bw.jwkj.widget.ActionCallback;

/**
 * 布防提示回调
 */
class DefenceTipCallback implements ActionCallback {
    final DefenceLinkControlFrag fragment;

    DefenceTipCallback(DefenceLinkControlFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onAction() {
        PreferenceUtils.getInstance().putString("showBindPresetTip", "showed");
    }
}

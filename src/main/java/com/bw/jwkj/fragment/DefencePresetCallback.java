/*
 * Confirm callback that, once the user accepts, opens the fragment's preset list for the index
 * captured when the callback was created.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.widget.ConfirmCallback;

/**
 * 预设位置回调
 */
class DefencePresetCallback implements ConfirmCallback {
    final DefenceLinkControlFrag fragment;
    final int index;

    DefencePresetCallback(DefenceLinkControlFrag fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onConfirm() {
        fragment.showPresetList(index);
    }
}

/*
 * Action callback that checks the second radio button of NetControlFrag when the action fires.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.widget.ActionCallback;

/**
 * 第二个单选按钮的回调
 */
class NetSecondCheckCallback implements ActionCallback {
    final NetControlFrag fragment;

    NetSecondCheckCallback(NetControlFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.secondRadio.setChecked(true);
    }
}

/*
 * Action callback that checks the first radio button of NetControlFrag when the action fires.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.widget.ActionCallback;

/**
 * 第一个单选按钮的回调
 */
class NetFirstCheckCallback implements ActionCallback {
    final NetControlFrag fragment;

    NetFirstCheckCallback(NetControlFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.firstRadio.setChecked(true);
    }
}

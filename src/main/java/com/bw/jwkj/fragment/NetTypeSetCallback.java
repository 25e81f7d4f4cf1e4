/*
 * Command run by the background task started in NetTypeChangeCallback. It records the requested
 * type on the fragment and sends it to the device with the contact's id and password.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.callback.Command;
import com.p2p.core.P2PHandler;

/**
 * 网络类型设置执行回调
 */
class NetTypeSetCallback implements Command {
    final NetTypeChangeCallback onTaskRun;

    NetTypeSetCallback(NetTypeChangeCallback changeCallback) {
        this.onTaskRun = changeCallback;
    }

    @Override
    public void execute() {
        // The fragment's netType is set before the request is sent, so it holds the requested
        // value even before the device answers.
        onTaskRun.fragment.netType = onTaskRun.netType;
        P2PHandler.getInstance().setNetType(
                onTaskRun.fragment.contact.contactId,
                onTaskRun.fragment.contact.contactPassword,
                onTaskRun.netType
        );
    }
}

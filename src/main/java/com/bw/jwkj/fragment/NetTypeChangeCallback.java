/*
 * Runs when the user confirms a network type change. It shows a loading dialog, starts a
 * background task that applies the chosen type through NetTypeSetCallback, and switches the
 * fragment to non-interactive.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.callback.BackgroundTask;
import com.bw.jwkj.widget.ConfirmCallback;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;

/**
 * 网络类型变更回调
 */
class NetTypeChangeCallback implements ConfirmCallback {
    final NetControlFrag fragment;
    final int netType;

    NetTypeChangeCallback(NetControlFrag fragment, int netType) {
        this.fragment = fragment;
        this.netType = netType;
    }

    @Override
    public void onConfirm() {
        // The loading dialog is created once and then reused. Type 2 is set only at creation, so a
        // reused dialog keeps whatever type it already has.
        if (fragment.loadingDialog == null) {
            fragment.loadingDialog = new DialogHelper(
                    fragment.context,
                    fragment.context.getResources().getString(R.string.verification), "", "", ""
            );
            fragment.loadingDialog.setDialogType(2);
        }
        fragment.loadingDialog.showDialogByType();
        // Passing this callback lets the task's command read both the chosen netType and the
        // fragment.
        new BackgroundTask(0, new NetTypeSetCallback(this)).start();
        fragment.setInteractive(false);
    }
}

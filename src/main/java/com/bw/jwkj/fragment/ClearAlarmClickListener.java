/*
 * Handles a tap on the clear-alarm control by showing a confirmation dialog whose title, message
 * and button labels come from the fragment's string resources. The clearing itself only happens
 * later, in ClearConfirmCallback, if the user confirms.
 */
package com.bw.jwkj.fragment;

import android.view.View;

import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;

/**
 * 清除报警记录点击监听器
 */
class ClearAlarmClickListener implements View.OnClickListener {
    final KeyboardFrag fragment;

    ClearAlarmClickListener(KeyboardFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onClick(View v) {
        DialogHelper dialog = new DialogHelper(
                fragment.context,
                fragment.context.getResources().getString(R.string.delete_alarm_records),
                fragment.context.getResources().getString(R.string.confirm_clear),
                fragment.context.getResources().getString(R.string.clear),
                fragment.context.getResources().getString(R.string.cancel)
        );
        // Passing this listener into the callback gives it a path back to the fragment, its
        // context and its alarm adapter.
        dialog.setConfirmListener(new ClearConfirmCallback(this));
        dialog.showDialogByType();
    }
}

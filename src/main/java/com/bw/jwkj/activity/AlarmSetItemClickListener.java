/*
 * On a tap in the alarm-mask list, asks the user to confirm cancelling the shield for that device.
 * The dialog's confirm callback receives this listener, the mask and its position, so removal
 * happens only after the user confirms.
 */
package com.bw.jwkj.activity;

import android.view.View;

import com.bw.jwkj.db.AlarmMask;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.lib.addBar.ItemClickListener;
import com.ipc.jsj.R;

class AlarmSetItemClickListener implements ItemClickListener {

    final AlarmSetActivity activity;

    AlarmSetItemClickListener(AlarmSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position comes from the list and must be a valid index into alarmItems; a stale position
        // after the list shrinks throws IndexOutOfBoundsException.
        AlarmMask mask = this.activity.alarmItems.get(position);

        // The dialog is stored on the activity, which keeps a reference to the open prompt. The
        // message ends with the device id and a question mark, for example "... 123?".
        this.activity.dialog = new DialogHelper(
                this.activity.context,
                this.activity.context.getResources().getString(R.string.cancel_shield),
                this.activity.context.getResources().getString(R.string.ensure_cancel_shield) + " " + mask.deviceId + "?",
                this.activity.context.getResources().getString(R.string.ensure),
                this.activity.context.getResources().getString(R.string.cancel)
        );
        this.activity.dialog.setConfirmListener(new AlarmMaskRemoveCallback(this, mask, position));
        this.activity.dialog.showDialogByType();
    }

}

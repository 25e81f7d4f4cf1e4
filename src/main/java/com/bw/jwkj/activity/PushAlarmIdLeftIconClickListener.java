/*
 * Item-click handler for the alarm-id bar of AlarmPushAccountActivity. A click rebuilds the shown
 * ids from activity.alarmIds and opens a DialogHelper confirm dialog on the activity. Only the
 * confirm callback changes anything: it sends the shortened list through P2PHandler.setBindAlarmId
 * with the contact's id and password, stores that list back in alarmIds and removes the bar item
 * at the same position.
 */
package com.bw.jwkj.activity;

import android.view.View;

import com.bw.jwkj.widget.ConfirmCallback;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.lib.addBar.ItemClickListener;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;

/**
 * Removes one bound alarm id after the user confirms: the device gets the list without it and
 * the bar drops the item.
 */
class PushAlarmIdLeftIconClickListener implements ItemClickListener {
    final AlarmPushAccountActivity activity;

    PushAlarmIdLeftIconClickListener(AlarmPushAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, final int position) {
        // Placeholder "0" entries are skipped, so position counts only real ids; e.g. alarmIds
        // {"123","0","456"} gives [123, 456], and position 1 selects "456".
        final ArrayList<String> ids = new ArrayList<String>();
        if (activity.alarmIds != null) {
            for (int i = 0; i < activity.alarmIds.length; i++) {
                if (!activity.alarmIds[i].equals("0")) {
                    ids.add(activity.alarmIds[i]);
                }
            }
        }
        // A position outside the filtered list returns without a dialog, and so does any click
        // while alarmIds is null.
        if (position < 0 || position >= ids.size()) {
            return;
        }
        final String removed = ids.get(position);
        activity.dialog = new DialogHelper(activity.context,
                activity.getResources().getString(R.string.delete),
                activity.getResources().getString(R.string.are_you_sure_delete) + " " + removed + "?",
                activity.getResources().getString(R.string.ensure),
                activity.getResources().getString(R.string.cancel));
        activity.dialog.setConfirmListener(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Removes from the list built at click time, which this callback captured.
                ids.remove(position);
                String[] newIds = ids.toArray(new String[ids.size()]);
                // An empty list is sent as the single id "0".
                if (newIds.length == 0) {
                    newIds = new String[]{"0"};
                }
                P2PHandler.getInstance().setBindAlarmId(activity.contactId, activity.contactPassword,
                        newIds.length, newIds);
                // Stored so the next click filters exactly what the device was just sent; deleting
                // the last id stores {"0"}.
                activity.alarmIds = newIds;
                activity.addBar.removeItem(position);
            }
        });
        activity.dialog.showDialogByType();
    }
}

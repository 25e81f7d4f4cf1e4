/*
 * Keeps the ring-choice screen in sync after a "com.bw.jwkj.changebell" broadcast. It refreshes
 * the shown bell name, recomputes the current bell's position and id, scrolls the list to that
 * position and marks that id in the adapter. Other actions are ignored.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the ring screen whenever a "com.bw.jwkj.changebell" broadcast arrives.
 */
public class BellChangeReceiver
    extends BroadcastReceiver
{
    final SettingBellRingActivity activity;

    public BellChangeReceiver(SettingBellRingActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals("com.bw.jwkj.changebell"))
        {
            // loadCurrentBell recomputes the position and id, so it must run before they are
            // pushed to the list and adapter.
            activity.refreshBellName();
            activity.loadCurrentBell();
            activity.bellList.setSelection(activity.selectedBellPosition);
            activity.bellAdapter.setSelectedId(activity.selectedBellId);
            activity.bellAdapter.notifyDataSetChanged();
        }
    }
}

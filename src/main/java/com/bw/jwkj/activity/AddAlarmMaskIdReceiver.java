/*
 * Broadcast receiver that keeps the AddAlarmMaskIdActivity given to its constructor in a final
 * field; its onReceive does no work for any intent.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AddAlarmMaskIdReceiver extends BroadcastReceiver
{

    AddAlarmMaskIdReceiver(AddAlarmMaskIdActivity activity)
    {
        
        this.activity = activity;
        
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
    }

    final AddAlarmMaskIdActivity activity;
}

/*
 * Listens for the add-success broadcast and has LocalDeviceListActivity's adapter rebuild its
 * list. Any other action delivered to it is ignored.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the LAN device list once a device was added, so added devices drop out of it.
 */
class DeviceAddReceiver extends BroadcastReceiver {
    final LocalDeviceListActivity activity;

    DeviceAddReceiver(LocalDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.bw.ADD_CONTACT_SUCCESS")) {
            activity.adapter.reloadDevices();
        }
    }
}

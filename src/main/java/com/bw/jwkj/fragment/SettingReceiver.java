/*
 * Refreshes parts of the settings screen on broadcasts: a system-message broadcast refreshes the
 * message notice, and a network-type change swaps the network icon.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.global.NetworkType;
import com.ipc.jsj.R;

class SettingReceiver extends BroadcastReceiver {
    final SettingFrag fragment;

    SettingReceiver(SettingFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.bw.RECEIVE_SYS_MSG")) {
            this.fragment.refreshSysMsgNotify();
        } else if (action.equals("com.bw.NET_WORK_TYPE_CHANGE")) {
            // Reads the global NetworkState when the broadcast arrives. Any type other than Wi-Fi
            // shows the 3G icon, not only mobile data.
            if (NetworkState.networkType == NetworkType.NETWORK_WIFI) {
                this.fragment.networkTypeImage.setImageResource(R.drawable.wifi);
            } else {
                this.fragment.networkTypeImage.setImageResource(R.drawable.net_3g);
            }
        }
    }
}

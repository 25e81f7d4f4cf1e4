/*
 * Receives radar Wi-Fi results for RadarAddActivity. On failure it shows a connect-failed dialog
 * whose action finishes the activity through RadarAddDismissListener, and it calls showFailure
 * with 0. On success it finishes the activity at once.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bw.jwkj.widget.DialogHelper;

class RadarAddReceiver extends BroadcastReceiver {

    final RadarAddActivity activity;

    RadarAddReceiver(RadarAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.bw.RADAR_SET_WIFI_FAILED")) {
            DialogHelper dialogHelper = new DialogHelper(activity.context);
            dialogHelper.setActionListener(new RadarAddDismissListener(this));
            dialogHelper.showConnectFailedDialog();
            RadarAddActivity.showFailure(activity, 0);
        } else if (intent.getAction().equals("com.bw.RADAR_SET_WIFI_SUCCESS")) {
            activity.finish();
        }
    }

}

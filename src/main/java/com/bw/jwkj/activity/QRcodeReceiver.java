/*
 * Broadcast receiver for the QR code screen. The two radar Wi-Fi results, the Wi-Fi-setting
 * success and the activity-finish action each stop RefreshHelper's refresh and close the screen.
 * The current-Wi-Fi action stores the SSID and the Wi-Fi type on the activity and shows the SSID.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bw.jwkj.utils.RefreshHelper;

class QRcodeReceiver extends BroadcastReceiver {

    final QRcodeActivity activity;

    QRcodeReceiver(QRcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.bw.RADAR_SET_WIFI_FAILED")) {
            RefreshHelper.getInstance().stopRefresh();
            activity.finish();
        } else if (intent.getAction().equals("com.bw.RADAR_SET_WIFI_SUCCESS")) {
            RefreshHelper.getInstance().stopRefresh();
            activity.finish();
        } else if (intent.getAction().equals("com.bw.CURRENT_WIFI_NAME")) {
            activity.ssid = intent.getStringExtra("ssid");
            // The type is 0 when the extra is absent.
            activity.wifiType = intent.getIntExtra("type", 0);
            activity.ssidText.setText(activity.ssid);
            // Logs the received SSID at error level under the "ssid" tag.
            Log.e("ssid",activity.ssid);
        } else if (intent.getAction().equals("com.bw.SETTING_WIFI_SUCCESS")) {
            RefreshHelper.getInstance().stopRefresh();
            activity.finish();
        } else if (intent.getAction().equals("com.bw.ACTIVITY_FINISH")) {
            RefreshHelper.getInstance().stopRefresh();
            activity.finish();
        }
    }

}

/*
 * An item click listener for WifiListActivity. It classes the chosen ScanResult as open, WEP or
 * WPA from its capabilities text and records the name and type on the activity. It then broadcasts
 * them as CURRENT_WIFI_NAME with the extras ssid and type, and closes the screen.
 */
package com.bw.jwkj.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;

/**
 * Hands the picked network back to the QR code screen by broadcast and closes the list.
 */
class WifiItemClickListener implements AdapterView.OnItemClickListener {
    final WifiListActivity activity;

    WifiItemClickListener(WifiListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScanResult result = (ScanResult) activity.wifiAdapter.getItem(position);
        // 0 open, 1 WEP, 2 WPA, the same test as the list rows.
        int type = 0;
        // WPA is tested first, so a network whose capabilities mention both counts as type 2; a
        // network that mentions neither stays 0.
        if (result.capabilities.indexOf("WPA") > 0) {
            type = 2;
        } else if (result.capabilities.indexOf("WEP") > 0) {
            type = 1;
        }
        // The pick is stored on the activity as well as broadcast, so the activity keeps the last
        // choice.
        activity.wifiName = result.SSID;
        activity.wifiType = type;
        Intent intent = new Intent();
        intent.setAction("com.bw.CURRENT_WIFI_NAME");
        intent.putExtra("ssid", result.SSID);
        intent.putExtra("type", type);
        activity.sendBroadcast(intent);
        // The screen is finished only after the broadcast has been sent.
        activity.finish();
    }
}

/*
 * Turns a posted message into the launch of CallActivity as an outgoing monitor call, then closes
 * the current MonitorActivity. msg.obj must be a String array of id, password and a numeric
 * contact type, as CallConnectThread and DeviceConnectThread post it. A non-numeric type makes
 * parseInt throw.
 */
package com.bw.jwkj;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class CallStartHandler implements Handler.Callback {

    final MonitorActivity activity;

    CallStartHandler(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (null != activity.dialogHelper && activity.dialogHelper.isDialogShowing()) {
            activity.dialogHelper.dismissDialog();
        }
        String[] monitorInfo = (String[]) msg.obj;
        Intent outCallIntent = new Intent();
        outCallIntent.setClass(activity.context, CallActivity.class);
        outCallIntent.putExtra("callId", monitorInfo[0]);
        outCallIntent.putExtra("password", monitorInfo[1]);
        outCallIntent.putExtra("isOutCall", true);
        outCallIntent.putExtra("contactType", Integer.parseInt(monitorInfo[2]));
        outCallIntent.putExtra("type", 1);
        // Contact type 5 adds the open-door flag; other types leave it unset.
        if (Integer.parseInt(monitorInfo[2]) == 5) {
            outCallIntent.putExtra("isSurpportOpenDoor", true);
        }
        activity.startActivity(outCallIntent);
        activity.finish();
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}

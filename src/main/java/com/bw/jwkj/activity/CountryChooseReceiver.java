/*
 * Shows the chosen country on the phone-change screen when an ACTION_COUNTRY_CHOOSE broadcast
 * arrives. The name goes to nameView and the dialing code, with a leading plus, goes to countView.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CountryChooseReceiver extends BroadcastReceiver {

    final ModifyAccountPhoneActivity activity;

    CountryChooseReceiver(ModifyAccountPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        if(intent.getAction().equals("com.bw.ACTION_COUNTRY_CHOOSE")) {
            // info holds the name at 0 and the dialing code at 1.
            String[] info = intent.getStringArrayExtra("info");
            activity.nameView.setText(info[0]);
            // Example: info {"name", "44"} shows "name" and "+44".
            activity.countView.setText("+" + info[1]);
        }
    }

}

/*
 * Receives a country choice and shows it on the registration form.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RegisterCountryReceiver extends BroadcastReceiver {

    final RegisterActivity activity;

    RegisterCountryReceiver(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        if(intent.getAction().equals("com.bw.ACTION_COUNTRY_CHOOSE")) {
            // info needs at least two entries: the name at index 0 and the dialing code at index
            // 1, which is shown with a leading '+'; for example, {name, "86"} shows "+86".
            String[] info = intent.getStringArrayExtra("info");
            activity.countryName.setText(info[0]);
            activity.countryCode.setText('+'+info[1]);
        }
    }

}

/*
 * Keeps the security settings fragment in step with broadcasts: it swaps in a refreshed contact,
 * shows the device's auto-upgrade state in a checkbox, handles acknowledgements of auto-upgrade
 * changes, and stores the visitor password. autoUpgradeOff is the state shared by the checkbox
 * drawable and any resend. Each auto-upgrade branch ends with refreshAutoUpgradeView, and the
 * visitor-password branch ends with hideLoading.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bw.jwkj.db.Contact;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

class SecurityControlReceiver extends BroadcastReceiver {
    final SecurityControlFrag fragment;

    SecurityControlReceiver(SecurityControlFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.bw.refresh.contants")) {
            // Only a contact sent for this device replaces the fragment's one.
            Contact refreshed = (Contact) intent.getSerializableExtra("contact");
            if (refreshed != null && refreshed.contactId.equals(this.fragment.contact.contactId)) {
                this.fragment.contact = refreshed;
            }
        } else if (intent.getAction().equals("com.bw.RET_GET_AUTOMATIC_UPGRAD")) {
            int upgradeState = intent.getIntExtra("state", -1);
            // States other than 1 and 0, including the -1 default, leave the layout and the flag
            // unchanged, but the view is still refreshed.
            if (upgradeState == 1) {
                this.fragment.autoUpgradeLayout.setVisibility(View.VISIBLE);
                this.fragment.autoUpgradeOff = false;
                this.fragment.autoUpgradeCheckbox.setBackgroundResource(R.drawable.ic_checkbox_on);
            } else if (upgradeState == 0) {
                this.fragment.autoUpgradeLayout.setVisibility(View.VISIBLE);
                this.fragment.autoUpgradeOff = true;
                this.fragment.autoUpgradeCheckbox.setBackgroundResource(R.drawable.ic_checkbox_off);
            }
            this.fragment.refreshAutoUpgradeView();
        } else if (intent.getAction().equals("com.bw.ACK_RET_GET_AUTOMATIC_UPGRADE")) {
            int errorCode = intent.getIntExtra("state", -1);
            // 9998: network error, request is sent again
            if (errorCode == 9998) {
                // The resent value follows the flag: autoUpgradeOff true sends 1, and false sends
                // 0.
                if (this.fragment.autoUpgradeOff) {
                    P2PHandler.getInstance().setAutomaticUpgrade(
                            this.fragment.contact.contactId, this.fragment.contact.contactPassword, 1);
                } else {
                    P2PHandler.getInstance().setAutomaticUpgrade(
                            this.fragment.contact.contactId, this.fragment.contact.contactPassword, 0);
                }
                this.fragment.refreshAutoUpgradeView();
            } else if (errorCode == 9997) {
                // Code 9997 flips both the flag and the checkbox drawable, so off becomes on and
                // on becomes off. Codes other than 9998 and 9997 do nothing.
                if (this.fragment.autoUpgradeOff) {
                    this.fragment.autoUpgradeOff = false;
                    this.fragment.autoUpgradeCheckbox.setBackgroundResource(R.drawable.ic_checkbox_on);
                } else {
                    this.fragment.autoUpgradeOff = true;
                    this.fragment.autoUpgradeCheckbox.setBackgroundResource(R.drawable.ic_checkbox_off);
                }
                this.fragment.refreshAutoUpgradeView();
            }
        } else if (intent.getAction().equals("com.bw.RET_GET_VISTOR_PASSWORD")) {
            int visitorPwd = intent.getIntExtra("visitorpwd", -1);
            // -1 means no visitor password. Zero or a negative value stores an empty string, so 0
            // gives hasVisitorPassword true with an empty visitorPassword, while 1234 stores
            // "1234".
            if (visitorPwd == -1) {
                this.fragment.hasVisitorPassword = false;
            } else {
                this.fragment.hasVisitorPassword = true;
            }
            if (visitorPwd <= 0) {
                this.fragment.visitorPassword = "";
            } else {
                this.fragment.visitorPassword = String.valueOf(visitorPwd);
            }
            this.fragment.hideLoading();
        }
    }
}

/*
 * Handles device replies about defence areas and sensor alarm switches for
 * TestDefenceAreaControlFrag by reading and writing that fragment's fields directly. Requests go
 * out through P2PHandler with the fragment's contact. The retry and result branches reuse
 * selectedArea, selectedItem, operationType and the switch fields, so those fields must still hold
 * the values of the last request when its reply arrives. Final results update area views and show
 * toasts. For acknowledgements, result 9999 is turned into a password-error broadcast, result 9998
 * resends the same request, and any other result is ignored.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;

/**
 * Holds no state of its own and works only through the fragment passed in.
 */
class DefenceAreaReceiver extends BroadcastReceiver {
    final TestDefenceAreaControlFrag fragment;

    DefenceAreaReceiver(TestDefenceAreaControlFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("action", "=======" + intent.getAction() + "====");
        // The nesting is inverted: the outer else handles the get-area result and the middle else
        // handles the set-area result. Every other action falls into the inner chain, and actions
        // that match none of these are ignored.
        if (!action.equals("com.bw.RET_GET_DEFENCE_AREA")) {
            if (!action.equals("com.bw.RET_SET_DEFENCE_AREA")) {
                if (action.equals("com.bw.RET_CLEAR_DEFENCE_AREA")) {
                    // The reference is nulled after dismissing, so a later reply skips the dismiss
                    // through the null check.
                    if (this.fragment.defenceDialog != null) {
                        this.fragment.defenceDialog.dismissDialog();
                        this.fragment.defenceDialog = null;
                    }
                    // Result 0 calls onAreaStatus once for each of items 0 through 7 of
                    // selectedArea before the success toast. Any other value, including the -1
                    // default for a missing extra, shows the operator-error toast instead.
                    if (intent.getIntExtra("result", -1) == 0) {
                        this.fragment.onAreaStatus(this.fragment.selectedArea, 0);
                        this.fragment.onAreaStatus(this.fragment.selectedArea, 1);
                        this.fragment.onAreaStatus(this.fragment.selectedArea, 2);
                        this.fragment.onAreaStatus(this.fragment.selectedArea, 3);
                        this.fragment.onAreaStatus(this.fragment.selectedArea, 4);
                        this.fragment.onAreaStatus(this.fragment.selectedArea, 5);
                        this.fragment.onAreaStatus(this.fragment.selectedArea, 6);
                        this.fragment.onAreaStatus(this.fragment.selectedArea, 7);
                        ToastUtils.showToast(this.fragment.context, R.string.clear_success);
                    } else {
                        ToastUtils.showToast(this.fragment.context, R.string.operator_error);
                    }
                } else if (action.equals("com.bw.RET_DEVICE_NOT_SUPPORT")) {
                    if (this.fragment.defenceDialog != null) {
                        this.fragment.defenceDialog.dismissDialog();
                        this.fragment.defenceDialog = null;
                    }
                    // Nothing in this receiver sets the flag back to true.
                    this.fragment.deviceSupported = false;
                } else if (action.equals("com.bw.ACK_RET_GET_DEFENCE_AREA")) {
                    // 9999: wrong password, 9998: network error, request is sent again
                    int result = intent.getIntExtra("result", -1);
                    // The password error is passed on as a separate broadcast through the
                    // fragment's context. Results other than 9999 and 9998, including -1, do
                    // nothing.
                    if (result == 9999) {
                        Intent pwdErrorIntent = new Intent();
                        pwdErrorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                        this.fragment.context.sendBroadcast(pwdErrorIntent);
                    } else if (result == 9998) {
                        // The resend repeats the get request with the current contact. Each
                        // further 9998 acknowledgement triggers another resend, because nothing
                        // here counts the attempts.
                        P2PHandler.getInstance().getDefenceArea(this.fragment.contact.contactId, this.fragment.contact.contactPassword);
                    }
                } else if (action.equals("com.bw.ACK_RET_SET_DEFENCE_AREA")) {
                    int result = intent.getIntExtra("result", -1);
                    if (result == 9999) {
                        Intent pwdErrorIntent = new Intent();
                        pwdErrorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                        this.fragment.context.sendBroadcast(pwdErrorIntent);
                    } else if (result == 9998) {
                        Log.e("my", "net error resend:set defence area");
                        // The retry rebuilds the set request from selectedArea, selectedItem and
                        // operationType. Those fields must not change between the original send
                        // and its acknowledgement, or a different request is resent.
                        P2PHandler.getInstance().setDefenceAreaState(this.fragment.contact.contactId, this.fragment.contact.contactPassword,
                                this.fragment.selectedArea, this.fragment.selectedItem,
                                this.fragment.operationType);
                    }
                } else if (action.equals("com.bw.ACK_RET_CLEAR_DEFENCE_AREA")) {
                    int result = intent.getIntExtra("result", -1);
                    if (result == 9999) {
                        Intent pwdErrorIntent = new Intent();
                        pwdErrorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                        this.fragment.context.sendBroadcast(pwdErrorIntent);
                    } else if (result == 9998) {
                        Log.e("my", "net error resend:clear defence area");
                        // Only selectedArea is needed to rebuild the clear request.
                        P2PHandler.getInstance().clearDefenceAreaState(this.fragment.contact.contactId, this.fragment.contact.contactPassword,
                                this.fragment.selectedArea);
                    }
                } else if (action.equals("com.bw.ACK_RET_GET_SENSOR_SWITCH")) {
                    int result = intent.getIntExtra("result", -1);
                    if (result == 9999) {
                        Intent pwdErrorIntent = new Intent();
                        pwdErrorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                        this.fragment.context.sendBroadcast(pwdErrorIntent);
                    } else if (result == 9998) {
                        Log.e("my", "net error resend:set defence area");
                        // Resends the switch query with the contact's id and password only.
                        P2PHandler.getInstance().getDefenceAreaAlarmSwitch(this.fragment.contact.contactId, this.fragment.contact.contactPassword);
                    }
                } else if (action.equals("com.bw.ACK_RET_SET_SENSOR_SWITCH")) {
                    int result = intent.getIntExtra("result", -1);
                    if (result == 9999) {
                        Intent pwdErrorIntent = new Intent();
                        pwdErrorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                        this.fragment.context.sendBroadcast(pwdErrorIntent);
                    } else if (result == 9998) {
                        Log.e("my", "net error resend:set defence area");
                        // The resend reuses switchState, switchGroup and switchItem as they stood
                        // when the original set was sent.
                        P2PHandler.getInstance().setDefenceAreaAlarmSwitch(this.fragment.contact.contactId, this.fragment.contact.contactPassword,
                                this.fragment.switchState, this.fragment.switchGroup, this.fragment.switchItem);
                    }
                } else if (action.equals("com.bw.RET_GET_SENSOR_SWITCH")) {
                    intent.getIntExtra("result", -1);
                    ArrayList alarmSwitches = (ArrayList) intent.getSerializableExtra("data");
                } else if (action.equals("com.bw.RET_SET_SENSOR_SWITCH")) {
                    int result = intent.getIntExtra("result", -1);
                    if (result == 0) {
                        // The group index is shifted up by one before the view update. For
                        // example, switchGroup 0, switchItem 3 and switchState s become
                        // onAreaUpdate(1, 3, s). Results other than 0 leave the view unchanged.
                        this.fragment.onAreaUpdate(this.fragment.switchGroup + 1, this.fragment.switchItem, this.fragment.switchState);
                    }
                }
            } else {
                // The set-area result dismisses any open dialog first, whatever the outcome.
                if (this.fragment.defenceDialog != null) {
                    this.fragment.defenceDialog.dismissDialog();
                    this.fragment.defenceDialog = null;
                }
                int index = intent.getIntExtra("result", -1);
                if (index == 0) {
                    // operationType 1 marks the selected item as cleared. Any other type treats it
                    // as learned, and onSettingChanged records it.
                    if (this.fragment.operationType == 1) {
                        this.fragment.onAreaStatus(this.fragment.selectedArea, this.fragment.selectedItem);
                        ToastUtils.showToast(this.fragment.context, R.string.clear_success);
                    } else {
                        this.fragment.onSettingChanged(this.fragment.selectedArea, this.fragment.selectedItem);
                        ToastUtils.showToast(this.fragment.context, R.string.learning_success);
                    }
                } else if (index == 30) {
                    // Result 30 is handled like a successful clear of selectedItem, whatever
                    // operationType holds.
                    this.fragment.onAreaStatus(this.fragment.selectedArea, this.fragment.selectedItem);
                    ToastUtils.showToast(this.fragment.context, R.string.clear_success);
                } else if (index == 32) {
                    // The group and item come from extras, and the message shows the item
                    // one-based. For example, item 2 gives "<group name>:3 <channel> <has been
                    // learning>". A missing item extra defaults to -1 and shows as 0.
                    int group = intent.getIntExtra("group", -1);
                    int item = intent.getIntExtra("item", -1);
                    Log.e("my", "group:" + group + " item:" + item);
                    ToastUtils.showMessage(this.fragment.context, new StringBuilder(CommonUtils.getGroupName(this.fragment.context, group))
                            .append(":").append(item + 1).append(" ").append(this.fragment.context.getResources().getString(R.string.channel))
                            .append(" ").append(this.fragment.context.getResources().getString(R.string.has_been_learning))
                            .toString());
                } else if (index == 41) {
                    // The replace-main-control broadcast is sent before the unsupported-device
                    // toast.
                    Intent replaceIntent = new Intent();
                    replaceIntent.setAction("com.bw.REPLACE_MAIN_CONTROL");
                    this.fragment.context.sendBroadcast(replaceIntent);
                    ToastUtils.showToast(this.fragment.context, R.string.device_unsupport_defence_area);
                } else {
                    ToastUtils.showToast(this.fragment.context, R.string.operator_error);
                }
            }
        } else {
            // The serializable "data" extra replaces the fragment's whole area list, and the
            // progress bars are hidden. Unlike the set and clear results, this path does not
            // dismiss defenceDialog.
            ArrayList defenceAreas = (ArrayList) intent.getSerializableExtra("data");
            this.fragment.defenceAreas = defenceAreas;
            this.fragment.hideProgressBars();
        }
    }
}

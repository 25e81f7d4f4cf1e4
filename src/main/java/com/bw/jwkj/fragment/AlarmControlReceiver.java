/*
 * Applies device replies, received as broadcasts, to the alarm settings fragment passed in at
 * construction. Each action is matched by name. RET_GET actions copy device state into the
 * fragment's fields and checkboxes, then call the matching refresh method. RET_SET actions confirm
 * or reject a change, using the pending value the fragment stored, because the reply carries only
 * a result code. Most ACK actions check a status code: 9999 sends a password error broadcast and
 * 9998 resends the same request through P2PHandler. For the infrared and wired switches, 9997
 * flips the local state. The receiver keeps no state of its own.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

class AlarmControlReceiver extends BroadcastReceiver {
    /**
     * The fragment whose package-visible fields and views every branch reads and writes directly.
     */
    final AlarmControlFrag alarmFrag;

    AlarmControlReceiver(AlarmControlFrag frag) {
        alarmFrag = frag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Bound alarm IDs reply. It hides the progress indicator, stores the ID array and the
        // maximum count, redraws, and makes the two rows clickable again. It then decides the
        // receive-alarm checkbox by looking for the current user's ID in the list.
        if (intent.getAction().equals("com.bw.RET_GET_BIND_ALARM_ID")) {
            alarmFrag.hideAlarmIdProgress();
            String alarmIds[] = intent.getStringArrayExtra("data");
            // A missing count extra becomes 0.
            int maxCount = intent.getIntExtra("max_count", 0);
            alarmFrag.bindAlarmIds = alarmIds;
            alarmFrag.maxAlarmIdCount = maxCount;
            alarmFrag.refreshAlarmIdView();
            alarmFrag.alarmIdLayout.setClickable(true);
            alarmFrag.receiveAlarmLayout.setClickable(true);
            // The first match ticks the box and returns early. For example, with IDs {"A","B"} and
            // the current user "B", the match is found at k=1.
            for (int k = 0; k < alarmIds.length; k++)
                if (alarmIds[k].equals(NetworkState.currentUserId)) {
                    alarmFrag.receiveAlarmCheck.setBackgroundResource(R.drawable.ic_checkbox_on);
                    alarmFrag.receiveAlarmOff = false;
                    return;
                }

            // Reached only when no ID matched, which includes an empty array, so the box is shown
            // unticked.
            alarmFrag.receiveAlarmCheck.setBackgroundResource(R.drawable.ic_checkbox_off);
            alarmFrag.receiveAlarmOff = true;
            return;
        }
        // Reply to saving the bound alarm IDs. The progress dialog is dismissed and its reference
        // cleared, so later null checks see no open dialog.
        if (intent.getAction().equals("com.bw.RET_SET_BIND_ALARM_ID")) {
            // A missing result extra defaults to -1, so it is treated as a failure.
            int result = intent.getIntExtra("result", -1);
            if (alarmFrag.progressDialog != null && alarmFrag.progressDialog.isDialogShowing()) {
                alarmFrag.progressDialog.dismissDialog();
                alarmFrag.progressDialog = null;
            }
            // On success the bound list is requested again, so the RET_GET_BIND_ALARM_ID branch
            // redraws from the device's own list. The success toast is shown whether or not the
            // fragment is active.
            if (result == 0) {
                P2PHandler.getInstance().getBindAlarmId(alarmFrag.contact.contactId, alarmFrag.contact.contactPassword);
                ToastUtils.show(alarmFrag.context, R.string.modify_success);
                return;
            }
            // The error toast appears only while the fragment is active.
            if (alarmFrag.isFragmentActive())
                ToastUtils.show(alarmFrag.context, R.string.operator_error);
            return;
        }
        // Plain alarm email reply. Both an empty string and "0" are shown as the unbound text.
        if (intent.getAction().equals("com.bw.RET_GET_ALARM_EMAIL")) {
            String email = intent.getStringExtra("email");
            // Here a missing result defaults to 0, not -1 as in other branches. The value is
            // passed unchanged to updateEmailState.
            int result = intent.getIntExtra("result", 0);
            alarmFrag.updateEmailState(result);
            if (email.equals("") || email.equals("0"))
                alarmFrag.emailText.setText(R.string.unbound);
            else
                alarmFrag.emailText.setText(email);
            alarmFrag.refreshEmailView();
            return;
        }
        // Email reply that also carries SMTP settings. It is ignored unless its "contectid" extra
        // names this fragment's contact, so a reply for another device cannot overwrite this
        // screen.
        if (intent.getAction().equals("com.bw.RET_GET_ALARM_EMAIL_WITHSMTP")) {
            String contactId = intent.getStringExtra("contectid");
            Log.i("dxsemail", "contectid-->" + contactId);
            if (contactId == null || !contactId.equals(alarmFrag.contact.contactId))
                return;
            String email = intent.getStringExtra("email");
            alarmFrag.smtpEncrypt = intent.getIntExtra("encrypt", -1);
            // The array is read by position: index 0 is the server, 1 the user and 2 the password.
            // The assignments below keep that mapping even though they are written in the order 0,
            // 2, 1.
            String smtpMessage[] = intent.getStringArrayExtra("SmptMessage");
            int result = intent.getIntExtra("result", 0);
            int isSupport = intent.getIntExtra("isSupport", -1);
            // Only an exact 1 counts as SMTP support; a missing extra (-1) or any other value
            // clears the flag.
            if (isSupport == 1)
                alarmFrag.supportSmtp = true;
            else
                alarmFrag.supportSmtp = false;
            alarmFrag.updateEmailState(result);
            alarmFrag.alarmEmail = email;
            alarmFrag.smtpServer = smtpMessage[0];
            alarmFrag.smtpPassword = smtpMessage[2];
            alarmFrag.smtpUser = smtpMessage[1];
            // A missing port extra is stored as -1.
            alarmFrag.smtpPort = intent.getIntExtra("smtpport", -1);
            if (email.equals("") || email.equals("0"))
                alarmFrag.emailText.setText(R.string.unbound);
            else
                alarmFrag.emailText.setText(email);
            alarmFrag.refreshEmailView();
            return;
        }
        // The set-email reply is only logged. Because this is an if/else, control then skips the
        // motion test and continues with the checks after it.
        if (intent.getAction().equals("com.bw.RET_SET_ALARM_EMAIL"))
            Log.i("dxsSMTP", "RET_SET_ALARM_EMAIL");
        else
        if (intent.getAction().equals("com.bw.RET_GET_MOTION")) {
            int motionState = intent.getIntExtra("motionState", -1);
            // Any value other than 1, including a missing extra (-1), is shown as motion detection
            // off.
            if (motionState == 1) {
                alarmFrag.motionState = 1;
                alarmFrag.motionCheck.setBackgroundResource(R.drawable.ic_checkbox_on);
            } else {
                alarmFrag.motionState = 0;
                alarmFrag.motionCheck.setBackgroundResource(R.drawable.ic_checkbox_off);
            }
            alarmFrag.refreshMotionView();
            return;
        }
        // Reply to a motion change. On result 0 it applies motionToSet, the value the fragment
        // recorded before sending. On failure it only refreshes, so motionState keeps its previous
        // value.
        if (intent.getAction().equals("com.bw.RET_SET_MOTION")) {
            if (intent.getIntExtra("result", -1) == 0) {
                if (alarmFrag.motionToSet == 1) {
                    alarmFrag.motionState = 1;
                    alarmFrag.motionCheck.setBackgroundResource(R.drawable.ic_checkbox_on);
                } else {
                    alarmFrag.motionState = 0;
                    alarmFrag.motionCheck.setBackgroundResource(R.drawable.ic_checkbox_off);
                }
                alarmFrag.refreshMotionView();
                ToastUtils.show(alarmFrag.context, R.string.modify_success);
                return;
            } else {
                alarmFrag.refreshMotionView();
                ToastUtils.show(alarmFrag.context, R.string.operator_error);
                return;
            }
        }
        // updateBuzzer receives the raw value, which is -1 when the extra is absent.
        if (intent.getAction().equals("com.bw.RET_GET_BUZZER")) {
            int buzzerState = intent.getIntExtra("buzzerState", -1);
            alarmFrag.updateBuzzer(buzzerState);
            alarmFrag.refreshBuzzerView();
            return;
        }
        // Same pattern as motion. Success applies the pending buzzerToSet; failure leaves the
        // buzzer state unchanged and shows an error toast.
        if (intent.getAction().equals("com.bw.RET_SET_BUZZER")) {
            if (intent.getIntExtra("result", -1) == 0) {
                alarmFrag.updateBuzzer(alarmFrag.buzzerToSet);
                alarmFrag.refreshBuzzerView();
                ToastUtils.show(alarmFrag.context, R.string.modify_success);
                return;
            } else {
                alarmFrag.refreshBuzzerView();
                ToastUtils.show(alarmFrag.context, R.string.operator_error);
                return;
            }
        }
        // The ACK branches form one else-if chain. Code 9999 broadcasts CONTROL_SETTING_PWD_ERROR
        // for another receiver to handle, 9998 resends the request, and any other code does
        // nothing. Without a return, control falls to the end of the method.
        if (intent.getAction().equals("com.bw.ACK_RET_GET_NPC_SETTINGS")) {
            int result = intent.getIntExtra("result", -1);
            if (result == 9999) {
                Intent errorIntent = new Intent();
                errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                alarmFrag.context.sendBroadcast(errorIntent);
            } else
            if (result == 9998) {
                Log.e("my", "net error resend:get npc settings");
                P2PHandler.getInstance().getNpcSettings(alarmFrag.contact.contactId, alarmFrag.contact.contactPassword);
                return;
            }
        } else
        if (intent.getAction().equals("com.bw.ACK_RET_SET_BIND_ALARM_ID")) {
            int result = intent.getIntExtra("result", -1);
            if (result == 9999) {
                // Before signalling the password error, the pending progress dialog is closed, the
                // same way the RET_SET_BIND_ALARM_ID branch does it.
                if (alarmFrag.progressDialog != null && alarmFrag.progressDialog.isDialogShowing()) {
                    alarmFrag.progressDialog.dismissDialog();
                    alarmFrag.progressDialog = null;
                }
                Intent errorIntent = new Intent();
                errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                alarmFrag.context.sendBroadcast(errorIntent);
            } else
            if (result == 9998) {
                Log.e("my", "net error resend:set alarm bind id");
                // The resend uses newAlarmIds, the list the fragment tried to save, and passes its
                // length as the count.
                P2PHandler.getInstance().setBindAlarmId(alarmFrag.contact.contactId, alarmFrag.contact.contactPassword, alarmFrag.newAlarmIds.length, alarmFrag.newAlarmIds);
                return;
            }
        } else
        if (intent.getAction().equals("com.bw.ACK_RET_GET_BIND_ALARM_ID")) {
            int result = intent.getIntExtra("result", -1);
            if (result == 9999) {
                Intent errorIntent = new Intent();
                errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                alarmFrag.context.sendBroadcast(errorIntent);
            } else
            if (result == 9998) {
                Log.e("my", "net error resend:get alarm bind id");
                P2PHandler.getInstance().getBindAlarmId(alarmFrag.contact.contactId, alarmFrag.contact.contactPassword);
                return;
            }
        } else
        if (intent.getAction().equals("com.bw.ACK_RET_GET_ALARM_EMAIL")) {
            int result = intent.getIntExtra("result", -1);
            if (result == 9999) {
                Intent errorIntent = new Intent();
                errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                alarmFrag.context.sendBroadcast(errorIntent);
            } else
            if (result == 9998) {
                Log.e("my", "net error resend:get alarm email");
                P2PHandler.getInstance().getAlarmEmail(alarmFrag.contact.contactId, alarmFrag.contact.contactPassword);
                return;
            }
        } else
        if (intent.getAction().equals("com.bw.ACK_RET_SET_MOTION")) {
            int result = intent.getIntExtra("result", -1);
            if (result == 9999) {
                Intent errorIntent = new Intent();
                errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                alarmFrag.context.sendBroadcast(errorIntent);
            } else
            if (result == 9998) {
                Log.e("my", "net error resend:set npc settings motion");
                // The motion resend reuses the pending motionToSet, so the retried value matches
                // the original request.
                P2PHandler.getInstance().setMotion(alarmFrag.contact.contactId, alarmFrag.contact.contactPassword, alarmFrag.motionToSet);
                return;
            }
        } else
        if (intent.getAction().equals("com.bw.ACK_RET_SET_BUZZER")) {
            int result = intent.getIntExtra("result", -1);
            if (result == 9999) {
                Intent errorIntent = new Intent();
                errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                alarmFrag.context.sendBroadcast(errorIntent);
            } else
            if (result == 9998) {
                Log.e("my", "net error resend:set npc settings buzzer");
                // The buzzer resend reuses the pending buzzerToSet.
                P2PHandler.getInstance().setBuzzer(alarmFrag.contact.contactId, alarmFrag.contact.contactPassword, alarmFrag.buzzerToSet);
                return;
            }
        } else
        if (intent.getAction().equals("com.bw.RET_GET_INFRARED_SWITCH")) {
            int state = intent.getIntExtra("state", -1);
            // The row is shown only for state 1 or 0. Other values leave
            // visibility unchanged but still refresh.
            if (state == 1) {
                alarmFrag.infraredLayout.setVisibility(View.VISIBLE);
                alarmFrag.infraredOff = false;
                alarmFrag.infraredCheck.setBackgroundResource(R.drawable.ic_checkbox_on);
            } else
            if (state == 0) {
                alarmFrag.infraredLayout.setVisibility(View.VISIBLE);
                alarmFrag.infraredOff = true;
                alarmFrag.infraredCheck.setBackgroundResource(R.drawable.ic_checkbox_off);
            }
            alarmFrag.refreshInfraredView();
            return;
        }
        // Infrared ACK. Code 9998 sends the opposite of the current flag: infraredOff true sends
        // 1, false sends 0. Code 9997 flips the flag and checkbox locally. This branch has no 9999
        // case.
        if (intent.getAction().equals("com.bw.ACK_RET_SET_INFRARED_SWITCH")) {
            int result = intent.getIntExtra("result", -1);
            if (result == 9998) {
                if (alarmFrag.infraredOff)
                    P2PHandler.getInstance().setInfraredSwitch(alarmFrag.contact.contactId, alarmFrag.contact.contactPassword, 1);
                else
                    P2PHandler.getInstance().setInfraredSwitch(alarmFrag.contact.contactId, alarmFrag.contact.contactPassword, 0);
            } else
            if (result == 9997) {
                if (alarmFrag.infraredOff) {
                    alarmFrag.infraredOff = false;
                    alarmFrag.infraredCheck.setBackgroundResource(R.drawable.ic_checkbox_on);
                } else {
                    alarmFrag.infraredOff = true;
                    alarmFrag.infraredCheck.setBackgroundResource(R.drawable.ic_checkbox_off);
                }
                alarmFrag.refreshInfraredView();
                return;
            }
        } else
        if (intent.getAction().equals("com.bw.RET_GET_WIRED_ALARM_INPUT")) {
            int state = intent.getIntExtra("state", -1);
            if (state == 1) {
                alarmFrag.wiredInputLayout.setVisibility(View.VISIBLE);
                alarmFrag.wiredInputOff = false;
                alarmFrag.wiredInputCheck.setBackgroundResource(R.drawable.ic_checkbox_on);
            } else
            if (state == 0) {
                alarmFrag.wiredInputLayout.setVisibility(View.VISIBLE);
                alarmFrag.wiredInputOff = true;
                alarmFrag.wiredInputCheck.setBackgroundResource(R.drawable.ic_checkbox_off);
            }
            alarmFrag.refreshWiredInputView();
            return;
        }
        // Wired output state, following the same 1/0 rule as wired input.
        if (intent.getAction().equals("com.bw.RET_GET_WIRED_ALARM_OUT")) {
            int state = intent.getIntExtra("state", -1);
            if (state == 1) {
                alarmFrag.wiredOutputLayout.setVisibility(View.VISIBLE);
                alarmFrag.wiredOutputOff = false;
                alarmFrag.wiredOutputCheck.setBackgroundResource(R.drawable.ic_checkbox_on);
            } else
            if (state == 0) {
                alarmFrag.wiredOutputLayout.setVisibility(View.VISIBLE);
                alarmFrag.wiredOutputOff = true;
                alarmFrag.wiredOutputCheck.setBackgroundResource(R.drawable.ic_checkbox_off);
            }
            alarmFrag.refreshWiredOutputView();
            return;
        }
        // This ACK reads its code from the "state" extra, not "result". Code 9998 resends the
        // opposite of wiredInputOff, and 9997 flips the flag and checkbox locally.
        if (intent.getAction().equals("com.bw.ACK_RET_GET_WIRED_ALARM_INPUT")) {
            int state = intent.getIntExtra("state", -1);
            if (state == 9998) {
                if (alarmFrag.wiredInputOff)
                    P2PHandler.getInstance().setWiredAlarmInput(alarmFrag.contact.contactId, alarmFrag.contact.contactPassword, 1);
                else
                    P2PHandler.getInstance().setWiredAlarmInput(alarmFrag.contact.contactId, alarmFrag.contact.contactPassword, 0);
            } else
            if (state == 9997) {
                if (alarmFrag.wiredInputOff) {
                    alarmFrag.wiredInputOff = false;
                    alarmFrag.wiredInputCheck.setBackgroundResource(R.drawable.ic_checkbox_on);
                } else {
                    alarmFrag.wiredInputOff = true;
                    alarmFrag.wiredInputCheck.setBackgroundResource(R.drawable.ic_checkbox_off);
                }
                alarmFrag.refreshWiredInputView();
                return;
            }
        } else
        if (intent.getAction().equals("com.bw.ACK_RET_GET_WIRED_ALARM_OUT")) {
            int state = intent.getIntExtra("state", -1);
            if (state == 9998) {
                if (alarmFrag.wiredOutputOff)
                    P2PHandler.getInstance().setWiredAlarmOut(alarmFrag.contact.contactId, alarmFrag.contact.contactPassword, 1);
                else
                    P2PHandler.getInstance().setWiredAlarmOut(alarmFrag.contact.contactId, alarmFrag.contact.contactPassword, 0);
            } else
            if (state == 9997) {
                if (alarmFrag.wiredOutputOff) {
                    alarmFrag.wiredOutputOff = false;
                    alarmFrag.wiredOutputCheck.setBackgroundResource(R.drawable.ic_checkbox_on);
                } else {
                    alarmFrag.wiredOutputOff = true;
                    alarmFrag.wiredOutputCheck.setBackgroundResource(R.drawable.ic_checkbox_off);
                }
                alarmFrag.refreshWiredOutputView();
                return;
            }
        }
    }
}

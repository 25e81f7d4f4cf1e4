/*
 * Turns the device's broadcast replies into updates of one DefenceAreaControlFrag through a single
 * if/else chain on the action. RET_ actions carry results or data: they close the fragment's
 * loading dialog, update item views through the mark methods and show a toast. ACK_RET_ actions
 * only report delivery: they either forward a password error or resend the request built from the
 * fragment's contact and stored fields. The receiver keeps no state of its own, so a reply can
 * only be tied to the latest request the fragment recorded.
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
 * Handles defence-area and sensor-switch broadcasts for one DefenceAreaControlFrag. The results
 * apply to the currentGroup, currentItem, currentState and switch fields that the listeners stored
 * before sending.
 */
class DefenceAreaControlReceiver extends BroadcastReceiver
{
    final DefenceAreaControlFrag defenceAreaFrag;
    DefenceAreaControlReceiver(DefenceAreaControlFrag frag)
    {
    	this.defenceAreaFrag=frag;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Only actions in the fragment's IntentFilter reach this receiver, so getAction() is not
        // null here and exactly one branch matches.
        if(intent.getAction().equals("com.bw.RET_GET_DEFENCE_AREA"))
        {
            // The list is stored before refreshViews runs, so the rows show learned items as soon
            // as they become clickable; each entry is later cast to int[].
            ArrayList list = (ArrayList)intent.getSerializableExtra("data");
            defenceAreaFrag.setDefenceAreaData(list);
            defenceAreaFrag.refreshViews();
        } else
        if(intent.getAction().equals("com.bw.RET_SET_DEFENCE_AREA"))
        {
            // The dialog is dismissed and nulled whatever the result, so the next learn or clear
            // builds a fresh one.
            if(defenceAreaFrag.loadingDialog != null)
            {
            	defenceAreaFrag.loadingDialog.dismissDialog();
            	defenceAreaFrag.loadingDialog = null;
            }
            // A missing result reads as -1 and ends in the operator-error toast.
            int result = intent.getIntExtra("result", -1);
            if(result == 0)
            {
                // Success is reported according to the stored request: 1 marks the item cleared,
                // and anything else marks it learned.
                if(defenceAreaFrag.currentState == 1)
                {
                	defenceAreaFrag.markCleared(defenceAreaFrag.currentGroup, defenceAreaFrag.currentItem);
                    ToastUtils.show(defenceAreaFrag.context, R.string.clear_success);
                } else
                {
                	defenceAreaFrag.markLearned(defenceAreaFrag.currentGroup, defenceAreaFrag.currentItem);
                    ToastUtils.show(defenceAreaFrag.context, R.string.learning_success);
                }
            } else
            if(result == 30)
            {
            	// Result 30 marks the stored item cleared whatever currentState held; for example,
            	// a learn request for group 2, item 3 answered with 30 shows that item as free.
            	defenceAreaFrag.markCleared(defenceAreaFrag.currentGroup, defenceAreaFrag.currentItem);
                ToastUtils.show(defenceAreaFrag.context, R.string.clear_success);
            } else
            if(result == 32)
            {
                // Here the group and item come from the intent, not from the stored fields, and
                // default to -1; a missing item then prints as 0.
                int group = intent.getIntExtra("group", -1);
                int item = intent.getIntExtra("item", -1);
                Log.e("my", "group:" + group + " item:" + item);
                // The item is shown one-based: group g, item 2 reads "<group name>:3 <channel>
                // <has_been_learning>".
                ToastUtils.show(defenceAreaFrag.context, (new StringBuilder()).append(CommonUtils.getGroupName(defenceAreaFrag.context, group)).append(":").append(item + 1).append(" ").append(
                		defenceAreaFrag.context.getResources().getString(R.string.channel)).append(" ").append(defenceAreaFrag.context.getResources().
                        getString(R.string.has_been_learning)).toString());
            } else
            if(result == 41)
            {
                // Result 41 broadcasts REPLACE_MAIN_CONTROL as well as showing the unsupported
                // toast.
                Intent replaceIntent = new Intent();
                replaceIntent.setAction("com.bw.REPLACE_MAIN_CONTROL");
                defenceAreaFrag.context.sendBroadcast(replaceIntent);
                ToastUtils.show(defenceAreaFrag.context, R.string.device_unsupport_defence_area);
            } else
            {
                // Any other result, -1 included, leaves the item's icon unchanged.
                ToastUtils.show(defenceAreaFrag.context, R.string.operator_error);
            }
        } else
        if(intent.getAction().equals("com.bw.RET_CLEAR_DEFENCE_AREA"))
        {
            if(defenceAreaFrag.loadingDialog != null)
            {
            	defenceAreaFrag.loadingDialog.dismissDialog();
            	defenceAreaFrag.loadingDialog = null;
            }
            // Only 0 counts as success; any other value shows the error toast and leaves the
            // group's items as they were.
            int result = intent.getIntExtra("result", -1);
            if(result == 0)
            {
            	// Clearing a whole group marks items 0 to 7 of currentGroup. A group with more
            	// items would leave the rest unmarked.
            	defenceAreaFrag.markCleared(defenceAreaFrag.currentGroup, 0);
            	defenceAreaFrag.markCleared(defenceAreaFrag.currentGroup, 1);
            	defenceAreaFrag.markCleared(defenceAreaFrag.currentGroup, 2);
            	defenceAreaFrag.markCleared(defenceAreaFrag.currentGroup, 3);
            	defenceAreaFrag.markCleared(defenceAreaFrag.currentGroup, 4);
            	defenceAreaFrag.markCleared(defenceAreaFrag.currentGroup, 5);
            	defenceAreaFrag.markCleared(defenceAreaFrag.currentGroup, 6);
            	defenceAreaFrag.markCleared(defenceAreaFrag.currentGroup, 7);
                ToastUtils.show(defenceAreaFrag.context, R.string.clear_success);
            } else
            {
                ToastUtils.show(defenceAreaFrag.context, R.string.operator_error);
            }
        } else
        if(intent.getAction().equals("com.bw.RET_DEVICE_NOT_SUPPORT"))
        {
            if(defenceAreaFrag.loadingDialog != null)
            {
            	defenceAreaFrag.loadingDialog.dismissDialog();
            	defenceAreaFrag.loadingDialog = null;
            }
            // Only the flag and the dialog change here; no toast is shown.
            defenceAreaFrag.isSupported = false;
        } else
        if(intent.getAction().equals("com.bw.ACK_RET_GET_DEFENCE_AREA"))
        {
            int result = intent.getIntExtra("result", -1);
            // In every ACK branch, 9999 is passed on as CONTROL_SETTING_PWD_ERROR and 9998 resends
            // the same request. Other results are ignored.
            if(result == 9999)
            {
                Intent pwdErrorIntent = new Intent();
                pwdErrorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                defenceAreaFrag.context.sendBroadcast(pwdErrorIntent);
            } else
            if(result == 9998)
            {
                Log.e("my", "net error resend:get defence area");
                // No count is kept, so each further 9998 ACK triggers one more request.
                P2PHandler.getInstance().getDefenceArea(defenceAreaFrag.contact.contactId, defenceAreaFrag.contact.contactPassword);
            }
        } else
        if(intent.getAction().equals("com.bw.ACK_RET_SET_DEFENCE_AREA"))
        {
            int result = intent.getIntExtra("result", -1);
            if(result == 9999)
            {
                // Unlike the RET branches, this password-error path leaves loadingDialog open.
                Intent pwdErrorIntent = new Intent();
                pwdErrorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                defenceAreaFrag.context.sendBroadcast(pwdErrorIntent);
            } else
            if(result == 9998)
            {
                Log.e("my", "net error resend:set defence area");
                // The resend uses the stored fields, so those must still describe the pending
                // request when the ACK arrives.
                P2PHandler.getInstance().setDefenceAreaState(defenceAreaFrag.contact.contactId, defenceAreaFrag.contact.contactPassword, defenceAreaFrag.currentGroup, defenceAreaFrag.currentItem, defenceAreaFrag.currentState);
            }
        } else
        if(intent.getAction().equals("com.bw.ACK_RET_CLEAR_DEFENCE_AREA"))
        {
            int result = intent.getIntExtra("result", -1);
            if(result == 9999)
            {
                Intent pwdErrorIntent = new Intent();
                pwdErrorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                defenceAreaFrag.context.sendBroadcast(pwdErrorIntent);
            } else
            if(result == 9998)
            {
                Log.e("my", "net error resend:clear defence area");
                // The clear-group resend uses currentGroup only.
                P2PHandler.getInstance().clearDefenceAreaState(defenceAreaFrag.contact.contactId, defenceAreaFrag.contact.contactPassword, defenceAreaFrag.currentGroup);
            }
        } else
        if(intent.getAction().equals("com.bw.ACK_RET_GET_SENSOR_SWITCH"))
        {
            int result = intent.getIntExtra("result", -1);
            if(result == 9999)
            {
                Intent pwdErrorIntent = new Intent();
                pwdErrorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                defenceAreaFrag.context.sendBroadcast(pwdErrorIntent);
            } else
            if(result == 9998)
            {
                Log.e("my", "net error resend:set defence area");
                // Repeats the switch request first sent from onCreateView.
                P2PHandler.getInstance().getDefenceAreaAlarmSwitch(defenceAreaFrag.contact.contactId, defenceAreaFrag.contact.contactPassword);
            }
        } else
        if(intent.getAction().equals("com.bw.ACK_RET_SET_SENSOR_SWITCH"))
        {
            // Only ACK results are handled here. A RET_SET_SENSOR_SWITCH whose result is not 0
            // matches no branch below and leaves the switch view as it is.
            int result = intent.getIntExtra("result", -1);
            if(result == 9999)
            {
                Intent pwdErrorIntent = new Intent();
                pwdErrorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                defenceAreaFrag.context.sendBroadcast(pwdErrorIntent);
            } else
            if(result == 9998)
            {
                Log.e("my", "net error resend:set defence area");
                // The resend sends the same zero-based index and toggled state as the original
                // click.
                P2PHandler.getInstance().setDefenceAreaAlarmSwitch(defenceAreaFrag.contact.contactId, defenceAreaFrag.contact.contactPassword, defenceAreaFrag.switchState, defenceAreaFrag.switchIndex, defenceAreaFrag.switchLevel);
            }
        } else
        if(intent.getAction().equals("com.bw.RET_GET_SENSOR_SWITCH"))
        {
            int result = intent.getIntExtra("result", -1);
            // The data extra is read before the result check; when the result is not 1 it is
            // discarded and the switches keep their last state.
            ArrayList list = (ArrayList)intent.getSerializableExtra("data");
            // Switch data is applied only when result is 1. The set branch below treats 0 as
            // success.
            if(result == 1)
            	defenceAreaFrag.setSensorSwitchData(list);
        } else
        if(intent.getAction().equals("com.bw.RET_SET_SENSOR_SWITCH") && intent.getIntExtra("result", -1) == 0)
        {
            // Adds 1 back to the zero-based switchIndex, so the fragment is updated with the same
            // index the click listener received.
            defenceAreaFrag.updateSensorSwitch(defenceAreaFrag.switchIndex + 1, defenceAreaFrag.switchLevel, defenceAreaFrag.switchState);
        }
    }
}

/*
 * Receives the device replies for the defence-link screen and updates DefenceLinkControlFrag to
 * match. RET_ actions carry the device's result and data, while ACK_RET_ actions report how the
 * command was delivered. The handlers read the request fields the fragment kept from its last call
 * (presetIndex, presetValue, bindStatus and the unusedCounter values). A 9998 ack uses them to
 * resend the same command, and a success reply uses them to update the matching icons. Every 9999
 * ack is rebroadcast as CONTROL_SETTING_PWD_ERROR.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;

/**
 * 布防联动广播接收器
 * 处理设备响应和状态更新
 */
class DefenceLinkReceiver extends BroadcastReceiver {
    final DefenceLinkControlFrag fragment;

    DefenceLinkReceiver(DefenceLinkControlFrag frag) {
        this.fragment = frag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are tested in order and at most one branch runs; an action not listed here has
        // no effect.
        if (intent.getAction().equals("com.bw.RET_GET_DEFENCE_AREA")) {
            // 获取布防区域响应
            fragment.presetDataList = (ArrayList) intent.getSerializableExtra("data");
            // The received list is kept on the fragment and then used to redraw the per-slot
            // states.
            fragment.refreshPresetStates(fragment.presetDataList);
            // unusedFlag2 gates a one-time layout build. It is cleared after the first reply, so
            // later replies only refresh states.
            if (fragment.unusedFlag2) {
                fragment.initLinkLayouts();
                fragment.unusedFlag2 = false;
            }
            // The preset map is emptied before positions are requested again, so entries from the
            // previous request do not linger.
            fragment.presetMap.clear();
            // 请求预设位置
            fragment.requestPresetPositions();
        } else if (intent.getAction().equals("com.bw.RET_SET_DEFENCE_AREA")) {
            // 设置布防区域响应
            if (fragment.tipDialog != null) {
                // The tip dialog is dismissed and its reference cleared, so this block does
                // nothing if a second reply arrives.
                fragment.tipDialog.dismissDialog();
                fragment.tipDialog = null;
            }
            // -1 is the fallback when the extra is absent; it matches no listed code and ends in
            // the generic error toast below.
            int result = intent.getIntExtra("result", -1);
            Log.e("defence", "result==" + result);
            if (result == 0) {
                // 设置成功
                P2PHandler.getInstance().getDefenceArea(
                        fragment.contact.contactId,
                        fragment.contact.contactPassword
                );
                // After a successful set, the area list is requested again and bindStatus picks
                // the UI update. A value of 1 shows the add icons and a clear-success toast. Any
                // other value shows the alarm/delete icons, plus the preset tip when presetIndex
                // is 1.
                if (fragment.bindStatus == 1) {
                    fragment.updateAddIcons(fragment.presetIndex, fragment.presetValue);
                    ToastUtils.show(fragment.context, R.string.clear_success);
                } else {
                    fragment.updateAlarmDeleteIcons(fragment.presetIndex, fragment.presetValue);
                    if (fragment.presetIndex == 1) {
                        fragment.showPresetTip(fragment.presetValue);
                    }
                }
            } else if (result == 30) {
                // Result 30 gets the same add-icon update and toast as a successful clear, but
                // without requesting the area list again.
                fragment.updateAddIcons(fragment.presetIndex, fragment.presetValue);
                ToastUtils.show(fragment.context, R.string.clear_success);
            } else if (result == 32) {
                // For result 32, the item from the intent names the channel in the toast. For
                // example, item 3 gives that item's channel name followed by the has-been-learning
                // text. The group is only logged.
                int group = intent.getIntExtra("group", -1);
                int item = intent.getIntExtra("item", -1);
                Log.e("my", "group:" + group + " item:" + item);
                String channelName = CommonUtils.getChannelName(
                        fragment.context,
                        fragment.contact.contactId,
                        item
                );
                ToastUtils.show(
                        fragment.context,
                        channelName + ": " + fragment.context.getResources().getString(R.string.has_been_learning)
                );
            } else if (result == 41) {
                // Result 41 hides the whole defence area view instead of showing a message.
                fragment.defenceAreaView.setVisibility(View.GONE);
            } else {
                ToastUtils.show(fragment.context, R.string.operator_error);
            }
        } else if (intent.getAction().equals("com.bw.RET_CLEAR_DEFENCE_AREA")) {
            // 清除布防区域响应
            if (fragment.tipDialog != null) {
                fragment.tipDialog.dismissDialog();
                fragment.tipDialog = null;
            }
            int result = intent.getIntExtra("result", -1);
            if (result == 0) {
                // 清除所有预设位置
                fragment.updateAddIcons(fragment.presetIndex, 0);
                fragment.updateAddIcons(fragment.presetIndex, 1);
                fragment.updateAddIcons(fragment.presetIndex, 2);
                fragment.updateAddIcons(fragment.presetIndex, 3);
                fragment.updateAddIcons(fragment.presetIndex, 4);
                fragment.updateAddIcons(fragment.presetIndex, 5);
                fragment.updateAddIcons(fragment.presetIndex, 6);
                fragment.updateAddIcons(fragment.presetIndex, 7);
                // The eight calls above reset values 0 through 7 for the current presetIndex to
                // their add icons, followed by a single success toast.
                ToastUtils.show(fragment.context, R.string.clear_success);
            } else {
                ToastUtils.show(fragment.context, R.string.operator_error);
            }
        } else if (intent.getAction().equals("com.bw.RET_DEVICE_NOT_SUPPORT")) {
            // 设备不支持响应
            if (fragment.tipDialog != null) {
                fragment.tipDialog.dismissDialog();
                fragment.tipDialog = null;
            }
            // unusedFlag1 is reset, alongside closing the tip dialog, when the device reports the
            // request as unsupported.
            fragment.unusedFlag1 = false;
        } else if (intent.getAction().equals("com.bw.ACK_RET_GET_DEFENCE_AREA")) {
            // ACK获取布防区域响应
            int result = intent.getIntExtra("result", -1);
            // In this and the other ack branches, only 9999 and 9998 are handled; any other
            // result, including the -1 default, is ignored.
            if (result == 9999) {
                // 控制密码错误
                Intent errorIntent = new Intent();
                errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                fragment.context.sendBroadcast(errorIntent);
            } else if (result == 9998) {
                // ACK错误，重新发送
                P2PHandler.getInstance().getDefenceArea(
                        fragment.contact.contactId,
                        fragment.contact.contactPassword
                );
            }
        } else if (intent.getAction().equals("com.bw.ACK_RET_SET_DEFENCE_AREA")) {
            // ACK设置布防区域响应
            int result = intent.getIntExtra("result", -1);
            // On 9998 the set command is rebuilt from the fragment's saved presetIndex,
            // presetValue and bindStatus. Those fields must therefore still hold the original
            // request when this ack arrives.
            if (result == 9999) {
                Intent errorIntent = new Intent();
                errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                fragment.context.sendBroadcast(errorIntent);
            } else if (result == 9998) {
                // 重新发送设置指令
                P2PHandler.getInstance().setDefenceAreaState(
                        fragment.contact.contactId,
                        fragment.contact.contactPassword,
                        fragment.presetIndex,
                        fragment.presetValue,
                        fragment.bindStatus
                );
            }
        } else if (intent.getAction().equals("com.bw.ACK_RET_CLEAR_DEFENCE_AREA")) {
            // ACK清除布防区域响应
            int result = intent.getIntExtra("result", -1);
            if (result == 9999) {
                Intent errorIntent = new Intent();
                errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                fragment.context.sendBroadcast(errorIntent);
            } else if (result == 9998) {
                // Resending a clear needs only presetIndex from the saved request.
                P2PHandler.getInstance().clearDefenceAreaState(
                        fragment.contact.contactId,
                        fragment.contact.contactPassword,
                        fragment.presetIndex
                );
            }
        } else if (intent.getAction().equals("com.bw.ACK_RET_GET_SENSOR_SWITCH")) {
            // ACK获取传感器开关状态响应
            int result = intent.getIntExtra("result", -1);
            if (result == 9999) {
                Intent errorIntent = new Intent();
                errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                fragment.context.sendBroadcast(errorIntent);
            } else if (result == 9998) {
                P2PHandler.getInstance().getDefenceAreaAlarmSwitch(
                        fragment.contact.contactId,
                        fragment.contact.contactPassword
                );
            }
        } else if (intent.getAction().equals("com.bw.ACK_RET_SET_SENSOR_SWITCH")) {
            // ACK设置传感器开关状态响应
            int result = intent.getIntExtra("result", -1);
            if (result == 9999) {
                Intent errorIntent = new Intent();
                errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
                fragment.context.sendBroadcast(errorIntent);
            } else if (result == 9998) {
                // The switch resend passes unusedCounter1, unusedCounter2 and unusedCounter3 in
                // that order. These are the same fields the RET_SET_SENSOR_SWITCH success branch
                // reads.
                P2PHandler.getInstance().setDefenceAreaAlarmSwitch(
                        fragment.contact.contactId,
                        fragment.contact.contactPassword,
                        fragment.unusedCounter1,
                        fragment.unusedCounter2,
                        fragment.unusedCounter3
                );
            }
        } else if (intent.getAction().equals("com.bw.RET_GET_SENSOR_SWITCH")) {
            // 获取传感器开关状态响应
            int result = intent.getIntExtra("result", -1);
            // Here success is result 1, unlike the set replies, where 0 is success. Any other
            // result leaves the switch states untouched.
            ArrayList switchStates = (ArrayList) intent.getSerializableExtra("data");
            if (result == 1) {
                fragment.refreshSwitchStates(switchStates);
            }
        } else if (intent.getAction().equals("com.bw.RET_SET_SENSOR_SWITCH")) {
            // 设置传感器开关状态响应
            if (intent.getIntExtra("result", -1) == 0) {
                // On success the counters are passed in a different order: unusedCounter2 plus
                // one, then unusedCounter3, then unusedCounter1. For example, counters 1=5, 2=2,
                // 3=1 give updatePresetChecked(3, 1, 5).
                fragment.updatePresetChecked(
                        fragment.unusedCounter2 + 1,
                        fragment.unusedCounter3,
                        fragment.unusedCounter1
                );
            }
        }
    }
}

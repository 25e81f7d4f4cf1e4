/*
 * Routes broadcasts sent to the monitor screen, by their action string, into state changes and UI
 * updates on one MonitorActivity. The actions are matched in a single if/else chain, so at most
 * one branch runs per intent; an unmatched action is only logged. Branches read activity fields
 * such as callId and password, to skip replies about other devices or to send a request again.
 * They write fields such as defenceOn, lampStatus, isMirror and errorCode for the rest of the
 * activity. For several ACK actions, a result of 9998 sends the same request again through
 * P2PHandler.
 */
package com.bw.jwkj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.LogUtils;

import java.util.ArrayList;

class MonitorReceiver extends BroadcastReceiver {

	final MonitorActivity activity;

	MonitorReceiver(MonitorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every action is logged before dispatch, including ones that no branch handles.
		LogUtils.write("MonitorActivity==mReceiver"+intent.getAction());
		if (intent.getAction().equals("com.bw.RTSP_MSG")) {
			String msg = intent.getStringExtra("msg");
			// Only the "notsurpport" message hides the voice state layout, and the raw message
			// string itself becomes the toast text.
			if (msg.equals("notsurpport")) {
				activity.layoutVoiceState.setVisibility(View.GONE);
				ToastUtils.showToast(activity.context, msg, 1);
			}
		} else if (intent.getAction().equals("com.bw.RET_GET_BIND_ALARM_ID")) {
			String[] bindIds = intent.getStringArrayExtra("data");
			String srcID = intent.getStringExtra("srcID");
			int max_count = intent.getIntExtra("max_count", 0);
			// Replies about any device other than the one in this call are ignored, so they cannot
			// change this screen's bind list.
			if (srcID.equals(activity.callId)) {
				activity.bindAlarmIds(max_count, bindIds);
			}
		} else if (intent.getAction().equals("com.bw.GET_ALARM_PRESET_STATUS")) {
			// The -1 defaults are passed on unchanged, and the action name goes in as the third
			// argument, so one method serves both the status reply and the set reply.
			int channel = intent.getIntExtra("channel", -1);
			int presetNum = intent.getIntExtra("presetNum", -1);
			activity.showPresetLink(channel, presetNum, "com.bw.GET_ALARM_PRESET_STATUS");
		} else if (intent.getAction().equals("com.bw.SET_ALARM_PRESET")) {
			int channel = intent.getIntExtra("channel", -1);
			int presetNum = intent.getIntExtra("presetNum", -1);
			activity.showPresetLink(channel, presetNum, "com.bw.SET_ALARM_PRESET");
		} else if (intent.getAction().equals("com.bw.ACK_RET_GET_DEFENCE_AREA")) {
			int errorCode = intent.getIntExtra("result", -1);
			// 9999 is passed on as a password error broadcast. 9998 repeats getDefenceArea with
			// the same id and password, so each 9998 reply causes one more request.
			if (errorCode == 9999) {
				Intent vIntent = new Intent();
				vIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
				activity.context.sendBroadcast(vIntent);
			} else if (errorCode == 9998) {
				P2PHandler.getInstance().getDefenceArea(activity.callId, activity.password);
			}
		} else if (intent.getAction().equals("com.bw.RET_GET_DEFENCE_AREA")) {
			// Storing the areas before requestPresetStatus fixes the order: preset status is asked
			// for only after the defence areas have arrived.
			activity.defenceAreas = (ArrayList) intent.getSerializableExtra("data");
			activity.requestPresetStatus();
		} else if (intent.getAction().equals("com.bw.P2P_REJECT")) {
			//vReject接收
			activity.hangUpCall();
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			// Turning the screen off ends the call through the same hangUpCall path as a reject.
			activity.hangUpCall();
		} else if (intent.getAction().equals("com.bw.P2P_MONITOR_NUMBER_CHANGE")) {
			int number = intent.getIntExtra("number", -1);
			// -1 is the default for a missing extra, so the label changes only when a count was
			// sent. For example, number 3 gives the monitor_number text followed by " 3".
			if (number != -1) {
				activity.textNumber.setText(activity.context.getResources().getString(R.string.monitor_number) + " "
						+ number);
			}
		} else if (intent.getAction().equals("com.bw.P2P_RESOLUTION_CHANGE")) {
			int mode = intent.getIntExtra("mode", -1);
			// A missing mode (-1) leaves both videoMode and the mode colour as they were.
			if (mode != -1) {
				activity.videoMode = mode;
				activity.setVideoModeColor(activity.videoMode);
			}
		} else if (intent.getAction().equals("com.bw.RET_CUSTOM_CMD_DISCONNECT")) {
			activity.hangUpCall();
		} else if (intent.getAction().equals("com.bw.RET_DEVICE_NOT_SUPPORT")) {
			ToastUtils.showToast(activity.context, R.string.not_support);
		} else if (intent.getAction().equals("com.bw.ACK_RET_SET_GPIO") || intent.getAction().equals("com.bw.ACK_RET_SET_GPIO1_0")) {
			//result=0成功，255设备不支持，86不允许打开，87操作频繁
		} else if (intent.getAction().equals("com.bw.RET_SET_GPIO")) {
			int result = intent.getIntExtra("result", -1);
			Log.e("result", "result=" + result);
			// The codes follow the comment above: 0x56 is 86 (not allowed to open), 0x57 is 87
			// (too frequent) and 0xFF is 255 (not supported). Any other value, including the -1
			// default, shows no toast.
			if (result == 0) {
				ToastUtils.showToast(activity.context, R.string.gpio_success);
			} else if (result == 0xFF) {
				ToastUtils.showToast(activity.context, R.string.device_not_support);
			} else if (result == 0x56) {
				ToastUtils.showToast(activity.context, R.string.not_open);
			} else if (result == 0x57) {
				ToastUtils.showToast(activity.context, R.string.frequent_operation);
			}
		} else if (intent.getAction().equals("com.bw.RET_GET_AUDIO_DEVICE_TYPE")) {
			int type = intent.getIntExtra("type", -1);
			// Only type 1 shows the voice layout, unmutes and marks audio as open. Other types
			// leave the audio state as it was.
			if (type == 1) {
				activity.audioDeviceType = 1;
				activity.layoutVoiceState.setVisibility(View.VISIBLE);
				activity.setMute(false);
				activity.audio_is_Open = true;
			}
		} else if (intent.getAction().equals("com.bw.RET_GET_REMOTE_DEFENCE")) {
			//获取设备布防状态
            /*state: 0布防状态为撤防
                     1布防状态为布防*/
			int state = intent.getIntExtra("state", -1);
			String contactId = intent.getStringExtra("contactId");
			// Any state other than 1, including the -1 default, is shown as disarmed.
			if (contactId.equals(activity.callId)) {
				if (state == 1) {
					activity.defenceOn = true;
					activity.defenceState.setImageResource(R.drawable.draw_alarm_enable);
				} else {
					activity.defenceOn = false;
					activity.defenceState.setImageResource(R.drawable.draw_alarm_disable);
				}
			}
		} else if (intent.getAction().equals("com.bw.ACK_RET_GET_NPC_SETTINGS")) {
			int errorCode = intent.getIntExtra("result", -1);
			// Same retry pattern as the defence area reply, but 9998 sends getNpcSettings again.
			if (errorCode == 9999) {
				Intent vIntent = new Intent();
				vIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
				activity.context.sendBroadcast(vIntent);
			} else if (errorCode == 9998) {
				P2PHandler.getInstance().getNpcSettings(activity.callId, activity.password);
			}
		} else if (intent.getAction().equals("com.bw.ACK_RET_CHECK_PASSWORD")) {
			//验证密码结果
			activity.errorCode = intent.getIntExtra("result", -1);
			// 9997 (logged as success) shows the defence and mirror controls. 9996 and 9999
			// (logged as visitor password and wrong password) hide them as INVISIBLE, so they keep
			// their layout space. 9998 clears capturing and checks the password again.
			if (activity.errorCode == 9997) {
				activity.defenceState.setVisibility(View.VISIBLE);
				activity.imgMirror.setVisibility(View.VISIBLE);
				LogUtils.write("MonitorActivityCHECK_PASSWORD==成功" + activity.errorCode);
			} else if (activity.errorCode == 9998) {
				activity.capturing = false;
				P2PHandler.getInstance().checkPassword(activity.callId, activity.password);
				LogUtils.write("MonitorActivityCHECK_PASSWORD==网络错误" + activity.errorCode);
			} else if (activity.errorCode == 9996) {
				activity.defenceState.setVisibility(View.INVISIBLE);
				activity.imgMirror.setVisibility(View.INVISIBLE);
				LogUtils.write("MonitorActivityCHECK_PASSWORD==访客密码" + activity.errorCode);
			} else if (activity.errorCode == 9999) {
				activity.defenceState.setVisibility(View.INVISIBLE);
				activity.imgMirror.setVisibility(View.INVISIBLE);
				LogUtils.write("MonitorActivityCHECK_PASSWORD==密码错误=" + activity.errorCode);
			} else {
				LogUtils.write("MonitorActivityCHECK_PASSWORD==未知=" + activity.errorCode);
			}
		} else if (intent.getAction().equals("com.bw.SET_LAMP_STATUS")) {
			int result = intent.getIntExtra("result", -1);
			Log.i("dxslamp", "result1-->" + result);
			if (result == 0) {
				// lampTarget holds the state that was requested; on success it becomes lampStatus.
				// The label then offers the opposite action: target 0 shows "开灯" and target 1
				// shows "关灯".
				if (activity.lampTarget == 0) {
					activity.lampStatus = 0;
					activity.tvLampControl.setText("开灯");
				} else {
					activity.lampStatus = 1;
					activity.tvLampControl.setText("关灯");
				}
				activity.showLampIdle();
				ToastUtils.showToast(activity.context, R.string.modify_success);
			} else {
				// On failure, lampStatus and the label are left unchanged; showLampIdle is still
				// called on both paths.
				activity.showLampIdle();
				ToastUtils.showToast(activity.context, R.string.operator_error);
			}
		} else if (intent.getAction().equals("com.bw.ACK_SET_LAMP_STATUS")) {
			int result = intent.getIntExtra("result", -1);
			Log.i("dxslamp", "result2-->" + result);
		} else if (intent.getAction().equals("com.bw.GET_LAMP_STATUS")) {
			int result = intent.getIntExtra("result", -1);
			// A missing result (-1) hides the lamp row and any other value shows it. Below, only 1
			// counts as on; 0, -1 and any other value set status 0.
			if (result != -1) {
				activity.rlLamp.setVisibility(View.VISIBLE);
			} else {
				activity.rlLamp.setVisibility(View.GONE);
			}
			Log.i("dxslamp", "result3-->" + result);
			if (result == 1) {
				activity.lampStatus = 1;
				activity.tvLampControl.setText("关灯");
			} else {
				activity.lampStatus = 0;
				activity.tvLampControl.setText("开灯");
			}
			activity.showLampIdle();
		} else if (intent.getAction().equals("com.bw.MONITOR_NEWDEVICEALARMING")) {
			//广播新报警消息
			int messagetype = intent.getIntExtra("messagetype", 2);
			int mAlarmType = intent.getIntExtra("alarm_type", 0);
			int group = intent.getIntExtra("group", -1);
			int item = intent.getIntExtra("item", -1);

			boolean isSupport = intent.getBooleanExtra("isSupport", false);
			// messagetype defaults to 2, so unless the sender marks it 1, the id comes from
			// contactId and the type is forced to 13. handleAlarm in P2PConnectManager sends
			// messagetype 1 with alarm_id as a String.
			if (messagetype == 1) {
				activity.alarmId = intent.getStringExtra("alarm_id");
			} else {
				activity.alarmId = intent.getStringExtra("contactId");
				mAlarmType = 13;
			}

			String alarmInfo = CommonUtils.getAlarmDescription(activity.context, activity.alarmId, mAlarmType, isSupport, group, item);
			// The dialog text has two lines: the device tab label, a colon and the device name,
			// then the alarm description.
			StringBuffer stringBuffer = new StringBuffer().append(CommonUtils.getString(R.string.tab_device)).append(":").append(CommonUtils.getDeviceName(activity.alarmId));
			stringBuffer.append("\n").append(alarmInfo);
			activity.showAlarmDialog(stringBuffer.toString(), activity.alarmId);
		} else if (intent.getAction().equals("com.bw.ACK_PRESET_ERROR")) {
			LogUtils.write("MonitorActivity设置预置位出错======");
			// capturing is cleared on a preset error and on a preset success alike.
			activity.capturing = false;
			ToastUtils.showToast(activity.context, R.string.setting_preset_fail, 1);
		} else if (intent.getAction().equals("com.bw.ACK_PRESET_SUCCESS")) {
			LogUtils.write("MonitorActivity设置预置位成功======");
			activity.capturing = false;
			activity.handlePresetResult(intent);
		} else if (intent.getAction().equals("com.bw.RET_GET_IMAGE_REVERSE")) {
			int mirrorState = intent.getIntExtra("type", -1);
			// 0 sets isMirror true with the morrir icon and 1 sets it false with the inverted
			// icon; any other value changes neither.
			if (mirrorState == 0) {
				activity.isMirror = true;
				activity.imgMirror.setImageResource(R.drawable.morrir);
			} else if (mirrorState == 1) {
				activity.isMirror = false;
				activity.imgMirror.setImageResource(R.drawable.morrir_inverted);
			}
		} else if (intent.getAction().equals("com.bw.ACK_VRET_SET_IMAGEREVERSE")) {
			int mirrorState = intent.getIntExtra("result", -1);
			// 9998 resends the value toggleMirror asked for. 9997 only flips the flag and does not
			// update the icon.
			if (mirrorState == 9998) {
				P2PHandler.getInstance().setImageReverse(activity.callId, activity.password , activity.isMirror ? 1 : 0);
			} else if (mirrorState == 9997) {
				if (activity.isMirror) {
					activity.isMirror = false;
				} else {
					activity.isMirror = true;
				}
			}
		}
	}

}

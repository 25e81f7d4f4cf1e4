/*
 * Holds the process-wide state of one P2P video call in static fields and turns call events into
 * broadcasts or activity launches. connectState moves between 0 (none), 1 (calling) and 2 (ready).
 * startCall moves an incoming call from 0 to 1, connectReady moves it to 2 and broadcasts
 * P2P_READY, and rejectCall resets it to 0 with callId "0". handleAlarm stores each alarm record,
 * then uses connectState, callId, monitorOnline and monitorId to decide whether to stay quiet,
 * open a doorbell or alarm screen, or forward the alarm to the monitor screen. The static context
 * is set only by the constructor, so an instance must exist before those methods use it.
 */
package com.bw.jwkj;

import android.content.Context;
import android.content.Intent;

import com.bw.jwkj.activity.AlarmActivity;
import com.bw.jwkj.activity.DoorBellNewActivity;
import com.bw.jwkj.db.AlarmMask;
import com.bw.jwkj.db.AlarmRecord;
import com.bw.jwkj.db.AppSettings;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.RefreshHelper;
import com.p2p.core.utils.LogUtils;

import java.util.List;

/**
 * 包含状态：STATE_NONE、STATE_CALLING、STATE_READY三种连接状态
 *
 */
public class P2PConnectManager {
    static String logTag = "P2PConnect";
    /**
     * Read by startCall, connectReady and handleAlarm, and written through setConnectState so that
     * each change is logged.
     */
    private static int connectState = 0;

    /**
     * Device id of the current call as a decimal string, where "0" means no call. handleAlarm
     * parses it with Integer.parseInt, so it must stay numeric.
     */
    private static String callId = "0";

    private static boolean dataPending = false;

    /**
     * 好友视频是否在线
     */
    private static boolean monitorOnline = false;

    /**
     * While this is true, handleAlarm opens no further doorbell screen for type 13 alarms.
     */
    public static boolean doorBellShowing;

    /**
     * 防止重复打开AlarmActivity
     */
    private static boolean alarmActivityOpen = false;

    /**
     * Reset to 5 by rejectCall at the end of each call.
     */
    private static int ignoreIntervalSec = 5;

    /**
     * Reset to 1 by rejectCall at the end of each call.
     */
    private static int connectType = 1;
    private static int deviceType;
    /**
     * Id of the device on the monitor screen. handleAlarm does not forward alarms whose srcId
     * matches it; with the empty default, every alarm that reaches that step is forwarded.
     */
    private static String monitorId = "";

    private static boolean pendingFlag;

    /**
     * Platform of the device of the running call, from P2PListener. 7 can send HD.
     */
    private static int platformType;

    /**
     * Viewers of the watched device, from P2PListener.
     */
    private static int monitorNumber;

    /**
     * Video mode of the running stream (5 SD, 6 LD, 7 HD), from P2PListener.
     */
    private static int videoMode = 5;

    /**
     * Last status text of the call, e.g. hung up by the user.
     */
    private static String statusMessage = "";

    /**
     * Set only by the constructor and shared by all static methods; each new instance overwrites
     * it.
     */
    static Context context;

    public P2PConnectManager(Context c) {
        context = c;
    }

    public static int getConnectState() {
        return connectState;
    }

    public static void setConnectState(int connectState) {
        P2PConnectManager.connectState = connectState;
        // Only 0, 1 and 2 are logged; any other value is stored without a log entry.
        switch (connectState) {
            case 0:
                LogUtils.write(logTag + "==视频连接状态：未连接==P2P_STATE_NONE");
                break;
            case 1:
                LogUtils.write(logTag + "==视频连接状态：正在calling==P2P_STATE_CALLING");
                break;
            case 2:
                LogUtils.write(logTag + "==视频连接状态：在线P2P_STATE_READY");
                break;
            default:
                break;
        }
    }

    /**
     * RefreshHelper is stopped and cleared before P2P_ACCEPT goes out, and state and type travel
     * together as a two-element int array under "type".
     */
    public static synchronized void notifyAccept(int state, int type) {
        LogUtils.write("P2PConnect==vAccept准备连接");
        RefreshHelper.getInstance().stopRefresh();
        RefreshHelper.getInstance().clearRefresh();
        Intent intent = new Intent();
        intent.setAction("com.bw.P2P_ACCEPT");
        intent.putExtra("type", new int[]{state, type});
        context.sendBroadcast(intent);
    }

    public static synchronized void handleAlarm(int srcId, int alarmType, boolean isSupportExternAlarm, int group, int item, boolean isRemoveAll) {
        LogUtils.write(logTag + "=====报警消息：报警ID：" + srcId + "alarmType-->" + alarmType + "--isSupportExternAlarm-->" + isSupportExternAlarm);

        // Type 15 is dropped entirely: no record, no refresh broadcast and no prompt.
        if (alarmType != 15) {
            AlarmRecord record = new AlarmRecord();
            record.alarmTime = String.valueOf(System.currentTimeMillis());
            record.deviceId = String.valueOf(srcId);
            record.alarmType = alarmType;
            record.activeUser = NetworkState.currentUserId;
            // Group and item are kept only for types 1 and 6 with extern alarm support; every
            // other record stores -1 for both. For example, type 1 with support, group 2 and item
            // 3 stores 2 and 3, while the same alarm without support stores -1 and -1.
            if (alarmType == 1 || alarmType == 6) {
                if (isSupportExternAlarm) {
                    record.group = group;
                    record.item = item;
                } else {
                    record.group = -1;
                    record.item = -1;
                }
            } else {
                record.group = -1;
                record.item = -1;
            }
            // The record is saved and REFRESH_ALARM_RECORD is sent before any filtering, so masked
            // or suppressed alarms still appear in the history.
            DeviceDao.insertAlarmRecord(context, record);
            Intent intent = new Intent();
            intent.setAction("com.bw.REFRESH_ALARM_RECORD");
            MyApp.instance.sendBroadcast(intent);
            // Without a current user id, the alarm is recorded but never shown.
            if (NetworkState.currentUserId != null && !"".equals(NetworkState.currentUserId)) {
                List<AlarmMask> mlist;
                mlist = DeviceDao.getAlarmMasks(context, NetworkState.currentUserId);
                /* 是否为报警屏蔽设备 */
                for (AlarmMask mask : mlist) {
                    // mask.deviceId is parsed as an int to compare it with srcId; a masked device
                    // ends the handling here, after its record was saved.
                    if (srcId == Integer.parseInt(mask.deviceId)) {
                        LogUtils.write(logTag + "==P2PConnect==报警消息===距离上次忽略报警不足10秒");
                        return;
                    }
                }

                // Alarms from the device being called (state 1) or watched (state 2) are not
                // shown; alarms from other devices pass on.
                if (getConnectState() == 1 && Integer.parseInt(callId) == srcId) {
                    LogUtils.write(logTag + "==P2PConnect==报警消息===正在连接视频状态");
                    return;
                }

                if (getConnectState() == 2 && Integer.parseInt(callId) == srcId) {
                    LogUtils.write(logTag + "==" + "P2PConnect==报警消息===视频在线" + (getConnectState() == 2) + (Integer.parseInt(callId) == srcId));
                    return;
                }

                LogUtils.write(logTag + "==P2PConnect=====准备提示用户");

                // Types 8 and 9 skip the ignore window. For example, with an interval of 10 and an
                // ignore time 4000 ms ago, 4000 < 10000 drops the alarm; at 12000 ms ago it
                // passes.
                if (alarmType != 8 && alarmType != 9) {
                    long ignoreTime = AppSettings.getInstance().getIgnoreAlarmTime(context);
                    int time = AppSettings.getInstance().getAlarmTimeInterval(context);
                    if (System.currentTimeMillis() - ignoreTime < time * 1000) {
                        return;
                    }
                }

                LogUtils.write(logTag + "==P2PConnect=====视频在线：" + isMonitorOnline());

                // When monitorOnline is false the user gets a full screen; when it is true the
                // alarm is only broadcast to the monitor screen below.
                if (!isMonitorOnline()) {
                    LogUtils.write(logTag + "==没在响铃" + srcId + "monitorId-->" + monitorId);

                    // Doorbell alarms (type 13) never open AlarmActivity, and a doorbell alarm
                    // that arrives while doorBellShowing is true is dropped.
                    if (alarmType == 13) {//门铃
                        if (!doorBellShowing) {
                            Intent intent1 = new Intent();
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.setClass(context, DoorBellNewActivity.class);
                            intent1.putExtra("contactId", String.valueOf(srcId));
                            MyApp.instance.startActivity(intent1);
                        }
                        return;
                    }
                    // The flag is set before the launch and cleared only through
                    // setAlarmActivityOpen, so later alarms update the open screen through
                    // CHANGE_ALARM_MESSAGE instead of starting another one.
                    if (alarmActivityOpen) {
                        Intent intentdialog = new Intent();
                        intentdialog.setAction("com.bw.CHANGE_ALARM_MESSAGE");
                        intentdialog.putExtra("alarm_id", srcId);
                        intentdialog.putExtra("alarm_type", alarmType);
                        intentdialog.putExtra("isSupport", isSupportExternAlarm);
                        intentdialog.putExtra("group", group);
                        intentdialog.putExtra("item", item);
                        MyApp.instance.sendBroadcast(intentdialog);
                        return;
                    }
                    alarmActivityOpen = true;
                    Intent intentdialog = new Intent();
                    intentdialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentdialog.setClass(context, AlarmActivity.class);
                    intentdialog.putExtra("alarm_id", srcId);
                    intentdialog.putExtra("alarm_type", alarmType);
                    intentdialog.putExtra("isSupport", isSupportExternAlarm);
                    intentdialog.putExtra("group", group);
                    intentdialog.putExtra("item", item);
                    MyApp.instance.startActivity(intentdialog);
                    return;
                }

                LogUtils.write(logTag + "==P2PConnect=====广播报警消息");

                /* 好友处于监控界面将报警消息传递给P2P界面 */
                if (!monitorId.equals(String.valueOf(srcId))) {
                    Intent intentdialog = new Intent();
                    intentdialog.setAction("com.bw.MONITOR_NEWDEVICEALARMING");
                    intentdialog.putExtra("messagetype", 1);
                    intentdialog.putExtra("alarm_id", String.valueOf(srcId));
                    intentdialog.putExtra("alarm_type", alarmType);
                    intentdialog.putExtra("isSupport", isSupportExternAlarm);
                    intentdialog.putExtra("group", group);
                    intentdialog.putExtra("item", item);
                    MyApp.instance.sendBroadcast(intentdialog);
                }
            } else {
                LogUtils.write(logTag + "==P2PConnect=====报警消息接收用户为空");
            }
        }
    }

    public static void setMonitorId(String monitorId) {
        P2PConnectManager.monitorId = monitorId;
    }

    public static void setDoorBellShowing(boolean doorBellShowing) {
        P2PConnectManager.doorBellShowing = doorBellShowing;
    }

    /**
     * The device type is always recorded. Only an incoming call from state 0 moves to calling
     * and opens CallActivity.
     */
    public static synchronized void startCall(boolean isOutCall, int type) {
        LogUtils.write(logTag + "正在连接vCalling:" + callId + "==isOutCall:" + isOutCall + "==type:" + type);
        setDeviceType(type);
        // CallActivity receives the current callId, so setCallId has to run before startCall. The
        // "type" extra is always 0, whatever device type was recorded.
        if (!isOutCall && getConnectState() == 0) {
            setConnectState(1);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, CallActivity.class);
            intent.putExtra("callId", callId);
            intent.putExtra("type", 0);
            context.startActivity(intent);
        }
    }

    public static int getIgnoreInterval() {
        return ignoreIntervalSec;
    }

    public static void setIgnoreInterval(int ignoreInterval) {
        P2PConnectManager.ignoreIntervalSec = ignoreInterval;
    }

    public static void setCallId(String callId) {
        P2PConnectManager.callId = callId;
    }

    public static int getPlatformType() {
        return platformType;
    }

    public static void setPlatformType(int platformType) {
        P2PConnectManager.platformType = platformType;
    }

    public static int getMonitorNumber() {
        return monitorNumber;
    }

    public static void setMonitorNumber(int monitorNumber) {
        P2PConnectManager.monitorNumber = monitorNumber;
    }

    public static int getVideoMode() {
        return videoMode;
    }

    public static void setVideoMode(int videoMode) {
        P2PConnectManager.videoMode = videoMode;
    }

    public static void setStatusMessage(String statusMessage) {
        LogUtils.write(logTag + "==statusMessage:" + statusMessage);
        P2PConnectManager.statusMessage = statusMessage;
    }

    public static void setMonitorOnline(boolean monitorOnline) {
        P2PConnectManager.monitorOnline = monitorOnline;
    }

    public static int getConnectType() {
        return connectType;
    }

    public static void setConnectType(int connectType) {
        P2PConnectManager.connectType = connectType;
    }

    public static synchronized void rejectCall(String bwTag) {
        // The resets come before the broadcasts, so receivers of P2P_REJECT already see state 0
        // and callId "0". Any exception is caught and logged, so the steps after the failing one
        // are skipped, but the method returns normally and the completion line is still written.
        try {
            LogUtils.write("P2PListener======vReject:视频连接挂断:" + bwTag);
            setConnectState(0);
            setCallId("0");
            setIgnoreInterval(5);
            setConnectType(1);
            RefreshHelper.getInstance().stopRefresh();
            RefreshHelper.getInstance().clearRefresh();
            Intent intentTellMsg = new Intent();
            intentTellMsg.setAction("com.bw.ACTION_REFRESH_NEARLY_TELL");
            MyApp.instance.sendBroadcast(intentTellMsg);
            Intent intent = new Intent();
            intent.putExtra("bwTag", bwTag);
            intent.setAction("com.bw.P2P_REJECT");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.write("P2PConnect====vReject:视频连接挂断出错");
        }
        LogUtils.write("P2PConnect====vReject:视频连接挂断完成");
    }

    public static void setAlarmActivityOpen(boolean alarmActivityOpen) {
        P2PConnectManager.alarmActivityOpen = alarmActivityOpen;
    }

    public static int getDeviceType() {
        return deviceType;
    }

    public static void setDeviceType(int type) {
        LogUtils.write(logTag + "==setCurrentDeviceType:" + type);
        P2PConnectManager.deviceType = type;
    }

    public static void setPendingFlag(boolean pendingFlag) {
        P2PConnectManager.pendingFlag = pendingFlag;
    }

    public static boolean isMonitorOnline() {
        return monitorOnline;
    }

    public static synchronized void connectReady() {
        LogUtils.write(logTag + "==vConnectReady开始连接视频");
        // Only an actual change to 2 broadcasts P2P_READY; a repeated ready event while the state
        // is already 2 sends nothing.
        if (getConnectState() != 2) {
            setConnectState(2);
            Intent intent = new Intent();
            intent.setAction("com.bw.P2P_READY");
            context.sendBroadcast(intent);
        }
    }

    public static synchronized void clearDataPending() {
        dataPending = false;
    }
}

/*
 * Receives the P2P library's setting and status callbacks through ISetting and turns almost every
 * one into a broadcast whose action names the reply. Screens learn results by registering
 * receivers for those action strings; nothing calls back into this class. Most handlers copy their
 * arguments into extras and send. A few first change shared state: FriendManager friend states and
 * types, the alarm, message and system-message tables through DeviceDao, or a contact's message
 * count. The two static fields record which device is being watched and whether monitoring is on.
 * Other code sets them through the setters, and vRetCustomCmd reads them to decide how an incoming
 * call is raised.
 */
package com.bw.jwkj;

import android.content.Intent;

import com.bw.jwkj.activity.DoorBellNewActivity;
import com.bw.jwkj.db.AlarmRecord;
import com.bw.jwkj.db.AppSettings;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.db.MessageRecord;
import com.bw.jwkj.db.SysMessage;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.RefreshHelper;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PInterface.ISetting;
import com.p2p.core.utils.LogUtils;

import java.util.ArrayList;

/**
 * Holds no per-instance state: everything it changes lives in static fields or singletons, so
 * separate instances behave alike. Broadcasts go through MyApp.instance, except in vRetCustomCmd,
 * which uses P2PConnectManager.context for the alarm refresh and the doorbell screen. Both must be
 * non-null before callbacks arrive, or the handler throws NullPointerException.
 */
public class P2PSettingListener implements ISetting {

    /**
     * Prefix for every LogUtils line written here; it is joined directly to the text that follows,
     * with no separator.
     */
    static String logTag = "SettingListener";
    /**
     * Id of the watched device; the empty string means none. vRetCustomCmd calls equals on it and
     * compares it with the caller's contact id as decimal text, so it must never be null.
     */
    private static String monitorDeviceId = "";
    /**
     * Read only when monitorDeviceId is empty; there, true stops an incoming call from opening the
     * doorbell screen.
     */
    private static boolean monitoring = false;

    /**
     * Callers pass the empty string to mean no device is watched; passing null makes the next call
     * alert in vRetCustomCmd throw NullPointerException.
     */
    public static void setMonitorDeviceId(String deviceId){
        monitorDeviceId = deviceId;
    }

    /**
     * Has no effect while monitorDeviceId holds an id, because vRetCustomCmd tests this flag only
     * on the empty-id path.
     */
    public static void setMonitoring(boolean value){
        monitoring = value;
    }

    /**
     * Sends the ack under the extra state, not result as most ACK handlers do; contactId is
     * neither logged nor forwarded.
     */
    @Override
    public void ACK_VRetSetVisitorDevicePassword(int contactId, int state) {
        LogUtils.write(logTag + "state-->" + state);
        // Pattern used by nearly every handler below: build an intent with only an action and
        // extras, then broadcast it through the application object. No handler checks whether
        // anyone received it.
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_RET_SET_VISITOR_DEVICE_PASSWORD");
        intent.putExtra("state", state);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetCancelDeviceUpdate(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetCancelDeviceUpdate:" + result);
        Intent intent = new Intent();
        // The order of putExtra and setAction does not matter, since the intent is read only when
        // sendBroadcast runs.
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_CANCEL_DEVICE_UPDATE");
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetCheckDevicePassword(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetCheckDevicePassword:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_RET_CHECK_PASSWORD");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetCheckDeviceUpdate(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetCheckDeviceUpdate:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_CHECK_DEVICE_UPDATE");
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetClearDefenceAreaState(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetClearDefenceAreaState:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_CLEAR_DEFENCE_AREA");
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Only logs the result, joined to the tag with no label; reqType is ignored and no broadcast
     * is sent, so no receiver hears this ack.
     */
    @Override
    public void ACK_vRetCustomCmd(int reqType, int result) {
        LogUtils.write(logTag + result);
    }

    @Override
    public void ACK_vRetDoDeviceUpdate(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetDoDeviceUpdate:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_DO_DEVICE_UPDATE");
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetAlarmBindId(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetGetAlarmBindId:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_GET_BIND_ALARM_ID");
        // srcID carries the device id as decimal text, for example contact 12345 becomes "12345",
        // so receivers can tell which device the ack is for; the set variant adds it the same way.
        intent.putExtra("srcID", String.valueOf(contactId));
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Ignored: nothing is logged or broadcast for this ack.
     */
    @Override
    public void ACK_vRetGetAlarmCenter(int contactId, int nSeq) {

    }

    @Override
    public void ACK_vRetGetAlarmEmail(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetGetAlarmEmail:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_GET_ALARM_EMAIL");
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetDefenceArea(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetGetDefenceArea:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_GET_DEFENCE_AREA");
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * contactId arrives here as a String and goes to FriendManager and the broadcast unchanged.
     */
    @Override
    public void ACK_vRetGetDefenceStates(String contactId, int fromType, int result) {
        LogUtils.write(logTag + "ACK_vRetGetDefenceStates:" + result);
        // Result codes are matched exactly, and any other value only reaches the log. Example:
        // 9998 sets friend state 4 and broadcasts state 4 with the contact id; 9999 does the same
        // with 3; 9996 sets state 5 but sends nothing, so receivers are not told of that case.
        if(result == 9998){
            FriendManager.getInstance().setFriendState(contactId, 4);
            Intent intent = new Intent();
            intent.putExtra("state", 4);
            intent.putExtra("contactId", contactId);
            // Shares its action with vRetGetRemoteDefenceResult, so one receiver gets both these
            // mapped states and the raw defence states sent there.
            intent.setAction("com.bw.RET_GET_REMOTE_DEFENCE");
            MyApp.instance.sendBroadcast(intent);
        }else if(result == 9999){
            FriendManager.getInstance().setFriendState(contactId, 3);
            Intent intent = new Intent();
            intent.putExtra("state", 3);
            intent.putExtra("contactId", contactId);
            intent.setAction("com.bw.RET_GET_REMOTE_DEFENCE");
            MyApp.instance.sendBroadcast(intent);
        }else if(result == 9996){
            FriendManager.getInstance().setFriendState(contactId, 5);
        }
    }

    @Override
    public void ACK_vRetGetDeviceTime(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetGetDeviceTime:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_GET_TIME");
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetDeviceVersion(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetGetDeviceVersion:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_GET_DEVICE_INFO");
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * contactId and fromType are not forwarded, so the broadcast does not say which device the ack
     * belongs to.
     */
    @Override
    public void ACK_vRetGetNpcSettings(String contactId, int fromType, int result) {
        LogUtils.write(logTag + "ACK_vRetGetNpcSettings:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_GET_NPC_SETTINGS");
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetRecordFileList(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetGetRecordFileList:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_GET_PLAYBACK_FILES");
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Sent without a log line; the ack result is its only extra.
     */
    @Override
    public void ACK_vRetGetSDCard(int contactId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_GET_SD_CARD_CAPACITY");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetSensorSwitchs(int contactId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_RET_GET_SENSOR_SWITCH");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Receivers must register the exact action ACK_GET_SET_WIFI, which does not follow the
     * ACK_RET_ prefix used by most acks here.
     */
    @Override
    public void ACK_vRetGetWifiList(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetGetWifiList:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_GET_SET_WIFI");
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * The message id is sent as text under msgFlag, for example id 7 becomes "7", which is the
     * same string form that MessageRecord.msgFlag holds.
     */
    @Override
    public void ACK_vRetMessage(int id, int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.RECEIVE_MSG");
        intent.putExtra("msgFlag", id + "");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSdFormat(int contactId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_GET_SD_CARD_FORMAT");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetAlarmBindId(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetSetAlarmBindId:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("srcID", String.valueOf(contactId));
        intent.setAction("com.bw.ACK_RET_SET_BIND_ALARM_ID");
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Ignored; no log or broadcast.
     */
    @Override
    public void ACK_vRetSetAlarmCenter(int contactId, int nSeq) {

    }

    @Override
    public void ACK_vRetSetAlarmEmail(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetSetAlarmEmail:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_SET_ALARM_EMAIL");
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * The first argument is dropped and the ack result goes out under state. The action reads GET
     * although this acknowledges a set, so receivers must register this exact string.
     */
    @Override
    public void ACK_vRetSetAutomaticUpgrade(int resu, int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_RET_GET_AUTOMATIC_UPGRADE");
        intent.putExtra("state", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetDefenceArea(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetSetDefenceArea:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_SET_DEFENCE_AREA");
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetDevicePassword(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetSetDevicePassword:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_RET_SET_DEVICE_PASSWORD");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetDeviceTime(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetSetDeviceTime:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_SET_TIME");
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Both GPIO acks are ignored; only the later vRetSetGPIO reply is broadcast.
     */
    @Override
    public void ACK_vRetSetGPIO(int cmd, int result) {

    }

    @Override
    public void ACK_vRetSetGPIO1_0(int ack_buf, int ack_buf_size) {

    }

    @Override
    public void ACK_vRetSetImageReverse(int contactId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_VRET_SET_IMAGEREVERSE");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetInfraredSwitch(int contactId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_RET_SET_INFRARED_SWITCH");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetInitPassword(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetSetInitPassword:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_RET_SET_INIT_PASSWORD");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsBuzzer(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetSetNpcSettingsBuzzer:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_SET_BUZZER");
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsMotion(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetSetNpcSettingsMotion:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_SET_MOTION");
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsNetType(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetSetNpcSettingsNetType:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_RET_SET_NET_TYPE");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordPlanTime(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetSetNpcSettingsRecordPlanTime:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_SET_RECORD_PLAN_TIME");
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordTime(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetSetNpcSettingsRecordTime:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_SET_RECORD_TIME");
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordType(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetSetNpcSettingsRecordType:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_SET_RECORD_TYPE");
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsVideoFormat(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetSetNpcSettingsVideoFormat:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_SET_VIDEO_FORMAT");
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsVideoVolume(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetSetNpcSettingsVideoVolume:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_RET_SET_VIDEO_VOLUME");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Same shape as the automatic-upgrade ack: first argument dropped, result sent under state.
     */
    @Override
    public void ACK_vRetSetPreRecord(int resu, int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_RET_SET_PRE_RECORD");
        intent.putExtra("state", result);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * The plain ack is broadcast first for every result, so the state broadcasts for 9998 and 9999
     * below always follow it.
     */
    @Override
    public void ACK_vRetSetRemoteDefence(String contactId, int fromType, int result) {
        LogUtils.write(logTag + "ACK_vRetSetRemoteDefence:" + result);
        Intent ack = new Intent();
        ack.putExtra("result", result);
        ack.setAction("com.bw.ACK_RET_SET_REMOTE_DEFENCE");
        MyApp.instance.sendBroadcast(ack);
        // 9997 sends a fresh getNpcSettings request using the contact id and password that
        // FriendManager stores; no broadcast beyond the ack is sent for this case.
        if(result == 9997){
            Contact contactp2p = FriendManager.getInstance().getFriendById(contactId);
            // Skipped when FriendManager does not know the id, so for an unknown device 9997 has
            // no effect beyond the ack.
            if (contactp2p != null) {
                P2PHandler.getInstance().getNpcSettings(contactp2p.contactId, contactp2p.contactPassword);
            }
        }else if(result == 9998){
            // The remaining codes mirror ACK_vRetGetDefenceStates exactly, so a change to the
            // mapping has to be made in both handlers.
            FriendManager.getInstance().setFriendState(contactId, 4);
            Intent intent = new Intent();
            intent.putExtra("state", 4);
            intent.putExtra("contactId", contactId);
            intent.setAction("com.bw.RET_GET_REMOTE_DEFENCE");
            MyApp.instance.sendBroadcast(intent);
        }else if(result == 9999){
            FriendManager.getInstance().setFriendState(contactId, 3);
            Intent intent = new Intent();
            intent.putExtra("state", 3);
            intent.putExtra("contactId", contactId);
            intent.setAction("com.bw.RET_GET_REMOTE_DEFENCE");
            MyApp.instance.sendBroadcast(intent);
        }else if(result == 9996){
            FriendManager.getInstance().setFriendState(contactId, 5);
        }
    }

    @Override
    public void ACK_vRetSetRemoteRecord(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetSetRemoteRecord:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_SET_REMOTE_RECORD");
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetSensorSwitchs(int contactId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_RET_SET_SENSOR_SWITCH");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * First argument dropped; the time zone ack result goes out under state.
     */
    @Override
    public void ACK_vRetSetTimeZone(int resu, int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_RET_SET_TIME_ZONE");
        intent.putExtra("state", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetWifi(int contactId, int result) {
        LogUtils.write(logTag + "ACK_vRetSetWifi:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.ACK_RET_SET_WIFI");
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * This set ack is sent under a GET action with the extra state; the wired-output ack below
     * does the same.
     */
    @Override
    public void ACK_vRetSetWiredAlarmInput(int contactId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_RET_GET_WIRED_ALARM_INPUT");
        intent.putExtra("state", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetWiredAlarmOut(int contactId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_RET_GET_WIRED_ALARM_OUT");
        intent.putExtra("state", result);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Carries the same four extras as vRetGetSdCard under its own action, so one receiver can
     * parse either.
     */
    @Override
    public void VRetGetUsb(int iTotalCapacity, int iRemainCapacity, int iSDcardID, int iState) {
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_USB_CAPACITY");
        intent.putExtra("total_capacity", iTotalCapacity);
        intent.putExtra("remain_capacity", iRemainCapacity);
        intent.putExtra("SDcardID", iSDcardID);
        intent.putExtra("state", iState);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * The ack argument, not result, goes out under the extra named result; the second argument is
     * not sent.
     */
    @Override
    public void vACK_RecvSetLAMPStatus(int ack, int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.ACK_SET_LAMP_STATUS");
        intent.putExtra("result", ack);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRecvGetLAMPStatus(int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.GET_LAMP_STATUS");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRecvSetLAMPStatus(int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.SET_LAMP_STATUS");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * resu packs a flag in bit 0 and is forwarded whole.
     */
    @Override
    public void vRetAlarmEmailResult(int resu, String result) {
        LogUtils.write(logTag + "vRetAlarmEmailResult:" + resu + ":" + result);
        // Only bit 0 decides. Example: resu 3 gives option 1 and a broadcast; resu 2 gives 0, and
        // then nothing is sent at all.
        byte option = (byte) (resu & 0x01);
        LogUtils.write(logTag + "option:" + option + "ooo-->" + (byte) ((resu << 1) & 0x01));
        if (option == 1) {
            Intent intent = new Intent();
            intent.setAction("com.bw.RET_GET_ALARM_EMAIL");
            // setPackage limits delivery to receivers in this app, while most broadcasts here
            // carry no package.
            intent.setPackage(MyApp.instance.getPackageName());
            intent.putExtra("email", result);
            // The whole of resu, not just bit 0, goes out, so receivers can read the other bits.
            intent.putExtra("result", resu);
            MyApp.instance.sendBroadcast(intent);
        }
    }

    @Override
    public void vRetAlarmEmailResultWithSMTP(int result, String email, int smtpPort, byte encrypt,
                                             String[] strings, byte iSupportSMTP) {
        // Same bit-0 test as vRetAlarmEmailResult, but here the other case still sends a set
        // result. Example: result 1 or 3 takes the query branch, 0 or 2 the set branch.
        if ((result & 0x01) == 1) {// 查询
            Intent intent = new Intent();
            intent.setAction("com.bw.RET_GET_ALARM_EMAIL_WITHSMTP");
            intent.setPackage(MyApp.instance.getPackageName());
            // strings must hold at least six entries, because index 5 is read as the contact id; a
            // shorter array throws ArrayIndexOutOfBoundsException before any broadcast. The whole
            // array is also sent as SmptMessage.
            intent.putExtra("contectid", strings[5]);
            intent.putExtra("result", result);
            intent.putExtra("email", email);
            intent.putExtra("smtpport", smtpPort);
            intent.putExtra("SmptMessage", strings);
            // Byte fields are widened to int so receivers use getIntExtra; a byte such as 0x80
            // arrives as -128, since Java bytes are signed.
            intent.putExtra("encrypt", (int) encrypt);
            intent.putExtra("isSupport", (int) iSupportSMTP);
            MyApp.instance.sendBroadcast(intent);
        } else {// 设置
            // The set reply carries only the result, with no package restriction.
            Intent intent = new Intent();
            intent.putExtra("result", result);
            intent.setAction("com.bw.RET_SET_ALARM_EMAIL");
            MyApp.instance.sendBroadcast(intent);
        }
    }

    /**
     * Bytes 1 to 6 are read by position and byte 0 is skipped, so data needs at least seven bytes;
     * a shorter array throws before any broadcast.
     */
    @Override
    public void vRetAlarmPresetMotorPos(byte[] data) {
        byte result = data[1];
        byte alarmOrDefence = data[2];
        byte alarmMode = data[3];
        byte area = data[4];
        byte channel = data[5];
        byte index = data[6];
        Intent intent = new Intent();
        // Result 0 picks the set-preset action and 1 the status action.
        switch (result) {
            case 0:// 设置预置位
                intent.setAction("com.bw.SET_ALARM_PRESET");
                break;
            case 1:
                intent.setAction("com.bw.GET_ALARM_PRESET_STATUS");
                break;
            default:
                break;
        }
        // All six fields are widened to int; a signed byte 0xFF arrives as -1.
        intent.putExtra("result", (int) result);
        intent.putExtra("alarmOrDefence", (int) alarmOrDefence);
        intent.putExtra("alarmType", (int) alarmMode);
        intent.putExtra("defenceArea", (int) area);
        intent.putExtra("channel", (int) channel);
        intent.putExtra("presetNum", (int) index);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * contactId is sent as decimal text in both branches.
     */
    @Override
    public void vRetBindAlarmIdResult(int contactId, int result, int max_count, String[] data) {
        LogUtils.write(logTag + "vRetBindAlarmIdResult:" + result);
        // The query case is result exactly 1, not a bit test; every other value, including 0, is
        // treated as a set reply and forwarded as result.
        if (result == 1) {// 查询
            Intent intent = new Intent();
            intent.setAction("com.bw.RET_GET_BIND_ALARM_ID");
            intent.setPackage(MyApp.instance.getPackageName());
            intent.putExtra("data", data);
            intent.putExtra("max_count", max_count);
            intent.putExtra("srcID", String.valueOf(contactId));
            MyApp.instance.sendBroadcast(intent);
        } else {// 设置
            Intent intent = new Intent();
            intent.putExtra("result", result);
            intent.setAction("com.bw.RET_SET_BIND_ALARM_ID");
            intent.putExtra("max_count", max_count);
            // srcID is sent in both branches, so either kind of reply can be matched to the device
            // it came from.
            intent.putExtra("srcID", String.valueOf(contactId));
            MyApp.instance.sendBroadcast(intent);
        }
    }

    @Override
    public void vRetCancelDeviceUpdate(int result) {
        LogUtils.write(logTag + "vRetCancelDeviceUpdate:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.RET_CANCEL_DEVICE_UPDATE");
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetCheckDeviceUpdate(int result, String cur_version, String upg_version) {
        LogUtils.write(logTag + "vRetCheckDeviceUpdate:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("cur_version", cur_version);
        intent.putExtra("upg_version", upg_version);
        intent.setAction("com.bw.RET_CHECK_DEVICE_UPDATE");
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetClearDefenceAreaState(int result) {
        LogUtils.write(logTag + "vRetClearDefenceAreaState:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.RET_CLEAR_DEFENCE_AREA");
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Handles free-form device commands: a disconnect notice, or anything else stored as an alarm
     * and possibly raised as a doorbell call.
     */
    @Override
    public void vRetCustomCmd(int contactId, int result, byte[] data) {
        // Payloads shorter than 11 bytes are dropped with no log or broadcast; 11 is the length of
        // the anerfa:call prefix tested below (7 + 4 characters).
        if (data.length >= 11){
            String id = Integer.toString(contactId);
            // Decoded with the platform default charset, which on Android is UTF-8.
            String message = new String(data);
            // command keeps the first 11 characters, so anerfa:call followed by any suffix still
            // counts as a call; the length here counts characters, which can be fewer than bytes
            // for multibyte text.
            String command = message.length() >= 11 ? message.substring(0,11) : message;
            // Compares the whole message, so trailing bytes after the disconnect text send it down
            // the alarm path instead.
            if (message.equals("anerfa:disconnect")){
                Intent intent = new Intent();
                intent.setAction("com.bw.RET_CUSTOM_CMD_DISCONNECT");
                // contactId goes out as an int here, while the call path below sends the id as
                // text.
                intent.putExtra("contactId", contactId);
                MyApp.instance.sendBroadcast(intent);
            }
            else {
                // Every other payload of 11 bytes or more is stored as an alarm record of type 13
                // and the alarm list is refreshed, before and regardless of the call and interval
                // checks below.
                AlarmRecord record = new AlarmRecord();
                record.alarmTime =  String.valueOf(System.currentTimeMillis());
                record.deviceId = id;
                record.alarmType = 13;
                // The record belongs to the user currently signed in, taken from NetworkState when
                // the command arrives.
                record.activeUser = (NetworkState.currentUserId);
                record.group = -1;
                record.item = -1;
                DeviceDao.insertAlarmRecord(P2PConnectManager.context, record);
                Intent intent = new Intent();
                intent.setAction("com.bw.REFRESH_ALARM_RECORD");
                P2PConnectManager.context.sendBroadcast(intent);

                // lastTime is a stored epoch-millisecond timestamp and delaytime a number of
                // seconds, hence the multiply by 1000 in the check below.
                long lastTime = AppSettings.getInstance().getIgnoreAlarmTime(MyApp.instance.getApplicationContext());
                int delaytime = AppSettings.getInstance().getAlarmTimeInterval(MyApp.instance.getApplicationContext());

                // A call alert needs both the anerfa:call prefix and the quiet interval to have
                // passed. Example: lastTime 1000000 and delaytime 30 allow alerts from 1030000 ms;
                // at 1020000 the record is still kept but no screen or broadcast follows. Three
                // cases then follow on the watched id: none watched, this device, another device.
                if (System.currentTimeMillis() - lastTime >= delaytime * 1000 && command.equals("anerfa:call")) {
                    // 报警消息
                    if (monitorDeviceId.equals("") ) {
                        LogUtils.write(logTag + "没在监控" + id + "MonitorDeviceID-->" + monitorDeviceId);
                        // With no device id set, this flag alone decides; when it is true, the
                        // call is recorded but nothing is shown.
                        if(!monitoring){
                            Intent alarmIntent = new Intent();
                            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called
                            // from outside an activity; setting it lets the call work whatever
                            // kind of context P2PConnectManager.context holds.
                            alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            alarmIntent.setClass(P2PConnectManager.context, DoorBellNewActivity.class);
                            alarmIntent.putExtra("contactId", id);
                            P2PConnectManager.context.startActivity(alarmIntent);
                            LogUtils.write(logTag + "-----");
                        }


                    } else if (monitorDeviceId.equals(id)) {

                        // When the caller is the watched device, only this log line is written; no
                        // screen or broadcast is raised.
                        LogUtils.write(logTag + "正在监控此设备" + id + "MonitorDeviceID-->" + monitorDeviceId);

                    } else {

                        LogUtils.write(logTag + "正在监控但不是此设备" + id + "MonitorDeviceID-->" + monitorDeviceId);
                        // Another device is watched, so instead of starting a screen a broadcast
                        // carries messagetype 2 and the caller's id as text.
                        Intent broad = new Intent();
                        broad.setAction("com.bw.MONITOR_NEWDEVICEALARMING");
                        broad.putExtra("messagetype", 2);
                        broad.putExtra("contactId", id);
                        MyApp.instance.sendBroadcast(broad);
                    }
                }
            }
        }
    }

    /**
     * The count and barmode arguments are used only in the set branch.
     */
    @Override
    public void vRetDefenceAreaResult(int resu, ArrayList result, int count, int barmode) {
        LogUtils.write(logTag + "vRetDefenceAreaResult:" + resu);
        // resu 1 is the query reply carrying the area list as a Serializable extra, since
        // ArrayList resolves to that putExtra overload. Any other value is a set reply forwarded
        // as result.
        if (resu == 1) {// 查询
            Intent intent = new Intent();
            intent.setAction("com.bw.RET_GET_DEFENCE_AREA");
            intent.putExtra("data", result);
            MyApp.instance.sendBroadcast(intent);
        } else {// 设置
            Intent intent = new Intent();
            intent.putExtra("result", resu);
            intent.setAction("com.bw.RET_SET_DEFENCE_AREA");
            // count and barmode are sent under the names group and item, so receivers must read
            // those names.
            intent.putExtra("group", count);
            intent.putExtra("item", barmode);
            MyApp.instance.sendBroadcast(intent);
        }
    }

    /**
     * Defence switch status replies are ignored.
     */
    @Override
    public void vRetDefenceSwitchStatus(int result) {

    }

    /**
     * Ignored; the raw byte reply is not parsed.
     */
    @Override
    public void vRetDefenceSwitchStatusResult(byte[] data) {

    }

    /**
     * Ignored.
     */
    @Override
    public void vRetDeleteDeviceAlarmID(int result) {

    }

    /**
     * Language replies are ignored, so nothing learns the device language list.
     */
    @Override
    public void vRetDeviceLanguege(int contactId, int nLanguageType, int nItemCount, int[] nArray) {

    }

    /**
     * The broadcast carries no extras, not even a device id.
     */
    @Override
    public void vRetDeviceNotSupport() {
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_DEVICE_NOT_SUPPORT");
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Ignored.
     */
    @Override
    public void vRetDeviceNotSupportAlarmCenter() {

    }

    /**
     * Both arguments go out: the first as result, the second as value.
     */
    @Override
    public void vRetDoDeviceUpdate(int result, int resu) {
        LogUtils.write(logTag + "vRetDoDeviceUpdate:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("value", resu);
        intent.setAction("com.bw.RET_DO_DEVICE_UPDATE");
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Focus and zoom replies are ignored, as are the alarm-center and alarm-image replies below.
     */
    @Override
    public void vRetFocusZoom(int result) {

    }

    @Override
    public void vRetGetAlarmCenter(int port, int ip, String gapServer1, int gapPort1,
                                   String gapServer2) {

    }

    @Override
    public void vRetGetAllarmImage(int status, String imagePath, int format) {

    }

    @Override
    public void vRetGetAudioDeviceType(int type) {
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_AUDIO_DEVICE_TYPE");
        intent.putExtra("type", type);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Receivers must register this action exactly as spelled, ending in UPGRAD; the state goes
     * under state.
     */
    @Override
    public void vRetGetAutomaticUpgrade(int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_AUTOMATIC_UPGRAD");
        intent.putExtra("state", result);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * The buzzer state goes out under buzzerState, not result.
     */
    @Override
    public void vRetGetBuzzerResult(int result) {
        LogUtils.write(logTag + "vRetGetBuzzerResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_BUZZER");
        intent.putExtra("buzzerState", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetGetDeviceTimeResult(String strtime) {
        LogUtils.write(logTag + "vRetGetDeviceTimeResult:" + strtime);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_TIME");
        intent.putExtra("time", strtime);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetGetDeviceVersion(int result, String cur_version, int iUbootVersion,
                                     int iKernelVersion, int iRootfsVersion) {
        LogUtils.write(logTag + "vRetGetDeviceVersion:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("cur_version", cur_version);
        intent.putExtra("iUbootVersion", iUbootVersion);
        intent.putExtra("iKernelVersion", iKernelVersion);
        intent.putExtra("iRootfsVersion", iRootfsVersion);
        intent.setAction("com.bw.RET_GET_DEVICE_INFO");
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Applies a batch of friend states in place and then tells listeners once.
     */
    @Override
    public void vRetGetFriendStatus(int count, String[] strContact, int[] friendType,
                                    int[] friendStatus) {
        LogUtils.write(logTag + "vRetGetFriendStatus:" + count);
        FriendManager friendManager = FriendManager.getInstance();
        // count drives the loop, so each array must hold at least count entries; fewer throws
        // partway, leaving earlier friends updated, the list unsorted and no broadcast sent.
        for(int i=0; i<count; i++){
            // The type is stored for every entry before the status rules run.
            friendManager.setFriendType(strContact[i], friendType[i]);
            // Ids starting with '0' always get status 3, whatever was reported; an empty id would
            // throw on charAt.
            if(strContact[i].charAt(0) == '0'){
                friendManager.setFriendStatus(strContact[i], 3);
            }else{
                // Other ids take the reported status only when their type is 1; for other types
                // the previous status is kept.
                if(friendType[i] == 1){
                    friendManager.setFriendStatus(strContact[i], friendStatus[i]);
                }
            }
        }
        // Sorting and starting the poll happen once, after all entries, and before the broadcast,
        // so receivers see the final order.
        FriendManager.getInstance().sortFriends();
        FriendManager.getInstance().startStatusPolling();
        Intent intent = new Intent();
        intent.setAction("com.bw.GET_FRIENDS_STATE");
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetGetImageReverseResult(int type) {
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_IMAGE_REVERSE");
        intent.putExtra("type", type);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * The infrared state goes out under state, not type.
     */
    @Override
    public void vRetGetInfraredSwitch(int type) {
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_INFRARED_SWITCH");
        intent.putExtra("state", type);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetGetMotionResult(int motionState) {
        LogUtils.write(logTag + "vRetGetMotionResult:" + motionState);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_MOTION");
        intent.putExtra("motionState", motionState);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetGetNetTypeResult(int nettype) {
        LogUtils.write(logTag + "vRetGetNetTypeResult:" + nettype);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_NET_TYPE");
        intent.putExtra("type", nettype);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetGetPreRecord(int type) {
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_PRE_RECORD");
        intent.putExtra("state", type);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * The file names go out as a string array under recordList; the log line records no count.
     */
    @Override
    public void vRetGetRecordFiles(String[] fileNameList) {
        LogUtils.write(logTag + "vRetGetRecordFiles:");
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_PLAYBACK_FILES");
        intent.putExtra("recordList", fileNameList);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetGetRecordPlanTimeResult(String strtime) {

        LogUtils.write(logTag + "vRetGetRecordPlanTimeResult:" + strtime);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_RECORD_PLAN_TIME");
        intent.putExtra("time", strtime);
        MyApp.instance.sendBroadcast(intent);

    }

    @Override
    public void vRetGetRecordTimeResult(int time) {
        LogUtils.write(logTag + "vRetGetRecordTimeResult:" + time);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_RECORD_TIME");
        intent.putExtra("time", time);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetGetRecordTypeResult(int type) {
        LogUtils.write(logTag + "vRetGetRecordTypeResult:" + type);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_RECORD_TYPE");
        intent.putExtra("type", type);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Writes the defence state into FriendManager and broadcasts the raw value.
     */
    @Override
    public void vRetGetRemoteDefenceResult(String contactId, int state) {
        LogUtils.write(logTag + "vRetGetRemoteDefenceResult:" + state);
        // Only state 1 maps to friend state 1; any other value, such as 2, maps to 0, yet the
        // broadcast still carries the raw 2 while FriendManager holds 0.
        if(state == 1){// 已布防
            FriendManager.getInstance().setFriendState(contactId, 1);
        }else{// 已撤防
            FriendManager.getInstance().setFriendState(contactId, 0);
        }
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_REMOTE_DEFENCE");
        intent.putExtra("state", state);
        intent.putExtra("contactId", contactId);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetGetRemoteRecordResult(int result) {
        LogUtils.write(logTag + "vRetGetRemoteRecordResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_REMOTE_RECORD");
        intent.putExtra("state", result);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Same extras as VRetGetUsb under the SD card action; the card id is logged after the send.
     */
    @Override
    public void vRetGetSdCard(int iTotalCapacity, int iRemainCapacity, int iSDcardID, int iState) {
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_SD_CARD_CAPACITY");
        intent.putExtra("total_capacity", iTotalCapacity);
        intent.putExtra("remain_capacity", iRemainCapacity);
        intent.putExtra("SDcardID", iSDcardID);
        intent.putExtra("state", iState);
        MyApp.instance.sendBroadcast(intent);
        LogUtils.write(logTag + iSDcardID);
    }

    /**
     * The list goes out as a Serializable extra alongside the result code.
     */
    @Override
    public void vRetGetSensorSwitchs(int resu, ArrayList result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_SENSOR_SWITCH");
        intent.putExtra("result", resu);
        intent.putExtra("data", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetGetTimeZone(int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_TIME_ZONE");
        intent.putExtra("state", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetGetVideoFormatResult(int type) {
        LogUtils.write(logTag + "vRetGetVideoFormatResult:" + type);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_VIDEO_FORMAT");
        intent.putExtra("type", type);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetGetVideoVolumeResult(int volume) {
        LogUtils.write(logTag + "vRetGetVideoVolumeResult:" + volume);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_VIDEO_VOLUME");
        intent.putExtra("value", volume);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetGetWiredAlarmInput(int resu) {
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_WIRED_ALARM_INPUT");
        intent.putExtra("state", resu);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetGetWiredAlarmOut(int resu) {
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_WIRED_ALARM_OUT");
        intent.putExtra("state", resu);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Ignored; the byte reply is not parsed.
     */
    @Override
    public void vRetIpConfig(byte[] strData) {

    }

    /**
     * Stores a text message from a known contact, raises its unread count and tells the contact
     * list and RefreshHelper.
     */
    @Override
    public void vRetMessage(String contactId, String str) {
        Contact contact = FriendManager.getInstance().getFriendById(contactId);
        // Messages from ids that FriendManager does not know are dropped without a log or record.
        if (contact != null) {
            MessageRecord record = new MessageRecord();
            record.activeUser = (NetworkState.currentUserId);
            record.fromId = contactId;
            record.toId = (NetworkState.currentUserId);
            record.msg = str;
            record.msgTime =  String.valueOf(System.currentTimeMillis());
            // msgFlag -1 and msgState 4 are stored as text, matching the String fields of
            // MessageRecord.
            record.msgFlag = String.valueOf(-1);
            record.msgState = String.valueOf(4);

            // The count is raised on the shared Contact and written back through updateFriend
            // before the row is inserted, so the refresh sent afterwards sees both changes.
            contact.messageCount ++;
            FriendManager.getInstance().updateFriend(contact);
            DeviceDao.insertMessage(MyApp.instance, record);
            Intent intent = new Intent();
            intent.setAction("com.bw.refresh.contants");
            MyApp.instance.sendBroadcast(intent);
            // RefreshHelper is notified after the broadcast.
            RefreshHelper.getInstance().notifyNewMessage();
        }
    }

    /**
     * The visitor password arrives as an int and is delivered only to receivers in this app's
     * package.
     */
    @Override
    public void vRetNPCVistorPwd(int pwd) {
        Intent intent = new Intent();
        intent.putExtra("visitorpwd", pwd);
        intent.setAction("com.bw.RET_GET_VISTOR_PASSWORD");
        intent.setPackage(MyApp.instance.getPackageName());
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Reads bytes 1 to 3, so data needs at least four bytes; byte 0 is unused.
     */
    @Override
    public void vRetPresetMotorPos(byte[] data) {
        byte result = data[1];
        byte location = data[2];
        byte channel = data[3];
        Intent intent = new Intent();
        // Results 0 and 1 both count as success; any other value, such as 2 or -1, sends the error
        // action. Either way, the same three extras follow.
        if (result == 0 || result == 1) {
            intent.setAction("com.bw.ACK_PRESET_SUCCESS");
        } else {
            intent.setAction("com.bw.ACK_PRESET_ERROR");
        }
        intent.putExtra("result", (int) result);
        // location is sent as operate and channel as preset, so receivers must read those names.
        intent.putExtra("operate", (int) location);
        intent.putExtra("preset", (int) channel);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetSdFormat(int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_GET_SD_CARD_FORMAT");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Alarm-center and automatic-upgrade set replies are ignored.
     */
    @Override
    public void vRetSetAlarmCenter(int result) {

    }

    @Override
    public void vRetSetAutomaticUpgrade(int result) {

    }

    @Override
    public void vRetSetBuzzerResult(int result) {
        LogUtils.write(logTag + "vRetSetBuzzerResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_SET_BUZZER");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetSetDevicePasswordResult(int result) {
        LogUtils.write(logTag + "vRetSetDevicePasswordResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_SET_DEVICE_PASSWORD");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetSetDeviceTimeResult(int result) {
        LogUtils.write(logTag + "vRetSetDeviceTimeResult:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.bw.RET_SET_TIME");
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * The GPIO set result is broadcast, unlike the two GPIO acks, which are ignored.
     */
    @Override
    public void vRetSetGPIO(int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_SET_GPIO");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Image-reverse and infrared set replies are ignored; only their acks are broadcast.
     */
    @Override
    public void vRetSetImageReverse(int resu) {

    }

    @Override
    public void vRetSetInfraredSwitch(int resu) {

    }

    @Override
    public void vRetSetInitPasswordResult(int result) {
        LogUtils.write(logTag + "vRetSetInitPasswordResult******:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_SET_INIT_PASSWORD");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetSetMotionResult(int result) {
        LogUtils.write(logTag + "vRetSetMotionResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_SET_MOTION");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetSetNetTypeResult(int result) {
        LogUtils.write(logTag + "vRetSetNetTypeResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_SET_NET_TYPE");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetSetPreRecord(int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_SET_PRE_RECORD");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetSetRecordPlanTimeResult(int result) {
        LogUtils.write(logTag + "vRetSetRecordPlanTimeResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_SET_RECORD_PLAN_TIME");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetSetRecordTimeResult(int result) {
        LogUtils.write(logTag + "vRetSetRecordTimeResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_SET_RECORD_TIME");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetSetRecordTypeResult(int result) {
        LogUtils.write(logTag + "vRetSetRecordTypeResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_SET_RECORD_TYPE");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Unlike the ACK variant, this only broadcasts and leaves FriendManager untouched.
     */
    @Override
    public void vRetSetRemoteDefenceResult(int state) {
        LogUtils.write(logTag + "vRetSetRemoteDefenceResult:" + state);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_SET_REMOTE_DEFENCE");
        intent.putExtra("state", state);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * The result goes out under state, not result.
     */
    @Override
    public void vRetSetRemoteRecordResult(int result) {
        LogUtils.write(logTag + "vRetSetRemoteRecordResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_SET_REMOTE_RECORD");
        intent.putExtra("state", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetSetSensorSwitchs(int resu) {
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_SET_SENSOR_SWITCH");
        intent.putExtra("result", resu);
        MyApp.instance.sendBroadcast(intent);
    }

    /**
     * Time-zone and wired-alarm set replies are ignored; their acks are broadcast instead.
     */
    @Override
    public void vRetSetTimeZone(int resu) {

    }

    @Override
    public void vRetSetVideoFormatResult(int result) {
        LogUtils.write(logTag + "vRetSetVideoFormatResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_SET_VIDEO_FORMAT");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetSetVisitorDevicePassword(int result) {
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_SET_VISITOR_DEVICE_PASSWORD");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetSetVolumeResult(int result) {
        LogUtils.write(logTag + "vRetSetVolumeResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.bw.RET_SET_VIDEO_VOLUME");
        intent.putExtra("result", result);
        MyApp.instance.sendBroadcast(intent);
    }

    @Override
    public void vRetSetWiredAlarmInput(int resu) {

    }

    @Override
    public void vRetSetWiredAlarmOut(int resu) {

    }

    /**
     * Stores a system message for the current user and then sends two broadcasts, neither of which
     * has extras.
     */
    @Override
    public void vRetSysMessage(String message) {
        SysMessage record = new SysMessage();
        record.activeUser = (NetworkState.currentUserId);
        record.msg = message;
        record.msgTime =  String.valueOf(System.currentTimeMillis());
        // msgState 0 and msgType 2 are stored as given on every system message.
        record.msgState = 0;
        record.msgType = 2;
        DeviceDao.insertSysMessage(MyApp.instance, record);
        Intent intent = new Intent();
        intent.setAction("com.bw.jwkj.REFRESH");
        MyApp.instance.sendBroadcast(intent);

        // Both broadcasts follow the insert, so a receiver that reads the table finds the new row.
        Intent sintent = new Intent();
        sintent.setAction("com.bw.RECEIVE_SYS_MSG");
        MyApp.instance.sendBroadcast(sintent);
    }

    /**
     * Handles both the Wi-Fi scan reply and the Wi-Fi set reply.
     */
    @Override
    public void vRetWifiResult(int resu, int iCurrentId, int iCount, int[] iType, int[] iStrength,
                               String[] strName) {
        LogUtils.write(logTag + "vRetWifiResult:" + resu + ":" + iCurrentId);
        // resu 1 is the scan reply; any other value is a set reply forwarded as result.
        if (resu == 1) {// 查询
            Intent intent = new Intent();
            intent.setAction("com.bw.RET_GET_WIFI");
            intent.setPackage(MyApp.instance.getPackageName());
            intent.putExtra("iCurrentId", iCurrentId);
            intent.putExtra("iCount", iCount);
            // The three arrays go out unchanged, so any pairing of entries by index is kept for
            // receivers.
            intent.putExtra("iType", iType);
            intent.putExtra("iStrength", iStrength);
            intent.putExtra("names", strName);
            MyApp.instance.sendBroadcast(intent);
        } else {// 设置
            Intent intent = new Intent();
            intent.putExtra("result", resu);
            intent.setAction("com.bw.RET_SET_WIFI");
            MyApp.instance.sendBroadcast(intent);
        }
    }
}

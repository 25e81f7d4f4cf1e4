package com.p2p.core;

import java.util.ArrayList;

/**
 * The two listener interfaces the P2P layer reports through. Both are handed to
 * P2PHandler.p2pInit; every answer arrives later on the main looper, never from inside the call.
 */
public class P2PInterface {

    /**
     * Call and event notices: a call placed or received, accepted, ready or rejected, an alarm,
     * and changes of the running stream.
     */
    public interface IP2P {
        /**
         * A call is being set up. isOutCall is true when this phone placed it; threeNumber is the
         * peer id; type is the peer's contact type.
         */
        void vCalling(boolean isOutCall, String threeNumber, int type);

        /**
         * The peer accepted the call or playback.
         */
        void vAccept(int state, int type);

        /**
         * The stream is ready. platformType 7 is a device able to send HD.
         */
        void vConnectReady(int platformType);

        /**
         * The call ended or was refused; reason is the text shown to the user, or empty.
         */
        void vReject(String reason);

        /**
         * A device raised an alarm.
         */
        void vAllarming(int srcId, int type, boolean isSupportExternAlarm, int group, int item, boolean isRemoveAll);

        /**
         * The peer stopped (state 1) or resumed (state 0) sending its picture.
         */
        void vChangeImageTransfer(int state);

        /**
         * The number of viewers of the watched device changed.
         */
        void vRetMonitorNumberChange(int number);

        /**
         * The video mode of the stream changed: 5 SD, 6 LD, 7 HD.
         */
        void vRetResolutionChange(int mode);

        /**
         * A notice of the RTSP stream, e.g. "notsurpport" when the device can not take audio.
         */
        void vRetRTSPNotify(String msg);
    }

    /**
     * Answers to the settings calls of P2PHandler and what a device sends on its own.
     */
    public interface ISetting {
        void ACK_VRetSetVisitorDevicePassword(int contactId, int state);
        void ACK_vRetCancelDeviceUpdate(int contactId, int result);
        void ACK_vRetCheckDevicePassword(int contactId, int result);
        void ACK_vRetCheckDeviceUpdate(int contactId, int result);
        void ACK_vRetClearDefenceAreaState(int contactId, int result);
        void ACK_vRetCustomCmd(int reqType, int result);
        void ACK_vRetDoDeviceUpdate(int contactId, int result);
        void ACK_vRetGetAlarmBindId(int contactId, int result);
        void ACK_vRetGetAlarmCenter(int contactId, int nSeq);
        void ACK_vRetGetAlarmEmail(int contactId, int result);
        void ACK_vRetGetDefenceArea(int contactId, int result);
        void ACK_vRetGetDefenceStates(String contactId, int fromType, int result);
        void ACK_vRetGetDeviceTime(int contactId, int result);
        void ACK_vRetGetDeviceVersion(int contactId, int result);
        void ACK_vRetGetNpcSettings(String contactId, int fromType, int result);
        void ACK_vRetGetRecordFileList(int contactId, int result);
        void ACK_vRetGetSDCard(int contactId, int result);
        void ACK_vRetGetSensorSwitchs(int contactId, int result);
        void ACK_vRetGetWifiList(int contactId, int result);
        void ACK_vRetMessage(int id, int result);
        void ACK_vRetSdFormat(int contactId, int result);
        void ACK_vRetSetAlarmBindId(int contactId, int result);
        void ACK_vRetSetAlarmCenter(int contactId, int nSeq);
        void ACK_vRetSetAlarmEmail(int contactId, int result);
        void ACK_vRetSetAutomaticUpgrade(int resu, int result);
        void ACK_vRetSetDefenceArea(int contactId, int result);
        void ACK_vRetSetDevicePassword(int contactId, int result);
        void ACK_vRetSetDeviceTime(int contactId, int result);
        void ACK_vRetSetGPIO(int cmd, int result);
        void ACK_vRetSetGPIO1_0(int ack_buf, int ack_buf_size);
        void ACK_vRetSetImageReverse(int contactId, int result);
        void ACK_vRetSetInfraredSwitch(int contactId, int result);
        void ACK_vRetSetInitPassword(int contactId, int result);
        void ACK_vRetSetNpcSettingsBuzzer(int contactId, int result);
        void ACK_vRetSetNpcSettingsMotion(int contactId, int result);
        void ACK_vRetSetNpcSettingsNetType(int contactId, int result);
        void ACK_vRetSetNpcSettingsRecordPlanTime(int contactId, int result);
        void ACK_vRetSetNpcSettingsRecordTime(int contactId, int result);
        void ACK_vRetSetNpcSettingsRecordType(int contactId, int result);
        void ACK_vRetSetNpcSettingsVideoFormat(int contactId, int result);
        void ACK_vRetSetNpcSettingsVideoVolume(int contactId, int result);
        void ACK_vRetSetPreRecord(int resu, int result);
        void ACK_vRetSetRemoteDefence(String contactId, int fromType, int result);
        void ACK_vRetSetRemoteRecord(int contactId, int result);
        void ACK_vRetSetSensorSwitchs(int contactId, int result);
        void ACK_vRetSetTimeZone(int resu, int result);
        void ACK_vRetSetWifi(int contactId, int result);
        void ACK_vRetSetWiredAlarmInput(int contactId, int result);
        void ACK_vRetSetWiredAlarmOut(int contactId, int result);
        void VRetGetUsb(int iTotalCapacity, int iRemainCapacity, int iSDcardID, int iState);
        void vACK_RecvSetLAMPStatus(int ack, int result);
        void vRecvGetLAMPStatus(int result);
        void vRecvSetLAMPStatus(int result);
        void vRetAlarmEmailResult(int resu, String result);
        void vRetAlarmEmailResultWithSMTP(int result, String email, int smtpPort, byte encrypt, String[] strings, byte iSupportSMTP);
        void vRetAlarmPresetMotorPos(byte[] data);
        void vRetBindAlarmIdResult(int contactId, int result, int max_count, String[] data);
        void vRetCancelDeviceUpdate(int result);
        void vRetCheckDeviceUpdate(int result, String cur_version, String upg_version);
        void vRetClearDefenceAreaState(int result);
        void vRetCustomCmd(int reqType, int result, byte[] data);
        void vRetDefenceAreaResult(int resu, ArrayList result, int count, int barmode);
        void vRetDefenceSwitchStatus(int result);
        void vRetDefenceSwitchStatusResult(byte[] data);
        void vRetDeleteDeviceAlarmID(int result);
        void vRetDeviceLanguege(int contactId, int nLanguageType, int nItemCount, int[] nArray);
        void vRetDeviceNotSupport();
        void vRetDeviceNotSupportAlarmCenter();
        void vRetDoDeviceUpdate(int result, int resu);
        void vRetFocusZoom(int result);
        void vRetGetAlarmCenter(int port, int ip, String gapServer1, int gapPort1, String gapServer2);
        void vRetGetAllarmImage(int status, String imagePath, int format);
        void vRetGetAudioDeviceType(int type);
        void vRetGetAutomaticUpgrade(int result);
        void vRetGetBuzzerResult(int result);
        void vRetGetDeviceTimeResult(String strtime);
        void vRetGetDeviceVersion(int result, String cur_version, int iUbootVersion, int iKernelVersion, int iRootfsVersion);
        void vRetGetFriendStatus(int count, String[] strContact, int[] friendType, int[] friendStatus);
        void vRetGetImageReverseResult(int type);
        void vRetGetInfraredSwitch(int type);
        void vRetGetMotionResult(int motionState);
        void vRetGetNetTypeResult(int nettype);
        void vRetGetPreRecord(int type);
        void vRetGetRecordFiles(String[] fileNameList);
        void vRetGetRecordPlanTimeResult(String strtime);
        void vRetGetRecordTimeResult(int time);
        void vRetGetRecordTypeResult(int type);
        void vRetGetRemoteDefenceResult(String contactId, int state);
        void vRetGetRemoteRecordResult(int result);
        void vRetGetSdCard(int iTotalCapacity, int iRemainCapacity, int iSDcardID, int iState);
        void vRetGetSensorSwitchs(int resu, ArrayList result);
        void vRetGetTimeZone(int result);
        void vRetGetVideoFormatResult(int type);
        void vRetGetVideoVolumeResult(int volume);
        void vRetGetWiredAlarmInput(int resu);
        void vRetGetWiredAlarmOut(int resu);
        void vRetIpConfig(byte[] strData);
        void vRetMessage(String contactId, String str);
        void vRetNPCVistorPwd(int pwd);
        void vRetPresetMotorPos(byte[] data);
        void vRetSdFormat(int result);
        void vRetSetAlarmCenter(int result);
        void vRetSetAutomaticUpgrade(int result);
        void vRetSetBuzzerResult(int result);
        void vRetSetDevicePasswordResult(int result);
        void vRetSetDeviceTimeResult(int result);
        void vRetSetGPIO(int result);
        void vRetSetImageReverse(int resu);
        void vRetSetInfraredSwitch(int resu);
        void vRetSetInitPasswordResult(int result);
        void vRetSetMotionResult(int result);
        void vRetSetNetTypeResult(int result);
        void vRetSetPreRecord(int result);
        void vRetSetRecordPlanTimeResult(int result);
        void vRetSetRecordTimeResult(int result);
        void vRetSetRecordTypeResult(int result);
        void vRetSetRemoteDefenceResult(int state);
        void vRetSetRemoteRecordResult(int result);
        void vRetSetSensorSwitchs(int resu);
        void vRetSetTimeZone(int resu);
        void vRetSetVideoFormatResult(int result);
        void vRetSetVisitorDevicePassword(int result);
        void vRetSetVolumeResult(int result);
        void vRetSetWiredAlarmInput(int resu);
        void vRetSetWiredAlarmOut(int resu);
        void vRetSysMessage(String message);
        void vRetWifiResult(int resu, int iCurrentId, int iCount, int[] iType, int[] iStrength, String[] strName);
    }
}

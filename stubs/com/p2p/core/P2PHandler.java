// Stand-in for the P2P SDK's handler: the P2P network and the simulated devices of stubs/devices.txt. Not the real SDK.
package com.p2p.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.p2p.core.P2PInterface.IP2P;
import com.p2p.core.P2PInterface.ISetting;

/**
 * Stand-in for the P2P SDK's handler: the P2P network and the simulated devices behind it.
 * The devices come from stubs/devices.txt (or the file named by the system property
 * "p2p.devices"), each keeping its own state in a SimDevice. A request is answered later on the
 * main looper through the listeners given to p2pInit: ACK 9997 and the RET with the stored value,
 * 9999 for a wrong password, 9996 for a visitor password where the admin one is needed; an id
 * with no device on line gets no answer. What only a device starts is played through
 * {@link #deviceEvent(String, String, String)}; {@link #addDevice(String)} adds a device.
 */
public class P2PHandler {
    private static P2PHandler instance;

    private final Map<String, SimDevice> devices = new LinkedHashMap<String, SimDevice>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private IP2P p2p;
    private ISetting setting;
    private String userId;

    /** The running call: device, type (0 video call, 1 monitor, 2 playback), stage. */
    private SimDevice callDevice;
    private int callType;
    private boolean callAccepted, recvAVData;

    interface Ack {
        void ack(int result);
    }

    interface Body {
        void run(SimDevice d);
    }

    public static synchronized P2PHandler getInstance() {
        if (instance == null) {
            instance = new P2PHandler();
            instance.load();
        }
        return instance;
    }

    private void load() {
        File file = new File(System.getProperty("p2p.devices", "stubs/devices.txt"));
        try {
            InputStream in = file.exists() ? new FileInputStream(file)
                    : P2PHandler.class.getResourceAsStream("/devices.txt");
            if (in == null) {
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                addDevice(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stand-in only: adds (or replaces) a simulated device, one line as in stubs/devices.txt. */
    public static void addDevice(String line) {
        if (line.trim().length() == 0 || line.trim().startsWith("#")) {
            return;
        }
        SimDevice d = new SimDevice(line);
        synchronized (getInstance().devices) {
            getInstance().devices.put(d.id, d);
        }
    }

    /**
     * Stand-in only: plays a device's part. what: "alarm" (arg "type" or "type,group,item"),
     * "ring" (door bell), "disconnect", "call" (incoming video call), "message" (arg text);
     * "sysmsg" (arg text) comes from the server, for any id.
     */
    public static void deviceEvent(final String id, final String what, final String arg) {
        final P2PHandler h = getInstance();
        final SimDevice d = h.device(id);
        if (h.p2p == null || h.setting == null || (d == null && !what.equals("sysmsg"))) {
            return;
        }
        h.post(() -> {
            if (what.equals("alarm")) {
                String[] a = (arg == null ? "1" : arg).split(",");
                int group = a.length > 2 ? Integer.parseInt(a[1]) : 0;
                int item = a.length > 2 ? Integer.parseInt(a[2]) : 0;
                h.p2p.vAllarming(d.numericId(), Integer.parseInt(a[0]), a.length > 2, group, item, false);
            } else if (what.equals("ring")) {
                h.setting.vRetCustomCmd(d.numericId(), 0, "anerfa:call".getBytes());
            } else if (what.equals("disconnect")) {
                h.setting.vRetCustomCmd(d.numericId(), 0, "anerfa:disconnect".getBytes());
                if (h.callDevice == d) {
                    h.endCall("");
                }
            } else if (what.equals("call") && h.callDevice == null) {
                h.callDevice = d;
                h.callType = 0;
                h.callAccepted = false;
                h.p2p.vCalling(false, id, d.contactType);
            } else if (what.equals("message")) {
                h.setting.vRetMessage(id, arg);
            } else if (what.equals("sysmsg")) {
                h.setting.vRetSysMessage(arg);
            }
        });
    }

    // ---------------------------------------------------------------- plumbing

    private void post(Runnable r) {
        main.post(r);
    }

    /** The device answering for id, or null when there is none or it is not on line. */
    SimDevice device(String id) {
        synchronized (devices) {
            SimDevice d = id == null ? null : devices.get(id);
            return d != null && d.online ? d : null;
        }
    }

    List<SimDevice> allDevices() {
        synchronized (devices) {
            return new ArrayList<SimDevice>(devices.values());
        }
    }

    /**
     * One settings request: no answer for an absent device; else the ACK (9997 when the password
     * is the admin one, or a visitor one where allowed) and, on success, the body's answers.
     */
    private void request(String id, final String pwd, final boolean visitorAllowed, final Ack ack, final Body body) {
        final SimDevice d = device(id);
        if (d == null || setting == null) {
            return;
        }
        post(new Runnable() {
            public void run() {
                int r = d.check(pwd);
                if (r == SimDevice.ADMIN || (visitorAllowed && r == SimDevice.VISITOR)) {
                    if (ack != null) {
                        ack.ack(SimDevice.ADMIN);
                    }
                    if (body != null) {
                        body.run(d);
                    }
                } else if (ack != null) {
                    ack.ack(r);
                }
            }
        });
    }

    /** Stores an int setting; the ACK answers, then ret gets the stored value. */
    private void setInt(String id, String pwd, final String name, final int value, Ack ack, final Ack ret) {
        request(id, pwd, false, ack, d -> {
            d.ints.put(name, value);
            if (ret != null) {
                ret.ack(d.get(name));
            }
        });
    }

    private static int num(String id) {
        try {
            return Integer.parseInt(id);
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- session

    public void p2pInit(Context context, IP2P p2pListener, ISetting settingListener) {
        this.p2p = p2pListener;
        this.setting = settingListener;
    }

    public boolean p2pConnect(String userId, int port1, int port2) {
        this.userId = userId;
        return userId != null && userId.length() > 0;
    }

    public void p2pDisconnect() {
        userId = null;
        reject();
    }

    public void getFriendStatus(final String[] ids) {
        final int[] type = new int[ids.length];
        final int[] status = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            SimDevice d = device(ids[i]);
            type[i] = 1;
            status[i] = d != null ? d.contactType : 0;
        }
        post(new Runnable() {
            public void run() {
                if (setting != null) {
                    setting.vRetGetFriendStatus(ids.length, ids, type, status);
                }
            }
        });
    }

    public void checkPassword(String id, String pwd) {
        final int n = num(id);
        final SimDevice d = device(id);
        if (d == null || setting == null) {
            return;
        }
        final int r = d.check(pwd);
        post(new Runnable() {
            public void run() {
                setting.ACK_vRetCheckDevicePassword(n, r);
            }
        });
    }

    // ---------------------------------------------------------------- settings: read

    public void getDefenceStates(final String id, String pwd) {
        request(id, pwd, false, r -> setting.ACK_vRetGetDefenceStates(id, 0, r), d -> {
            setting.vRetGetRemoteDefenceResult(id, d.get("defence"));
        });
    }

    public void getNpcSettings(final String id, String pwd) {
        request(id, pwd, false, r -> setting.ACK_vRetGetNpcSettings(id, 0, r), d -> {
            setting.vRetGetRemoteDefenceResult(id, d.get("defence"));
            setting.vRetGetRemoteRecordResult(d.get("remoteRecord"));
            setting.vRetGetBuzzerResult(d.get("buzzer"));
            setting.vRetGetMotionResult(d.get("motion"));
            setting.vRetGetVideoFormatResult(d.get("videoFormat"));
            setting.vRetGetVideoVolumeResult(d.get("volume"));
            setting.vRetGetRecordTypeResult(d.get("recordType"));
            setting.vRetGetRecordTimeResult(d.get("recordTime"));
            setting.vRetGetRecordPlanTimeResult(d.recordPlanTime);
            setting.vRetGetNetTypeResult(d.get("netType"));
            setting.vRetGetImageReverseResult(d.get("imageReverse"));
            setting.vRetGetInfraredSwitch(d.get("infrared"));
            setting.vRetGetWiredAlarmInput(d.get("wiredIn"));
            setting.vRetGetWiredAlarmOut(d.get("wiredOut"));
            setting.vRetGetAutomaticUpgrade(d.get("autoUpgrade"));
            setting.vRetGetTimeZone(d.get("timeZone"));
            setting.vRetGetAudioDeviceType(d.get("audioType"));
            setting.vRetGetPreRecord(d.get("preRecord"));
            setting.vRecvGetLAMPStatus(d.get("lamp"));
            setting.vRetNPCVistorPwd(d.visitorPwdValue());
        });
    }

    public void getDefenceArea(String id, String pwd) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetGetDefenceArea(n, r), d -> {
            setting.vRetDefenceAreaResult(1, d.areaList(), 0, 0);
        });
    }

    public void getDefenceAreaAlarmSwitch(String id, String pwd) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetGetSensorSwitchs(n, r), d -> {
            setting.vRetGetSensorSwitchs(1, d.switchList());
        });
    }

    public void getBindAlarmId(String id, String pwd) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetGetAlarmBindId(n, r), d -> {
            setting.vRetBindAlarmIdResult(n, 1, d.maxAlarmIds, d.alarmIds.clone());
        });
    }

    public void getAlarmEmail(String id, String pwd) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetGetAlarmEmail(n, r), d -> {
            String[] s = d.smtp.clone();
            s[5] = d.id;
            setting.vRetAlarmEmailResult(1, d.email);
            setting.vRetAlarmEmailResultWithSMTP(1, d.email, d.smtpPort, d.encrypt, s, (byte) 1);
        });
    }

    public void getRecordFiles(String id, String pwd, final Date from, final Date to) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetGetRecordFileList(n, r), d -> {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd_HH:mm", Locale.US);
            List<String> found = new ArrayList<String>();
            for (String name : d.recordFiles) {
                try {
                    Date t = f.parse(name.substring(6, 22));
                    if ((from == null || !t.before(from)) && (to == null || !t.after(to))) {
                        found.add(name);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            setting.vRetGetRecordFiles(found.toArray(new String[found.size()]));
        });
    }

    public void getSdCardCapacity(String id, String pwd, String command) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetGetSDCard(n, r), d -> {
            if (d.contactType == 2) {
                setting.VRetGetUsb(d.sdTotal, d.sdRemain, 16, 1);
            } else {
                setting.vRetGetSdCard(d.sdTotal, d.sdRemain, 16, 1);
            }
        });
    }

    public void getDeviceTime(String id, String pwd) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetGetDeviceTime(n, r), d -> {
            setting.vRetGetDeviceTimeResult(d.deviceTime);
        });
    }

    public void getWifiList(String id, String pwd) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetGetWifiList(n, r), d -> {
            int count = d.wifiNames.length;
            int[] types = new int[count];
            int[] strength = new int[count];
            int current = -1;
            for (int i = 0; i < count; i++) {
                types[i] = i == count - 1 ? 0 : 2;
                strength[i] = 4 - i;
                if (d.wifiNames[i].equals(d.ssid)) {
                    current = i;
                }
            }
            setting.vRetWifiResult(1, current, count, types, strength, d.wifiNames.clone());
        });
    }

    public void getDeviceVersion(String id, String pwd) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetGetDeviceVersion(n, r), d -> {
            setting.vRetGetDeviceVersion(1, d.version, 1, 1, 1);
        });
    }

    /** Sets the first password of a LAN device that has none (ipFlag: last octet of its LAN address). */
    public void setInitPassword(String id, String ipFlag, final String newPwd) {
        final SimDevice d = device(id);
        final int n = num(id);
        if (d == null || !d.onLan || setting == null) {
            return;
        }
        post(() -> {
            setting.ACK_vRetSetInitPassword(n, SimDevice.ADMIN);
            if (d.adminPwd.length() == 0) {
                d.adminPwd = newPwd;
                setting.vRetSetInitPasswordResult(0);
            } else {
                setting.vRetSetInitPasswordResult(1);
            }
        });
    }

    public void checkDeviceUpdate(String id, String pwd) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetCheckDeviceUpdate(n, r), d -> {
            // 1: a newer firmware exists; else the device's own version is the newest (not 1).
            String upg = newestVersion(d);
            setting.vRetCheckDeviceUpdate(compareVersions(upg, d.version) > 0 ? 1 : 0, d.version, upg);
        });
    }

    /** The newest firmware on the network for a device: the highest version among the devices of its type. */
    private String newestVersion(SimDevice d) {
        String newest = d.version;
        for (SimDevice o : allDevices()) {
            if (o.contactType == d.contactType && compareVersions(o.version, newest) > 0) {
                newest = o.version;
            }
        }
        return newest;
    }

    /** Compares dotted versions part by part as numbers. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- settings: write

    public void setRemoteDefence(final String id, String pwd, int value) {
        setInt(id, pwd, "defence", value, r -> setting.ACK_vRetSetRemoteDefence(id, 0, r), v -> setting.vRetSetRemoteDefenceResult(v));
    }

    public void setRemoteRecord(String id, String pwd, int value) {
        final int n = num(id);
        setInt(id, pwd, "remoteRecord", value, r -> setting.ACK_vRetSetRemoteRecord(n, r), v -> setting.vRetSetRemoteRecordResult(v));
    }

    public void setRecordType(String id, String pwd, int value) {
        final int n = num(id);
        setInt(id, pwd, "recordType", value, r -> setting.ACK_vRetSetNpcSettingsRecordType(n, r), v -> setting.vRetSetRecordTypeResult(0));
    }

    public void setRecordTime(String id, String pwd, int value) {
        final int n = num(id);
        setInt(id, pwd, "recordTime", value, r -> setting.ACK_vRetSetNpcSettingsRecordTime(n, r), v -> setting.vRetSetRecordTimeResult(0));
    }

    public void setPreRecord(String id, String pwd, int value) {
        final int n = num(id);
        setInt(id, pwd, "preRecord", value, r -> setting.ACK_vRetSetPreRecord(n, r), v -> setting.vRetSetPreRecord(0));
    }

    public void setVideoFormat(String id, String pwd, int value) {
        final int n = num(id);
        setInt(id, pwd, "videoFormat", value, r -> setting.ACK_vRetSetNpcSettingsVideoFormat(n, r), v -> setting.vRetSetVideoFormatResult(0));
    }

    public void setVideoVolume(String id, String pwd, int value) {
        final int n = num(id);
        setInt(id, pwd, "volume", value, r -> setting.ACK_vRetSetNpcSettingsVideoVolume(n, r), v -> setting.vRetSetVolumeResult(0));
    }

    public void setImageReverse(String id, String pwd, int value) {
        final int n = num(id);
        setInt(id, pwd, "imageReverse", value, r -> setting.ACK_vRetSetImageReverse(n, r), null);
    }

    public void setBuzzer(String id, String pwd, int value) {
        final int n = num(id);
        setInt(id, pwd, "buzzer", value, r -> setting.ACK_vRetSetNpcSettingsBuzzer(n, r), v -> setting.vRetSetBuzzerResult(0));
    }

    public void setMotion(String id, String pwd, int value) {
        final int n = num(id);
        setInt(id, pwd, "motion", value, r -> setting.ACK_vRetSetNpcSettingsMotion(n, r), v -> setting.vRetSetMotionResult(0));
    }

    public void setInfraredSwitch(String id, String pwd, int value) {
        final int n = num(id);
        setInt(id, pwd, "infrared", value, r -> setting.ACK_vRetSetInfraredSwitch(n, r), null);
    }

    public void setWiredAlarmInput(String id, String pwd, int value) {
        final int n = num(id);
        setInt(id, pwd, "wiredIn", value, r -> setting.ACK_vRetSetWiredAlarmInput(n, r), null);
    }

    public void setWiredAlarmOut(String id, String pwd, int value) {
        final int n = num(id);
        setInt(id, pwd, "wiredOut", value, r -> setting.ACK_vRetSetWiredAlarmOut(n, r), null);
    }

    public void setAutomaticUpgrade(String id, String pwd, int value) {
        final int n = num(id);
        setInt(id, pwd, "autoUpgrade", value, r -> setting.ACK_vRetSetAutomaticUpgrade(n, r), null);
    }

    public void setTimeZone(String id, String pwd, int zone) {
        final int n = num(id);
        setInt(id, pwd, "timeZone", zone, r -> setting.ACK_vRetSetTimeZone(n, r), null);
    }

    public void setNetType(String id, String pwd, int type) {
        final int n = num(id);
        setInt(id, pwd, "netType", type, r -> setting.ACK_vRetSetNpcSettingsNetType(n, r), v -> setting.vRetSetNetTypeResult(0));
    }

    public void vsetLampStatus(String id, String pwd, final int value) {
        final SimDevice d = device(id);
        if (d != null && d.get("lamp") < 0) {
            // A device without a lamp.
            post(new Runnable() {
                public void run() {
                    setting.vRetDeviceNotSupport();
                }
            });
            return;
        }
        setInt(id, pwd, "lamp", value, r -> setting.vACK_RecvSetLAMPStatus(r, r), v -> setting.vRecvSetLAMPStatus(0));
    }

    public void setRecordPlanTime(String id, String pwd, final String time) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetSetNpcSettingsRecordPlanTime(n, r), d -> {
            d.recordPlanTime = time;
            setting.vRetSetRecordPlanTimeResult(0);
        });
    }

    public void setDeviceTime(String id, String pwd, final String time) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetSetDeviceTime(n, r), d -> {
            d.deviceTime = time;
            setting.vRetSetDeviceTimeResult(0);
        });
    }

    public void setDefenceAreaState(String id, String pwd, final int group, final int item, final int type) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetSetDefenceArea(n, r), d -> {
            // type 0 learns the item (flag 0, its switch on), 1 clears it (flag 1).
            d.areas[group][item] = type == 0 ? 0 : 1;
            if (group > 0) {
                d.switches[group - 1][item] = type == 0 ? 1 : 0;
            }
            setting.vRetDefenceAreaResult(0, d.areaList(), group, item);
        });
    }

    public void clearDefenceAreaState(String id, String pwd, final int group) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetClearDefenceAreaState(n, r), d -> {
            java.util.Arrays.fill(d.areas[group], 1);
            setting.vRetClearDefenceAreaState(0);
        });
    }

    public void setDefenceAreaAlarmSwitch(String id, String pwd, final int state, final int group, final int item) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetSetSensorSwitchs(n, r), d -> {
            d.switches[group][item] = state;
            setting.vRetSetSensorSwitchs(0);
        });
    }

    public void setBindAlarmId(String id, String pwd, final int count, final String[] ids) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetSetAlarmBindId(n, r), d -> {
            if (count > d.maxAlarmIds) {
                setting.vRetBindAlarmIdResult(n, 2, d.maxAlarmIds, d.alarmIds.clone());
                return;
            }
            // the app sends the single id "0" for an empty list
            String[] stored = count == 1 && "0".equals(ids[0]) ? new String[0] : new String[count];
            System.arraycopy(ids, 0, stored, 0, stored.length);
            d.alarmIds = stored;
            setting.vRetBindAlarmIdResult(n, 0, d.maxAlarmIds, stored.clone());
        });
    }

    public void setAlarmEmail(String id, String pwd, final String email, final int smtpPort,
            final String smtpServer, final String smtpUser, final String smtpPwd, final byte encrypt) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetSetAlarmEmail(n, r), d -> {
            d.email = email;
            d.smtpPort = smtpPort;
            d.encrypt = encrypt;
            d.smtp[0] = smtpServer;
            d.smtp[1] = smtpUser;
            d.smtp[2] = smtpPwd;
            String[] s = d.smtp.clone();
            s[5] = d.id;
            setting.vRetAlarmEmailResultWithSMTP(0, d.email, d.smtpPort, d.encrypt, s, (byte) 1);
        });
    }

    public void setWifi(String id, String pwd, int type, final String ssid, final String wifiPwd) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetSetWifi(n, r), d -> {
            d.ssid = ssid;
            d.wifiPwd = wifiPwd;
            d.ints.put("netType", 1);
            setting.vRetWifiResult(0, 0, 0, null, null, null);
        });
    }

    public void setDevicePassword(String id, String pwd, final String newPwd) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetSetDevicePassword(n, r), d -> {
            d.adminPwd = newPwd;
            setting.vRetSetDevicePasswordResult(0);
        });
    }

    public void setVisitorDevicePassword(String id, String pwd, final String visitorPwd) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_VRetSetVisitorDevicePassword(n, r), d -> {
            // "0" clears the visitor password.
            d.visitorPwd = "0".equals(visitorPwd) ? "" : visitorPwd;
            setting.vRetSetVisitorDevicePassword(0);
        });
    }

    public void setSdFormat(String id, String pwd, int storageId) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetSdFormat(n, r), d -> {
            d.sdRemain = d.sdTotal;
            d.recordFiles.clear();
            setting.vRetSdFormat(0);
        });
    }

    public void doDeviceUpdate(String id, String pwd) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetDoDeviceUpdate(n, r), d -> {
            final String upg = newestVersion(d);
            if (compareVersions(upg, d.version) <= 0 || d.updateTarget != null) {
                // Nothing newer to install, or an update already runs: refused.
                setting.vRetDoDeviceUpdate(0, 0);
                return;
            }
            d.updateTarget = upg;
            updateStep(d, upg, 0);
        });
    }

    /** One step of a running update (result 1, percent); at 100 the device runs the new version. */
    private void updateStep(final SimDevice d, final String upg, final int percent) {
        if (!upg.equals(d.updateTarget)) {
            return;
        }
        if (percent >= 100) {
            d.version = upg;
            d.updateTarget = null;
        }
        setting.vRetDoDeviceUpdate(1, percent);
        if (percent < 100) {
            main.postDelayed(() -> updateStep(d, upg, percent + 25), 500);
        }
    }

    public void cancelDeviceUpdate(String id, String pwd) {
        final int n = num(id);
        request(id, pwd, false, r -> setting.ACK_vRetCancelDeviceUpdate(n, r), d -> {
            d.updateTarget = null;
            setting.vRetCancelDeviceUpdate(0);
        });
    }

    // ---------------------------------------------------------------- GPIO, custom commands, presets

    public void setGPIO(String id, String pwd, final int group, final int value) {
        request(id, pwd, false, r -> setting.ACK_vRetSetGPIO(group, r), d -> {
            d.ints.put("gpio" + group, value);
            setting.vRetSetGPIO(0);
        });
    }

    public void setGPIO1_0(String id, String pwd) {
        request(id, pwd, true, r -> setting.ACK_vRetSetGPIO1_0(r, 0), d -> {
            d.ints.put("gpio1_0", 1);
        });
    }

    public void sendCustomCmd(String id, String pwd, final String cmd) {
        request(id, pwd, true, r -> setting.ACK_vRetCustomCmd(0, r), d -> {
            d.ints.put(cmd, d.ints.containsKey(cmd) ? d.get(cmd) + 1 : 1);
        });
    }

    /** {0x57, 0, op, index, ...}: op 0 turns to the stored position, 1 stores it. */
    public void sMesgPresetMotorPos(String id, String pwd, final byte[] data) {
        request(id, pwd, false, null, d -> {
            int index = data[3];
            boolean ok = index >= 0 && index < d.presets.length && (data[2] == 1 || d.presets[index]);
            if (ok && data[2] == 1) {
                d.presets[index] = true;
            }
            setting.vRetPresetMotorPos(new byte[]{data[0], (byte) (ok ? 0 : -1), data[2], data[3], 0, 0, 0});
        });
    }

    /** {'Z', 0, 1, 2, 0, area item, preset}: links an alarm item to a preset. */
    public void sMesgSetAlarmPresetMotorPos(String id, String pwd, final byte[] data) {
        request(id, pwd, false, null, d -> {
            if (data[5] >= 0 && data[5] < d.alarmPresets.length) {
                d.alarmPresets[data[5]] = data[6];
            }
            setting.vRetAlarmPresetMotorPos(new byte[]{data[0], 0, data[2], data[3], data[4], data[5], data[6]});
        });
    }

    /** {'Y', 0, 1, 2, 0, area item, 0}: answers the preset linked to the item (-1 none). */
    public void sMesgGetAlarmPresetMotorPos(String id, String pwd, final byte[] data) {
        request(id, pwd, false, null, d -> {
            int item = data[5];
            int preset = item >= 0 && item < d.alarmPresets.length ? d.alarmPresets[item] : -1;
            setting.vRetAlarmPresetMotorPos(new byte[]{data[0], 1, data[2], data[3], data[4], data[5], (byte) preset});
        });
    }

    // ---------------------------------------------------------------- calls

    /** Places a video call (type 0) or a monitor (type 1): accepted, or rejected with a reason. */
    public boolean call(String userId, final String id, String pwd, final int type) {
        final SimDevice d = device(id);
        final int r = d == null ? 0 : d.check(pwd);
        if (callDevice != null) {
            endCall("");
        }
        callDevice = d;
        callType = type;
        callAccepted = false;
        post(new Runnable() {
            public void run() {
                p2p.vCalling(true, id, d == null ? 0 : d.contactType);
                if (d == null) {
                    endCall("device offline");
                } else if (r == SimDevice.WRONG) {
                    endCall("password error");
                } else {
                    callAccepted = true;
                    p2p.vAccept(1, type);
                }
            }
        });
        return true;
    }

    /** Answers an incoming video call the device started. */
    public void accept() {
        if (callDevice == null || callAccepted) {
            return;
        }
        callAccepted = true;
        post(new Runnable() {
            public void run() {
                p2p.vAccept(1, callType);
            }
        });
    }

    public void playbackConnect(String id, String pwd, final String fileName, int position) {
        final SimDevice d = device(id);
        final int r = d == null ? 0 : d.check(pwd);
        if (callDevice != null) {
            endCall("");
        }
        callDevice = d;
        callType = 2;
        callAccepted = false;
        post(new Runnable() {
            public void run() {
                if (d == null) {
                    endCall("device offline");
                } else if (r != SimDevice.ADMIN) {
                    endCall(r == SimDevice.VISITOR ? "insufficient permissions" : "password error");
                } else if (!d.recordFiles.contains(fileName)) {
                    endCall("file not found");
                } else {
                    callAccepted = true;
                    p2p.vAccept(1, 2);
                }
            }
        });
    }

    public void openAudioAndStartPlaying(int mode) {
        if (callDevice == null || !callAccepted) {
            return;
        }
        final SimDevice d = callDevice;
        post(new Runnable() {
            public void run() {
                if (callDevice == d) {
                    MediaPlayer.getInstance().streaming = true;
                    p2p.vConnectReady(d.contactType == 2 ? 5 : 7);
                }
            }
        });
    }

    public void reject() {
        if (callDevice != null) {
            endCall("");
        }
    }

    private void endCall(String reason) {
        callDevice = null;
        callAccepted = false;
        recvAVData = false;
        MediaPlayer.getInstance().stop();
        if (p2p != null) {
            final String text = reason;
            post(new Runnable() {
                public void run() {
                    p2p.vReject(text);
                }
            });
        }
    }

    public void sendCtlCmd(int speed, int direction) {
        if (callDevice != null) {
            callDevice.ints.put("pan", direction);
        }
    }

    public void setVideoMode(final int mode) {
        if (callDevice == null) {
            return;
        }
        post(new Runnable() {
            public void run() {
                p2p.vRetResolutionChange(mode);
            }
        });
    }

    public void setRecvAVDataEnable(boolean enable) {
        recvAVData = enable && callDevice != null;
        MediaPlayer.getInstance().recvAVData = recvAVData;
    }

    // ---------------------------------------------------------------- stand-in helpers for LAN search and smart-link

    /** Stand-in only (for com.p2p.a.c): {id, admin password, contact type} of each device on the LAN. */
    public static List<String[]> lanDevices() {
        List<String[]> list = new ArrayList<String[]>();
        for (SimDevice d : getInstance().allDevices()) {
            if (d.onLan && d.online) {
                list.add(new String[]{d.id, d.adminPwd, String.valueOf(d.contactType)});
            }
        }
        return list;
    }

    /**
     * Stand-in only (for the smart-link sender): the devices waiting for Wi-Fi take the SSID and
     * password, join this phone's LAN and come on line; returns their ids.
     */
    public static List<String> joinWifi(String ssid, String wifiPwd) {
        List<String> joined = new ArrayList<String>();
        for (SimDevice d : getInstance().allDevices()) {
            if (d.waitingForWifi) {
                d.ssid = ssid;
                d.wifiPwd = wifiPwd;
                d.waitingForWifi = false;
                d.onLan = true;
                d.online = true;
                joined.add(d.id);
            }
        }
        return joined;
    }
}

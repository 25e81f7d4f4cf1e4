// Stand-in (with P2PHandler) for a device behind the P2P network. Not the real SDK: see the class comment.
package com.p2p.core;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in (with P2PHandler) for a device behind the P2P network: the state one simulated
 * camera, door bell or alarm panel keeps. Made from one line of stubs/devices.txt.
 */
final class SimDevice {
    static final int ADMIN = 9997, VISITOR = 9996, WRONG = 9999;

    final String id;
    String adminPwd, visitorPwd, version;
    /** The version a running firmware update installs, or null. */
    String updateTarget;
    final int contactType;
    boolean onLan, online, waitingForWifi;

    /** Plain int settings by name (defence, remoteRecord, buzzer, motion, lamp ...). */
    final Map<String, Integer> ints = new HashMap<String, Integer>();
    String recordPlanTime = "00:00-23:59";
    String deviceTime;
    String[] alarmIds = new String[0];
    int maxAlarmIds = 5;
    String email = "";
    String[] smtp = {"", "", "", "", "", ""};
    int smtpPort = 25;
    byte encrypt = 0;
    /** Defence areas: 9 groups of 8 items, 1 = free, 0 = learned. */
    final int[][] areas = new int[9][8];
    /** Sensor switches: 8 groups of 8 items, 1 = on. */
    final int[][] switches = new int[8][8];
    final boolean[] presets = new boolean[5];
    final int[] alarmPresets = new int[8];
    final List<String> recordFiles = new ArrayList<String>();
    String ssid = "";
    String wifiPwd = "";
    String[] wifiNames = {"home-ap", "office-ap", "guest"};
    int sdTotal = 7580, sdRemain = 5120;

    SimDevice(String line) {
        String[] f = line.trim().split("[\\s,]+");
        id = f[0];
        adminPwd = f[1].equals("-") ? "" : f[1];
        visitorPwd = f[2].equals("-") ? "" : f[2];
        contactType = Integer.parseInt(f[3]);
        waitingForWifi = f[4].equalsIgnoreCase("w");
        onLan = f[4].equals("1");
        online = !waitingForWifi;
        version = f.length > 5 ? f[5] : "13.0.1.10";
        String[] names = {"defence", "remoteRecord", "recordType", "recordTime", "preRecord", "buzzer",
                "motion", "lamp", "infrared", "wiredIn", "wiredOut", "videoFormat", "volume", "imageReverse",
                "timeZone", "netType", "autoUpgrade", "audioType"};
        int[] values = {0, 0, 0, 1, 0, 1, 1, contactType == 5 ? 0 : -1, 1, 0, 0, 0, 5, 1, 8, 1, 1, 0};
        for (int i = 0; i < names.length; i++) {
            ints.put(names[i], values[i]);
        }
        for (int[] g : areas) {
            java.util.Arrays.fill(g, 1);
        }
        java.util.Arrays.fill(alarmPresets, -1);
        deviceTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Calendar.getInstance().getTime());
        Calendar c = Calendar.getInstance();
        SimpleDateFormat fileFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);
        for (int i = 0; i < 6; i++) {
            c.add(Calendar.HOUR_OF_DAY, -7);
            recordFiles.add("disc1/" + fileFormat.format(c.getTime()) + "_S.av");
        }
    }

    /** 9997 admin password, 9996 visitor password, 9999 anything else. */
    int check(String pwd) {
        if (pwd == null) {
            return WRONG;
        }
        if (pwd.equals(adminPwd)) {
            return ADMIN;
        }
        return visitorPwd.length() > 0 && pwd.equals(visitorPwd) ? VISITOR : WRONG;
    }

    int get(String name) {
        return ints.get(name);
    }

    int numericId() {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    int visitorPwdValue() {
        try {
            return visitorPwd.length() == 0 ? -1 : Integer.parseInt(visitorPwd);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    ArrayList<int[]> areaList() {
        ArrayList<int[]> list = new ArrayList<int[]>();
        for (int[] g : areas) {
            list.add(g.clone());
        }
        return list;
    }

    /** Switch flags are sent in reverse order: flags[7 - item] is the item's switch. */
    ArrayList<int[]> switchList() {
        ArrayList<int[]> list = new ArrayList<int[]>();
        for (int[] g : switches) {
            int[] flags = new int[8];
            for (int j = 0; j < 8; j++) {
                flags[7 - j] = g[j];
            }
            list.add(flags);
        }
        return list;
    }
}

/*
 * Runs the action chosen from a preset entry's menu against MonitorActivity, using the device id
 * given at construction and the activity's password. Image capture shares the activity's capturing
 * flag, so a request made while one is running is refused with a toast.
 */
package com.bw.jwkj;

import android.widget.Toast;

import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.LogUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.lib.action.ActionMenu;
import com.bw.lib.action.ItemActionListener;

/**
 * Handles the actions of one preset entry: 0 moves the motor to the preset, 1 captures an image
 * for it, and 2 links it to an alarm area. Other values are ignored.
 */
class PresetMotorListener implements ItemActionListener {

    final MonitorActivity activity;
    final int presetIndex;
    final String deviceId;

    PresetMotorListener(MonitorActivity activity, int value, String id) {
        this.activity = activity;
        this.presetIndex = value;
        this.deviceId = id;
    }

    @Override
    public void onItemAction(ActionMenu menu, int action) {
        switch (action) {
            case 0:
                // Seven-byte command in which only bytes 0 and 3 are set: the preset index goes in
                // byte 3, and bytes 1, 2 and 4 to 6 stay zero.
                byte[] temp = new byte[7];
                temp[0] = (byte) 0x57;
                temp[1] = (byte) (00);
                temp[2] = (byte) (00);
                // The cast keeps the low 8 bits, so an index above 127 wraps: 200 becomes -56.
                temp[3] = (byte) (presetIndex);
                P2PHandler.getInstance().sMesgPresetMotorPos(deviceId, activity.password, temp);
                break;
            case 1:
                // 判断是否需要等待操作
                if (activity.capturing) {
                    ToastUtils.showToast(activity.context, R.string.setting_preset_wait, Toast.LENGTH_LONG);
                } else {
                    // The flag is raised before the capture starts, so a second tap in the
                    // meantime gets the wait toast.
                    activity.capturing = true;
                    LogUtils.write("MonitorActivity开始抓图======");
                    // Captures go under /bw/preset/<deviceId>, keyed by the preset index.
                    activity.captureScreen("/bw/preset/" + deviceId, presetIndex);
                }
                break;
            case 2:
                activity.showDefenceAreaDialog(presetIndex);
                break;
        }
    }
}

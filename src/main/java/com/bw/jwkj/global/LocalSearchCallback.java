/*
 * Handles LAN search messages for FriendManager by writing its static lists directly. Found
 * devices (what 18) accumulate in localDeviceBuffer, skipping entries the buffer already contains.
 * The end message (what 17) copies the buffer into deviceList and localDevices, drops saved
 * friends from deviceList, sets the search state to local and broadcasts the end.
 */
package com.bw.jwkj.global;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bw.jwkj.model.LanDevice;

import java.net.InetAddress;

class LocalSearchCallback implements Handler.Callback {
    final FriendManager manager;

    LocalSearchCallback(FriendManager manager) {
        this.manager = manager;
    }

    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case 17:
                // Both lists are cleared first so that devices from an earlier search do not
                // remain.
                FriendManager.deviceList.clear();
                FriendManager.localDevices.clear();
                for (LanDevice l : FriendManager.localDeviceBuffer) {
                    Log.e("my", "localDevice:" + l.deviceId);
                    FriendManager.deviceList.add(l);
                    FriendManager.localDevices.add(l);
                }

                this.manager.removeFriendDevices();
                this.manager.searchState = FriendManager.STATE_LOCAL;
                Intent intent = new Intent();
                intent.setAction("com.bw.LOCAL_DEVICE_SEARCH_END");
                MyApp.instance.sendBroadcast(intent);
                break;
            case 18:
                Bundle bundle = msg.getData();
                String id = bundle.getString("id");
                String name = bundle.getString("name");
                // A missing flag defaults to 1 and a missing type to 0; the name is read but never
                // stored on the device.
                int flag = bundle.getInt("flag", 1);
                int type = bundle.getInt("type", 0);
                InetAddress address = (InetAddress)bundle.getSerializable("address");
                LanDevice lan_device = new LanDevice();
                lan_device.setDeviceId(id);
                lan_device.setFlag(flag);
                lan_device.setType(type);
                lan_device.setAddress(address);
                if(!FriendManager.localDeviceBuffer.contains(lan_device)) {
                    FriendManager.localDeviceBuffer.add(lan_device);
                }
        }

        // Returning false also lets the Handler run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }
}

/*
 * Lists devices found on the local network, taken from FriendManager's device list, with a name,
 * an IP address and a type icon per row. reloadDevices first calls removeFriendDevices and then
 * takes the list again. Each row gets a LocalDeviceClickListener bound to its LanDevice, so a tap
 * starts adding that device.
 */
package com.bw.jwkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.model.LanDevice;
import com.ipc.jsj.R;

import java.util.List;

public class LocalDeviceAdapter extends BaseAdapter {
	
	List devices;
	Context context;
	
	public LocalDeviceAdapter(Context context) {
		// getCount and getView read this field, so reloadDevices reassigns it before notifying the
		// list.
		this.devices = FriendManager.getInstance().getDeviceList();
		this.context = context;
	}
	
	public void reloadDevices() {
		FriendManager.getInstance().removeFriendDevices();
		this.devices = FriendManager.getInstance().getDeviceList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int index) {
		
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int index, View cachedView, ViewGroup parent) {
		if(cachedView == null) {
	    	LayoutInflater mInflater = LayoutInflater.from(this.context);
	    	cachedView = mInflater.inflate(R.layout.list_item_local_device, null);
	    }
	    
	    TextView nameTV = (TextView) cachedView.findViewById(R.id.text_name); 
	    ImageView typeImg = (ImageView) cachedView.findViewById(R.id.img_type); 
	    TextView ipAddressTV = (TextView) cachedView.findViewById(R.id.text_ip_address); 
	    LanDevice deviceInList = (LanDevice)this.devices.get(index);
		nameTV.setText(deviceInList.getName());
		ipAddressTV.setText(deviceInList.address.getHostAddress());
		// Type codes 7, 2 and 5 get the IPC, NPC and door-bell icons. Code 0 and any other value
		// fall back to the unknown icon.
		switch (deviceInList.getType()) {
		case 0:
			typeImg.setImageResource(R.drawable.ic_device_type_unknown);
			break;
		case 7:
			typeImg.setImageResource(R.drawable.ic_device_type_ipc);
			break;
		case 2:
			typeImg.setImageResource(R.drawable.ic_device_type_npc);
			break;
		case 5:
			typeImg.setImageResource(R.drawable.ic_device_type_door_bell);
			break;
		default:
			typeImg.setImageResource(R.drawable.ic_device_type_unknown);
			break;
			}
		// A new listener on each call keeps the tap bound to the device shown now, since rows are
		// recycled.
		cachedView.setOnClickListener(new LocalDeviceClickListener(this, deviceInList));
		
	    return cachedView;
	}
}

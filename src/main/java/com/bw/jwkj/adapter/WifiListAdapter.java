/*
 * Shows a Wi-Fi list that the caller pushes in through updateWifiList as parallel arrays indexed
 * by position: security flags, signal levels and SSIDs. count drives getCount apart from the array
 * lengths, so each array must hold at least count entries. Each row shows a type icon for a
 * non-zero security flag, a check mark on checkedPosition and a strength icon. Tapping a row
 * starts a confirmed network change through NetControlFrag.
 */
package com.bw.jwkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bw.jwkj.fragment.NetControlFrag;
import com.ipc.jsj.R;

public class WifiListAdapter extends BaseAdapter {
	
	int[] securityFlags;
	int count;
	int[] signalLevels;
	int checkedPosition;
	Context context;
	String[] ssids;
	NetControlFrag netControlFragment;
	
	public WifiListAdapter(Context context, NetControlFrag netControlFragment) {
		this.context = context;
		// There are zero rows until updateWifiList supplies the arrays, so getView never runs on
		// null arrays.
		this.count = 0;
		this.netControlFragment = netControlFragment;
	}
	
	public void updateWifiList(int checkedPosition, int count, int[] securityFlags, int[] signalLevels, String[] ssids) {
		this.checkedPosition = checkedPosition;
		this.count = count;
		this.securityFlags = securityFlags;
		this.signalLevels = signalLevels;
		this.ssids = ssids;
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View cachedView, ViewGroup parent) {
		if(cachedView == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			cachedView = mInflater.inflate(R.layout.list_wifi_item, null);
		}
		
		TextView nameTv = (TextView) cachedView.findViewById(R.id.name);
		ImageView strengthImg = (ImageView)cachedView.findViewById(R.id.wifi_strength);
		ImageView checkImg = (ImageView)cachedView.findViewById(R.id.choose_img);
		ImageView typeImg = (ImageView)cachedView.findViewById(R.id.wifi_type);
		
		if (securityFlags[position] == 0) {
			typeImg.setVisibility(View.GONE);
		} else {
			typeImg.setVisibility(View.VISIBLE);
		}
		
		try{
			// An SSID that cannot be read from the array shows blank instead of failing the row.
			nameTv.setText(ssids[position]);
		}catch (Exception e) {
			nameTv.setText("");
		}
		
		if (position == checkedPosition) {
			checkImg.setVisibility(View.VISIBLE);
		} else {
			checkImg.setVisibility(View.GONE);
		}
		
		// Levels 0 to 4 map to strength icons 1 to 5. Any other level sets no icon, so a recycled
		// row keeps its previous one.
		switch(signalLevels[position]) {
		case 0:
			strengthImg.setImageResource(R.drawable.ic_strength1);
			break;
		case 1:
			strengthImg.setImageResource(R.drawable.ic_strength2);
			break;
		case 2:
			strengthImg.setImageResource(R.drawable.ic_strength3);
			break;
		case 3:
			strengthImg.setImageResource(R.drawable.ic_strength4);
			break;
		case 4:
			strengthImg.setImageResource(R.drawable.ic_strength5);
			break;
		}
		cachedView.setOnClickListener(new WifiItemClickListener(this, position));
		
		return cachedView;
	}

}

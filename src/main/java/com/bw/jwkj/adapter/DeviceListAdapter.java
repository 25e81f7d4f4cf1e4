/*
 * Lists the friend devices held by the FriendManager singleton. Each row shows the device name,
 * its ID and, outside mode 1003, a per-mode media count. The mode picks which counts are loaded at
 * construction (1001 cached counts, 1002 photo counts, 1003 video counts). Through
 * DeviceItemClickListener it also picks which screen a tap opens, each started with the Contact as
 * the "contact" extra. Count and rows are read from FriendManager on every call, so this class
 * keeps no list of its own.
 */
package com.bw.jwkj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bw.jwkj.activity.ImageBrowser;
import com.bw.jwkj.activity.TestPlayBackListActivity;
import com.bw.jwkj.activity.MessageActivity;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.widget.HeaderView;
import com.ipc.jsj.R;

public class DeviceListAdapter extends BaseAdapter {

	/**
	 * One of 1001, 1002 or 1003; any other value loads no counts and makes taps do nothing.
	 */
	int mode;
	Context context;
	public DeviceListAdapter(Context context, int mode) {
		this.context = context;
		this.mode = mode;
		if (this.mode == 1001) {
			FriendManager.getInstance().loadCountsFromCache(this.context);
		} else if (this.mode == 1002) {
			FriendManager.getInstance().loadPhotoCounts();
		} else if (this.mode == 1003) {
			FriendManager.getInstance().loadVideoCounts();
		}
	}

	final void openMessage(Contact contact) {
		Intent intent = new Intent(context, MessageActivity.class);
		intent.putExtra("contact", contact);
		context.startActivity(intent);
	}

	final void openImageBrowser(Contact contact) {
		Intent intent = new Intent(context, ImageBrowser.class);
		intent.putExtra("contact", contact);
		context.startActivity(intent);
	}

	final void openPlayback(Contact contact) {
		Intent intent = new Intent();
		intent.setClass(context, TestPlayBackListActivity.class);
		intent.putExtra("contact", contact);
		context.startActivity(intent);
	}

	@Override
	public int getCount() {

		// Read live from FriendManager, so the row count follows its changes once
		// notifyDataSetChanged runs.
		return FriendManager.getInstance().getFriendCount();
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
	public View getView(int position, View cachedView, ViewGroup parent) {
		DeviceViewHolder viewHolder;
		if (cachedView == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			cachedView = mInflater.inflate(R.layout.list_item_device, null);
			viewHolder = new DeviceViewHolder(this);
			viewHolder.headerImage = (HeaderView) cachedView
					.findViewById(R.id.header_img);
			viewHolder.idText = (TextView) cachedView
					.findViewById(R.id.ipc_p2p_id);
			viewHolder.addressText = (TextView) cachedView
					.findViewById(R.id.ipc_address);
			viewHolder.operatorImage = (ImageView) cachedView
					.findViewById(R.id.operator_img);
			cachedView.setTag(viewHolder);
		} else {
			viewHolder = (DeviceViewHolder) cachedView.getTag();
		}

		Contact oneDevice = FriendManager.getInstance().getFriendAt(position);
		viewHolder.headerImage.updateImage(oneDevice.contactId, false);
		viewHolder.idText.setText(oneDevice.contactName);
		// The tag lets the click listener recover this row's Contact. It is reset on each call
		// because recycled rows change position.
		viewHolder.idText.setTag(oneDevice);
		if (mode == 1003) {
			viewHolder.addressText.setText(oneDevice.contactId);
		} else {
			// For example, with mode 1002 and a count of 5 this shows the ID followed by " (5)".
			viewHolder.addressText.setText(oneDevice.contactId + " ("
					+ FriendManager.getInstance().getMediaCount(oneDevice.contactId, mode) + ")");
		}

		// A new listener is set on each call. It holds no position, since it reads the Contact
		// from the tag.
		cachedView.setOnClickListener(new DeviceItemClickListener(this));

		return cachedView;
	}

}

/*
 * An adapter whose count and rows come straight from FriendManager, so a change there shows up on
 * the next redraw. Two maps hold the adapter's state. rows ties each position to the SlideView
 * currently bound there. pendingBindIds keeps each device's alarm id list from setBindAlarmId
 * until handleBindAlarmIdSet confirms it, so resendSetBindAlarmId can send the same list again.
 * Row clicks go to ContactFrag for the menu or start CallActivity, and deletes go through
 * FriendManager with removeHandler doing the redraw.
 */
package com.bw.jwkj.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bw.jwkj.CallActivity;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.fragment.ContactFrag;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.widget.HeaderView;
import com.bw.lib.SlidView.SlideView;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The device list of the contact tab, over FriendManager's friends. Each row is a SlideView: a tap
 * on a device's picture opens its live view, a tap on the rest of the row opens the device's menu,
 * sliding it reveals a delete button that removes the device (the last one brings back the
 * empty view). getItem returns the row view, as ListViewCompat expects.
 */
public class ContactAdapter extends BaseAdapter {
	Context context;
	ContactFrag frag;
	/** The row view last bound to each position. */
	private Map<Integer, SlideView> rows = new HashMap<Integer, SlideView>();
	/** Bound alarm id lists sent and not yet confirmed, by device id. */
	private Map<String, String[]> pendingBindIds = new HashMap<String, String[]>();

	/**
	 * Bound to the main looper, so a message sent from any thread redraws on the UI thread. The
	 * message's what and content are ignored.
	 */
	private Handler removeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};

	public ContactAdapter(Context context, ContactFrag frag) {
		this.context = context;
		this.frag = frag;
	}

	@Override
	public int getCount() {
		// The count is read from FriendManager on every call; the adapter keeps no copy.
		return FriendManager.getInstance().getFriendCount();
	}

	/**
	 * The row view showing position, or null when none is shown.
	 */
	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are always SlideViews built below, so the cast holds. A null convertView
		// builds a new row with list_contact_item inside it.
		SlideView row = (SlideView) convertView;
		if (row == null) {
			row = new SlideView(context);
			View content = LayoutInflater.from(context).inflate(R.layout.list_contact_item, null);
			row.setContentView(content);
		}
		// Closes a row that was left slid open before it is reused at another position.
		row.reset();
		// Drops the recycled view's old position so that each view maps to exactly one position.
		// For example, if the view bound at 0 is reused for 7, entry 0 is removed and 7 is added,
		// so getItem(0) now returns null.
		Iterator<Map.Entry<Integer, SlideView>> it = rows.entrySet().iterator();
		while (it.hasNext()) {
			if (it.next().getValue() == row) {
				it.remove();
			}
		}
		rows.put(position, row);

		// FriendManager's friend at this position; its fields decide every text below.
		final Contact contact = FriendManager.getInstance().getFriendAt(position);
		HeaderView header = (HeaderView) row.findViewById(R.id.user_icon);
		TextView name = (TextView) row.findViewById(R.id.contact_name);
		TextView state = (TextView) row.findViewById(R.id.online_state);
		// The second argument is true for an offline device.
		header.updateImage(contact.contactId, !contact.online);
		name.setText(contact.contactName);
		state.setText(contact.online ? R.string.online : R.string.offline);
		// The defence state (0 disarmed, 1 armed) is known only for devices on line.
		TextView defence = (TextView) row.findViewById(R.id.defence_state);
		// Any other state on an online device, and any offline device, leaves the text empty.
		if (contact.online && contact.state == 1) {
			defence.setText(R.string.armed);
		} else if (contact.online && contact.state == 0) {
			defence.setText(R.string.disarmed);
		} else {
			defence.setText("");
		}

		// Final copies, so the listeners below can capture this row and this position.
		final SlideView target = row;
		final int index = position;
		row.setContentViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frag.showMenuForDevice(target, contact);
			}
		});
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A phone user (type 3) has no live view: its picture opens the menu too.
				if (contact.contactType == 3) {
					frag.showMenuForDevice(target, contact);
					return;
				}
				Intent monitor = new Intent(context, CallActivity.class);
				monitor.putExtra("callId", contact.contactId);
				monitor.putExtra("password", contact.contactPassword);
				monitor.putExtra("contactType", contact.contactType);
				monitor.putExtra("isOutCall", true);
				monitor.putExtra("type", 1);
				// Door opening is offered only for contactType 5.
				monitor.putExtra("isSurpportOpenDoor", contact.contactType == 5);
				monitor.putExtra("contact", contact);
				monitor.putExtra("bwTag", 1);
				context.startActivity(monitor);
			}
		});
		row.setDeleteButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the slid row before the friend is removed.
				target.reset();
				// index is the position at bind time. removeHandler redraws the list once
				// FriendManager sends it a message.
				FriendManager.getInstance().removeFriend(contact, index, removeHandler);
				// When this removal empties the list, DELETE_DEVICE_ALL is broadcast.
				if (getCount() == 0) {
					context.sendBroadcast(new Intent("com.bw.DELETE_DEVICE_ALL"));
				}
			}
		});
		return row;
	}

	/**
	 * Gives the listed device with the contact's id the status state and redraws.
	 */
	public void setContactState(Contact contact, int state) {
		// The listed instance is looked up by id, so the passed contact itself is never changed.
		// An unknown id changes nothing but still triggers a redraw.
		Contact friend = FriendManager.getInstance().getFriendById(contact.contactId);
		if (friend != null) {
			friend.status = state;
		}
		notifyDataSetChanged();
	}

	/**
	 * Adds the current user to the alarm ids bound on the device srcId.
	 */
	public void setBindAlarmId(String srcId, String[] boundIds) {
		// Nothing is sent or stored for a device that is not in the list.
		Contact contact = FriendManager.getInstance().getFriendById(srcId);
		if (contact == null) {
			return;
		}
		// For example, boundIds {A, B} becomes {A, B, currentUserId}, and the count sent is 3.
		String[] ids = new String[boundIds.length + 1];
		System.arraycopy(boundIds, 0, ids, 0, boundIds.length);
		ids[boundIds.length] = NetworkState.currentUserId;
		// The list is stored before sending so that resendSetBindAlarmId can repeat it. It
		// replaces any earlier pending list for this device.
		pendingBindIds.put(srcId, ids);
		P2PHandler.getInstance().setBindAlarmId(contact.contactId, contact.contactPassword, ids.length, ids);
	}

	/**
	 * The device srcId confirmed the bound ids.
	 */
	public void handleBindAlarmIdSet(String srcId) {
		pendingBindIds.remove(srcId);
	}

	/**
	 * Sends the pending list again. It does nothing when no list is pending or the device has left
	 * the list.
	 */
	public void resendSetBindAlarmId(String id) {
		String[] ids = pendingBindIds.get(id);
		Contact contact = FriendManager.getInstance().getFriendById(id);
		if (ids != null && contact != null) {
			P2PHandler.getInstance().setBindAlarmId(contact.contactId, contact.contactPassword, ids.length, ids);
		}
	}

	/**
	 * Asks the device again for its bound alarm ids, but only while it is still listed.
	 */
	public void resendGetBindAlarmId(String id) {
		Contact contact = FriendManager.getInstance().getFriendById(id);
		if (contact != null) {
			P2PHandler.getInstance().getBindAlarmId(contact.contactId, contact.contactPassword);
		}
	}
}

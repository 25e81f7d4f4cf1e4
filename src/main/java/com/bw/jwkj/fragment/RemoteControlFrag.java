/*
 * Shows two device toggles, one for defence and one for remote recording. onCreateView reads the
 * Contact from the arguments, finds the views, registers the receiver for defence and
 * remote-record results plus the NPC settings acknowledgement, and requests the device settings. A
 * click replaces the toggle's checkbox with a spinner and sends the opposite of the stored state.
 * updateDefenceState and updateRecordState store the reported state and set the checkbox drawable.
 * The receiver is unregistered in onDestroyView.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.db.Contact;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

public class RemoteControlFrag extends BaseFragment implements View.OnClickListener {

	Context context;
	Contact contact;

	private boolean receiverRegistered = false;

	public void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.ACK_RET_GET_NPC_SETTINGS");

		filter.addAction("com.bw.ACK_RET_SET_REMOTE_DEFENCE");
		filter.addAction("com.bw.RET_SET_REMOTE_DEFENCE");
		filter.addAction("com.bw.RET_GET_REMOTE_DEFENCE");

		filter.addAction("com.bw.ACK_RET_SET_REMOTE_RECORD");
		filter.addAction("com.bw.RET_SET_REMOTE_RECORD");
		filter.addAction("com.bw.RET_GET_REMOTE_RECORD");

		context.registerReceiver(receiver, filter);
		receiverRegistered = true;
	}

	public void initComponent(View view) {
		defenceLayout = (RelativeLayout) view.findViewById(R.id.change_defence);
		defenceImg = (ImageView) view.findViewById(R.id.defence_img);
		defenceText = (TextView) view.findViewById(R.id.defence_text);

		recordLayout = (RelativeLayout) view.findViewById(R.id.change_record);
		recordImg = (ImageView) view.findViewById(R.id.record_img);
		recordText = (TextView) view.findViewById(R.id.record_text);

		defenceProgress = (ProgressBar) view
				.findViewById(R.id.progressBar_defence);
		recordProgress = (ProgressBar) view
				.findViewById(R.id.progressBar_record);

		defenceLayout.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
	}

	/**
	 * Nothing here changes the state fields; they change only through the update methods, so a
	 * second click before a reply sends the same value again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_defence:
			defenceProgress.setVisibility(View.VISIBLE);
			defenceImg.setVisibility(View.GONE);

			// State 1 sends 0 and any other value sends 1; defenceValue keeps the value that was
			// sent.
			if (defenceState == 1) {
				defenceValue = 0;
				P2PHandler.getInstance().setRemoteDefence(contact.contactId,
						contact.contactPassword, defenceValue);
			} else {
				defenceValue = 1;
				P2PHandler.getInstance().setRemoteDefence(contact.contactId,
						contact.contactPassword, defenceValue);
			}
			break;

		case R.id.change_record:
			recordProgress.setVisibility(View.VISIBLE);
			recordImg.setVisibility(View.GONE);

			if (recordState == 1) {
				recordValue = 0;
				P2PHandler.getInstance().setRemoteRecord(contact.contactId,
						contact.contactPassword, recordValue);

			} else {
				recordValue = 1;
				P2PHandler.getInstance().setRemoteRecord(contact.contactId,
						contact.contactPassword, recordValue);

			}

			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context and contact are set first because initComponent, registerBroadcast and the
		// settings request all use them. The arguments must hold a Contact under "contact".
		context = getActivity();
		contact = (Contact) this.getArguments().getSerializable("contact");
		
		View rootView = inflater.inflate(R.layout.fragment_remote_control,
				container, false);
		initComponent(rootView);

		registerBroadcast();
		
		P2PHandler.getInstance().getNpcSettings(contact.contactId, contact.contactPassword);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The flag stops a second onDestroyView from unregistering a receiver that is no longer
		// registered.
		if (receiverRegistered) {
			context.unregisterReceiver(receiver);
			receiverRegistered = false;
		}
	}

	/**
	 * Built with this fragment when the fragment is constructed, before registerBroadcast passes
	 * it to registerReceiver.
	 */
	private BroadcastReceiver receiver = new RemoteControlReceiver(this);
	
	RelativeLayout recordLayout;

	TextView recordText;

	ImageView recordImg;

	ProgressBar recordProgress;

	RelativeLayout defenceLayout;

	TextView defenceText;

	ImageView defenceImg;

	ProgressBar defenceProgress;

	int recordState;

	int recordValue;

	int defenceState;

	int defenceValue;

	/**
	 * Values other than 1 are stored as 0. Only the drawable changes; the spinner shown by the
	 * click is not hidden here.
	 */
	public void updateDefenceState(int state) {
		if (state == 1) {
			defenceState = 1;
			defenceImg.setBackgroundResource(R.drawable.ic_checkbox_on);
		} else {
			defenceState = 0;
			defenceImg.setBackgroundResource(R.drawable.ic_checkbox_off);
		}
	}

	/**
	 * Same rule as updateDefenceState, applied to recordState and the record checkbox.
	 */
	public void updateRecordState(int state) {
		if (state == 1) {
			recordState = 1;
			recordImg.setBackgroundResource(R.drawable.ic_checkbox_on);
		} else {
			recordState = 0;
			recordImg.setBackgroundResource(R.drawable.ic_checkbox_off);
		}
	}
}

/*
 * Shows and changes the device's network settings through P2PHandler. onCreateView disables the
 * radios and the Wi-Fi list, registers the anonymous receiver and asks for the NPC settings and
 * the Wi-Fi list; RET_GET_NET_TYPE fills netType and turns the controls on. A radio tap goes
 * through confirmNetType and a Wi-Fi choice through modifyNet. netType, wifiType, wifiSsid and
 * wifiPassword hold the pending request so that a 9998 ACK can resend it. A failed or refused
 * net-type change reloads the settings, so the radios go back to the device's real type.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.bw.jwkj.adapter.WifiListAdapter;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.jwkj.widget.InputDialogView;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * 网络设置: the device's network type (0 wired, 1 Wi-Fi) and the Wi-Fi networks it sees. A change
 * of type or network is confirmed first, since the device may drop off line.
 */
public class NetControlFrag extends BaseFragment implements View.OnClickListener {
	Context context;
	Contact contact;

	RadioButton firstRadio;
	RadioButton secondRadio;
	ProgressBar netTypeProgress;
	ProgressBar wifiProgress;
	ListView wifiList;
	WifiListAdapter wifiAdapter;
	RelativeLayout maskLayout;

	DialogHelper loadingDialog;
	InputDialogView passwordDialog;

	// 设备当前(或正在设置)的网络类型
	int netType = -1;
	// 正在设置的WiFi
	int wifiType;
	String wifiSsid;
	String wifiPassword;

	private boolean receiverRegistered = false;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.bw.RET_GET_NET_TYPE")) {
				// A missing type gives -1, which leaves both radios as they were.
				netType = intent.getIntExtra("type", -1);
				showNetType();
				netTypeProgress.setVisibility(View.GONE);
				// The controls are turned on only after the type is known, so a tap is never
				// compared with the initial -1.
				setInteractive(true);
			} else if (action.equals("com.bw.RET_SET_NET_TYPE")) {
				dismissLoading();
				setInteractive(true);
				if (intent.getIntExtra("result", -1) == 0) {
					showNetType();
					ToastUtils.show(context, R.string.modify_success);
				} else {
					ToastUtils.show(context, R.string.operator_error);
					// Reloading the settings brings a fresh RET_GET_NET_TYPE, which re-checks the
					// radio of the device's real type after the user's tap had moved the check.
					P2PHandler.getInstance().getNpcSettings(contact.contactId, contact.contactPassword);
				}
			} else if (action.equals("com.bw.RET_GET_WIFI")) {
				int currentId = intent.getIntExtra("iCurrentId", -1);
				int count = intent.getIntExtra("iCount", 0);
				int[] types = intent.getIntArrayExtra("iType");
				int[] strengths = intent.getIntArrayExtra("iStrength");
				String[] names = intent.getStringArrayExtra("names");
				// The parallel arrays and count are passed to updateWifiList exactly as received.
				wifiAdapter.updateWifiList(currentId, count, types, strengths, names);
				wifiProgress.setVisibility(View.GONE);
			} else if (action.equals("com.bw.RET_SET_WIFI")) {
				dismissLoading();
				setInteractive(true);
				if (intent.getIntExtra("result", -1) == 0) {
					// passwordDialog is null if modifyNet has never run.
					if (passwordDialog != null) {
						passwordDialog.hideIfShown(maskLayout);
					}
					ToastUtils.show(context, R.string.modify_success);
					Intent success = new Intent();
					success.setAction("com.bw.SETTING_WIFI_SUCCESS");
					context.sendBroadcast(success);
					// After a successful change the list is requested again, so the
					// current-network mark follows the new network.
					P2PHandler.getInstance().getWifiList(contact.contactId, contact.contactPassword);
				} else {
					ToastUtils.show(context, R.string.operator_error);
				}
			} else if (action.equals("com.bw.ACK_RET_GET_NPC_SETTINGS")) {
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					sendPasswordError();
				} else if (result == 9998) {
					// Each 9998 ACK resends once, with no count kept.
					P2PHandler.getInstance().getNpcSettings(contact.contactId, contact.contactPassword);
				}
			} else if (action.equals("com.bw.ACK_GET_SET_WIFI")) {
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					sendPasswordError();
				} else if (result == 9998) {
					P2PHandler.getInstance().getWifiList(contact.contactId, contact.contactPassword);
				}
			} else if (action.equals("com.bw.ACK_RET_SET_NET_TYPE")) {
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					dismissLoading();
					sendPasswordError();
				} else if (result == 9998) {
					// The resend sends whatever netType holds at the time the ACK arrives.
					P2PHandler.getInstance().setNetType(contact.contactId, contact.contactPassword, netType);
				} else if (result == 9996) {
					dismissLoading();
					setInteractive(true);
					ToastUtils.show(context, R.string.insufficient_permissions);
					// As on a failed set, reloading the settings puts the radio check back on the
					// device's real type.
					P2PHandler.getInstance().getNpcSettings(contact.contactId, contact.contactPassword);
				}
			} else if (action.equals("com.bw.ACK_RET_SET_WIFI")) {
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					dismissLoading();
					sendPasswordError();
				} else if (result == 9998) {
					// Built from the stored Wi-Fi fields, so they must still describe the pending
					// request when this ACK arrives.
					P2PHandler.getInstance().setWifi(contact.contactId, contact.contactPassword,
							wifiType, wifiSsid, wifiType == 0 ? "0" : wifiPassword);
				} else if (result == 9996) {
					dismissLoading();
					ToastUtils.show(context, R.string.insufficient_permissions);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		contact = (Contact) getArguments().getSerializable("contact");
		View view = inflater.inflate(R.layout.fragment_net_control, container, false);
		firstRadio = (RadioButton) view.findViewById(R.id.radio_one);
		secondRadio = (RadioButton) view.findViewById(R.id.radio_two);
		netTypeProgress = (ProgressBar) view.findViewById(R.id.progressBar_net_type);
		wifiProgress = (ProgressBar) view.findViewById(R.id.progressBar_wifi);
		wifiList = (ListView) view.findViewById(R.id.list_wifi);
		maskLayout = (RelativeLayout) view.findViewById(R.id.dialog_input_mask);
		wifiAdapter = new WifiListAdapter(context, this);
		wifiList.setAdapter(wifiAdapter);
		firstRadio.setOnClickListener(this);
		secondRadio.setOnClickListener(this);
		setInteractive(false);
		registerReceiver();

		P2PHandler.getInstance().getNpcSettings(contact.contactId, contact.contactPassword);
		P2PHandler.getInstance().getWifiList(contact.contactId, contact.contactPassword);
		return view;
	}

	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.ACK_RET_GET_NPC_SETTINGS");
		filter.addAction("com.bw.RET_GET_NET_TYPE");
		filter.addAction("com.bw.ACK_RET_SET_NET_TYPE");
		filter.addAction("com.bw.RET_SET_NET_TYPE");
		filter.addAction("com.bw.RET_GET_WIFI");
		filter.addAction("com.bw.ACK_GET_SET_WIFI");
		filter.addAction("com.bw.ACK_RET_SET_WIFI");
		filter.addAction("com.bw.RET_SET_WIFI");
		context.registerReceiver(receiver, filter);
		receiverRegistered = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_one:
			confirmNetType(0);
			break;
		case R.id.radio_two:
			confirmNetType(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Cancel puts the check back on the device's present type.
	 */
	private void confirmNetType(int type) {
		// Tapping the type that is already active opens nothing.
		if (type == netType) {
			return;
		}
		DialogHelper dialog = new DialogHelper(context,
				context.getResources().getString(R.string.warning),
				context.getResources().getString(R.string.modify_net_warning),
				context.getResources().getString(R.string.change),
				context.getResources().getString(R.string.cancel));
		dialog.setConfirmListener(new NetTypeChangeCallback(this, type));
		// The action listener belongs to the radio opposite to the one requested: asking for type
		// 1 pairs with NetFirstCheckCallback, the radio for type 0.
		if (type == 1) {
			dialog.setActionListener(new NetFirstCheckCallback(this));
		} else {
			dialog.setActionListener(new NetSecondCheckCallback(this));
		}
		dialog.showNormalDialog();
		dialog.setCancelable(false);
	}

	private void showNetType() {
		// Values other than 0 and 1 leave both radios untouched.
		if (netType == 0) {
			firstRadio.setChecked(true);
		} else if (netType == 1) {
			secondRadio.setChecked(true);
		}
	}

	/**
	 * Asks for the password of the chosen Wi-Fi; an open network (type 0) needs none.
	 */
	public void modifyNet(int securityType, String ssid) {
		// A new dialog replaces any earlier one, so a RET_SET_WIFI reply can only hide the latest.
		passwordDialog = new InputDialogView(context);
		passwordDialog.setTitle(ssid);
		passwordDialog.setButton1Text(context.getResources().getString(R.string.ensure));
		passwordDialog.setButton2Text(context.getResources().getString(R.string.cancel));
		passwordDialog.setConfirmListener(new WifiPasswordConfirmCallback(this, securityType, ssid));
		passwordDialog.bindView(maskLayout);
		passwordDialog.setInputHint(R.string.input_wifi_pwd);
	}

	/**
	 * Covers the two radios and the Wi-Fi list only.
	 */
	void setInteractive(boolean enabled) {
		firstRadio.setEnabled(enabled);
		secondRadio.setEnabled(enabled);
		wifiList.setEnabled(enabled);
	}

	void dismissLoading() {
		// The field keeps its reference after the dialog is dismissed.
		if (loadingDialog != null) {
			loadingDialog.dismissDialog();
		}
	}

	/**
	 * Shared by every 9999 ACK branch; the broadcast carries no extras.
	 */
	private void sendPasswordError() {
		Intent errorIntent = new Intent();
		errorIntent.setAction("com.bw.CONTROL_SETTING_PWD_ERROR");
		context.sendBroadcast(errorIntent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (receiverRegistered) {
			receiverRegistered = false;
			context.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sent once per fragment from onDestroy, after onDestroyView has already unregistered the
		// receiver.
		Intent intent = new Intent();
		intent.setAction("com.bw.CONTROL_BACK");
		context.sendBroadcast(intent);
	}
}

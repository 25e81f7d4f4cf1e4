/*
 * Lets the current user change app settings stored through AppSettings. initViews reads every
 * stored value into the check boxes and bell names before attaching listeners. Each click on a box
 * writes its new state at once, and each bell row opens SettingBellRingActivity. bellReceiver is
 * registered from onCreate until onDestroy and refreshes the names whenever a ring change is
 * broadcast, so they are current when the user returns.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.db.AppSettings;
import com.bw.jwkj.db.BellStore;
import com.bw.jwkj.global.NetworkState;
import com.ipc.jsj.R;

import java.util.HashMap;

/**
 * App settings of the current user: notifications, auto start at boot, ring and vibrate for calls
 * and alarms (1 = on), and the rings for calls (type 0) and alarms (type 1), picked in
 * SettingBellRingActivity. The ring names follow com.bw.jwkj.changebell.
 */
public class SettingSystemActivity extends BaseActivity implements View.OnClickListener {

	Context context;
	ImageView backButton;
	CheckBox notifyCheck;
	CheckBox autoStartCheck;
	CheckBox callMuteCheck;
	CheckBox callVibrateCheck;
	CheckBox alarmMuteCheck;
	CheckBox alarmVibrateCheck;
	RelativeLayout callBellLayout;
	RelativeLayout alarmBellLayout;
	TextView callBellName;
	TextView alarmBellName;
	/**
	 * Guards onDestroy, so the receiver is unregistered only after registration, and only once.
	 */
	boolean receiverRegistered = false;

	BroadcastReceiver bellReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter holds only this action, so this check is a guard.
			if (intent.getAction().equals("com.bw.jwkj.changebell")) {
				refreshBellNames();
			}
		}
	};

	public void initViews() {
		backButton = (ImageView) findViewById(R.id.back_btn);
		notifyCheck = (CheckBox) findViewById(R.id.notify_check);
		autoStartCheck = (CheckBox) findViewById(R.id.auto_start_check);
		callMuteCheck = (CheckBox) findViewById(R.id.call_mute_check);
		callVibrateCheck = (CheckBox) findViewById(R.id.call_vibrate_check);
		alarmMuteCheck = (CheckBox) findViewById(R.id.alarm_mute_check);
		alarmVibrateCheck = (CheckBox) findViewById(R.id.alarm_vibrate_check);
		callBellLayout = (RelativeLayout) findViewById(R.id.call_bell_layout);
		alarmBellLayout = (RelativeLayout) findViewById(R.id.alarm_bell_layout);
		callBellName = (TextView) findViewById(R.id.call_bell_name);
		alarmBellName = (TextView) findViewById(R.id.alarm_bell_name);

		AppSettings settings = AppSettings.getInstance();
		notifyCheck.setChecked(settings.isShowNotify(context));
		// Auto start is read for NetworkState.currentUserId.
		autoStartCheck.setChecked(settings.isAutoStartFor(context, NetworkState.currentUserId));
		callMuteCheck.setChecked(settings.getCMuteState(context) == 1);
		callVibrateCheck.setChecked(settings.getCVibrateState(context) == 1);
		alarmMuteCheck.setChecked(settings.getAMuteState(context) == 1);
		alarmVibrateCheck.setChecked(settings.getAVibrateState(context) == 1);
		// bellReceiver calls this too, so it rereads AppSettings each time instead of caching.
		refreshBellNames();

		backButton.setOnClickListener(this);
		notifyCheck.setOnClickListener(this);
		autoStartCheck.setOnClickListener(this);
		callMuteCheck.setOnClickListener(this);
		callVibrateCheck.setOnClickListener(this);
		alarmMuteCheck.setOnClickListener(this);
		alarmVibrateCheck.setOnClickListener(this);
		callBellLayout.setOnClickListener(this);
		alarmBellLayout.setOnClickListener(this);
	}

	/**
	 * Shows the chosen ring of each kind: a system ring (bell type 0) or a ring on the SD card.
	 */
	void refreshBellNames() {
		AppSettings settings = AppSettings.getInstance();
		// Bell type 0 picks the system bell whose id getCSystemBell stores; any other type looks
		// up the SD bell from getCSdBell. The alarm bell follows the same rule with the A getters.
		HashMap<String, String> callBell = settings.getCBellType(context) == 0
				? BellStore.getInstance().getSystemBell(context, settings.getCSystemBell(context))
				: BellStore.getInstance().getSdBell(context, settings.getCSdBell(context));
		HashMap<String, String> alarmBell = settings.getABellType(context) == 0
				? BellStore.getInstance().getSystemBell(context, settings.getASystemBell(context))
				: BellStore.getInstance().getSdBell(context, settings.getASdBell(context));
		// A lookup that finds nothing shows empty text rather than the previous name.
		callBellName.setText(callBell != null ? callBell.get("bellName") : "");
		alarmBellName.setText(alarmBell != null ? alarmBell.get("bellName") : "");
	}

	@Override
	public void onClick(View v) {
		AppSettings settings = AppSettings.getInstance();
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.notify_check:
			// A CheckBox toggles before its click listener runs, so isChecked already holds the
			// new state.
			settings.setShowNotify(context, notifyCheck.isChecked());
			break;
		case R.id.auto_start_check:
			settings.setAutoStart(context, autoStartCheck.isChecked());
			break;
		case R.id.call_mute_check:
			// Stored as 1 for checked and 0 for unchecked, the same values initViews compares
			// with.
			settings.setCMuteState(callMuteCheck.isChecked() ? 1 : 0, context);
			break;
		case R.id.call_vibrate_check:
			settings.setCVibrateState(callVibrateCheck.isChecked() ? 1 : 0, context);
			break;
		case R.id.alarm_mute_check:
			settings.setAMuteState(alarmMuteCheck.isChecked() ? 1 : 0, context);
			break;
		case R.id.alarm_vibrate_check:
			settings.setAVibrateState(alarmVibrateCheck.isChecked() ? 1 : 0, context);
			break;
		case R.id.call_bell_layout:
			Intent callBell = new Intent(context, SettingBellRingActivity.class);
			callBell.putExtra("type", 0);
			startActivity(callBell);
			break;
		case R.id.alarm_bell_layout:
			Intent alarmBell = new Intent(context, SettingBellRingActivity.class);
			alarmBell.putExtra("type", 1);
			startActivity(alarmBell);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		context = this;
		initViews();
		// Registered after initViews, because refreshBellNames writes to views that must exist
		// first.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.jwkj.changebell");
		registerReceiver(bellReceiver, filter);
		receiverRegistered = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) {
			unregisterReceiver(bellReceiver);
			receiverRegistered = false;
		}
	}

	@Override
	public int getActivityInfo_2() {
		return 18;
	}
}

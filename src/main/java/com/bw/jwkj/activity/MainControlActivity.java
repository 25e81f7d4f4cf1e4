/*
 * Settings hub for one device that swaps between a menu and one settings fragment in
 * fragContainer. currentFragment is the only record of what is shown: showFragment sets it,
 * removeCurrentFragment clears it, and showMainMenu will not show the menu while that fragment is
 * still attached. A receiver registered in onCreate keeps contact current, returns to the menu
 * when fragments report back, and drives the device-info request. A tap shows loadingDialog and
 * asks the device for its version, and the reply is shown only while that dialog is still open.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bw.jwkj.db.Contact;
import com.bw.jwkj.fragment.AlarmControlFrag;
import com.bw.jwkj.fragment.DefenceAreaControlFrag;
import com.bw.jwkj.fragment.DefenceLinkControlFrag;
import com.bw.jwkj.fragment.NetControlFrag;
import com.bw.jwkj.fragment.RecordControlFrag;
import com.bw.jwkj.fragment.RemoteControlFrag;
import com.bw.jwkj.fragment.SdCardFrag;
import com.bw.jwkj.fragment.SecurityControlFrag;
import com.bw.jwkj.fragment.TestDefenceAreaControlFrag;
import com.bw.jwkj.fragment.TimeControlFrag;
import com.bw.jwkj.fragment.VideoControlFrag;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * Settings of one device. The menu lists every settings fragment; a tap shows that fragment in
 * fragContainer with the contact as its argument. Opened from the device list after the password
 * check (extra type 2) or from the live view (extra bwTag 35), both with the contact.
 */
public class MainControlActivity extends BaseActivity implements View.OnClickListener {
	Context context;
	/**
	 * Read from the intent in onCreate and replaced by the refresh broadcast. Each fragment, the
	 * update screen and the info request use the value current at that moment.
	 */
	Contact contact;
	/**
	 * bwTag of the opening screen, or the type extra when there is none.
	 */
	int deviceType;

	View mainMenu;
	View fragContainer;
	TextView titleText;
	ImageView backButton;

	/**
	 * The fragment in fragContainer, or null while the menu shows.
	 */
	Fragment currentFragment;
	/**
	 * Non-null only between a device-info tap and its answer; RET_GET_DEVICE_INFO is ignored while
	 * it is null.
	 */
	DialogHelper loadingDialog;

	boolean receiverRegistered = false;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.bw.refresh.contants")) {
				// A new admin password: the next settings screens use it.
				Contact refreshed = (Contact) intent.getSerializableExtra("contact");
				if (refreshed != null && refreshed.contactId.equals(contact.contactId)) {
					// The fragment already on screen keeps the contact it was given as its
					// argument.
					contact = refreshed;
				}
			} else if (action.equals("com.bw.CONTROL_BACK")) {
				// A settings fragment was destroyed: the menu comes back.
				showMainMenu();
			} else if (action.equals("com.bw.CONTROL_SETTING_PWD_ERROR")) {
				ToastUtils.showToast(context, R.string.password_error);
				// Any settings password error closes the whole screen.
				finish();
			} else if (action.equals("com.bw.REPLACE_MAIN_CONTROL")) {
				// The device has no defence areas: leave that screen.
				removeCurrentFragment();
				// removeCurrentFragment() runs first, so currentFragment is null and
				// showMainMenu() does not return early.
				showMainMenu();
			} else if (action.equals("com.bw.ACK_RET_GET_DEVICE_INFO")) {
				int result = intent.getIntExtra("result", -1);
				// 9999 and 9996 end the wait with a message, and 9999 also closes the screen.
				if (result == 9999) {
					dismissLoading();
					ToastUtils.showToast(context, R.string.password_error);
					finish();
				} else if (result == 9998) {
					// 9998 sends the same version request again and keeps the dialog up.
					P2PHandler.getInstance().getDeviceVersion(contact.contactId,
							contact.contactPassword);
				} else if (result == 9996) {
					dismissLoading();
					ToastUtils.showToast(context, R.string.insufficient_permissions);
				}
			} else if (action.equals("com.bw.RET_GET_DEVICE_INFO")) {
				// Drops replies that no tap on this screen is waiting for, such as one that
				// arrives after an error code closed the dialog.
				if (loadingDialog == null) {
					return;
				}
				dismissLoading();
				String curVersion = intent.getStringExtra("cur_version");
				int ubootVersion = intent.getIntExtra("iUbootVersion", 0);
				int kernelVersion = intent.getIntExtra("iKernelVersion", 0);
				int rootfsVersion = intent.getIntExtra("iRootfsVersion", 0);
				DialogHelper infoDialog = new DialogHelper(context);
				// The three numeric versions are shown as plain decimal text.
				infoDialog.showDeviceInfo(curVersion, String.valueOf(ubootVersion),
						String.valueOf(kernelVersion), String.valueOf(rootfsVersion));
			}
		}
	};

	@Override
	public int getActivityInfo_2() {
		return 12;
	}

	/**
	 * 35 when opened from the live view, else the type extra of the device list (2).
	 */
	public int getDeviceType() {
		return deviceType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		contact = (Contact) getIntent().getSerializableExtra("contact");
		// bwTag wins when present. type is read only as its default, and 0 is used when neither is
		// set, so type 2 with no bwTag gives 2.
		deviceType = getIntent().getIntExtra("bwTag", getIntent().getIntExtra("type", 0));
		// contact is read first because initViews() puts its name and id in the header; a missing
		// contact makes that throw.
		setContentView(R.layout.activity_main_control);
		initViews();
		// Registered after the views exist, since the receiver changes titleText and the two
		// panes.
		registerReceiver();
	}

	public void initViews() {
		mainMenu = findViewById(R.id.main_menu);
		fragContainer = findViewById(R.id.fragContainer);
		titleText = (TextView) findViewById(R.id.tv_setting);
		backButton = (ImageView) findViewById(R.id.back_btn);
		TextView deviceName = (TextView) findViewById(R.id.tv_device_name);
		deviceName.setText(contact.contactName + " (" + contact.contactId + ")");

		backButton.setOnClickListener(this);
		findViewById(R.id.remote_control).setOnClickListener(this);
		findViewById(R.id.record_control).setOnClickListener(this);
		findViewById(R.id.time_control).setOnClickListener(this);
		findViewById(R.id.video_control).setOnClickListener(this);
		findViewById(R.id.sd_card_control).setOnClickListener(this);
		findViewById(R.id.defence_link_control).setOnClickListener(this);
		findViewById(R.id.alarm_control).setOnClickListener(this);
		findViewById(R.id.defence_area_control).setOnClickListener(this);
		findViewById(R.id.test_defence_area_control).setOnClickListener(this);
		findViewById(R.id.net_control).setOnClickListener(this);
		findViewById(R.id.security_control).setOnClickListener(this);
		findViewById(R.id.device_update).setOnClickListener(this);
		findViewById(R.id.device_info).setOnClickListener(this);
		// Starts on the menu, since currentFragment is still null.
		showMainMenu();
	}

	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.refresh.contants");
		filter.addAction("com.bw.CONTROL_BACK");
		filter.addAction("com.bw.CONTROL_SETTING_PWD_ERROR");
		filter.addAction("com.bw.REPLACE_MAIN_CONTROL");
		filter.addAction("com.bw.ACK_RET_GET_DEVICE_INFO");
		filter.addAction("com.bw.RET_GET_DEVICE_INFO");
		registerReceiver(receiver, filter);
		receiverRegistered = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Takes the same path as the system back key.
			onBackPressed();
			break;
		case R.id.remote_control:
			showFragment(new RemoteControlFrag(), R.string.remote_control);
			break;
		case R.id.record_control:
			showFragment(new RecordControlFrag(), R.string.record_control);
			break;
		case R.id.time_control:
			showFragment(new TimeControlFrag(), R.string.time_control);
			break;
		case R.id.video_control:
			showFragment(new VideoControlFrag(), R.string.video_control);
			break;
		case R.id.sd_card_control:
			showFragment(new SdCardFrag(), R.string.sd_card_control);
			break;
		case R.id.defence_link_control:
			showFragment(new DefenceLinkControlFrag(), R.string.defence_link_control);
			break;
		case R.id.alarm_control:
			showFragment(new AlarmControlFrag(), R.string.alarm_control);
			break;
		case R.id.defence_area_control:
			showFragment(new DefenceAreaControlFrag(), R.string.defence_area_control);
			break;
		case R.id.test_defence_area_control:
			showFragment(new TestDefenceAreaControlFrag(), R.string.test_defence_area_control);
			break;
		case R.id.net_control:
			showFragment(new NetControlFrag(), R.string.net_control);
			break;
		case R.id.security_control:
			showFragment(new SecurityControlFrag(), R.string.security_control);
			break;
		case R.id.device_update:
			Intent updateIntent = new Intent(context, DeviceUpdateActivity.class);
			updateIntent.putExtra("contact", contact);
			startActivity(updateIntent);
			break;
		case R.id.device_info:
			loadingDialog = new DialogHelper(context);
			// A new dialog opens on each tap; the answer arrives later through the receiver.
			loadingDialog.showSimpleLoading();
			P2PHandler.getInstance().getDeviceVersion(contact.contactId,
					contact.contactPassword);
			break;
		default:
			break;
		}
	}

	/**
	 * Every settings fragment reads its device from the "contact" argument.
	 */
	public void showFragment(Fragment fragment, int titleId) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("contact", contact);
		// A new Bundle is made on each call, so the fragment gets the contact held at the moment
		// the item is tapped.
		fragment.setArguments(bundle);
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragContainer, fragment);
			ft.commit();
			// Runs the commit now so the fragment is attached before the panes switch.
			fm.executePendingTransactions();
			// currentFragment, the title and the panes change only after the transaction succeeds;
			// on an exception the menu stays as it was.
			currentFragment = fragment;
			titleText.setText(titleId);
			mainMenu.setVisibility(View.GONE);
			fragContainer.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("my", "replaceFrag error--control");
		}
	}

	void removeCurrentFragment() {
		if (currentFragment == null) {
			return;
		}
		Fragment fragment = currentFragment;
		// Cleared before the transaction so that even a failed removal lets the menu come back.
		currentFragment = null;
		try {
			FragmentManager fm = getSupportFragmentManager();
			fm.beginTransaction().remove(fragment).commit();
			// Makes the removal take effect now, so isAdded() is already false when showMainMenu()
			// checks it.
			fm.executePendingTransactions();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void showMainMenu() {
		// Keeps the menu hidden while a fragment is attached, so a CONTROL_BACK from an old
		// fragment does not cover the one now shown.
		if (currentFragment != null && currentFragment.isAdded()) {
			return;
		}
		titleText.setText(R.string.device_control);
		fragContainer.setVisibility(View.GONE);
		mainMenu.setVisibility(View.VISIBLE);
	}

	void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismissDialog();
			// Set to null so a later RET_GET_DEVICE_INFO is ignored.
			loadingDialog = null;
		}
	}

	/**
	 * Back on a settings fragment returns to the menu; back on the menu closes the screen.
	 */
	@Override
	public void onBackPressed() {
		if (currentFragment != null) {
			removeCurrentFragment();
			showMainMenu();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) {
			receiverRegistered = false;
			unregisterReceiver(receiver);
		}
	}
}

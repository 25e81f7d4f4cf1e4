/*
 * Lets the user edit a device's alarm e-mail address and sender settings, pre-filled from intent
 * extras, and sends them with P2PHandler.setAlarmEmail. initViews fills the fields and wires the
 * listeners, and the two drop-downs are ListView popups built over emailList and servers.
 * saveEmailSetting validates the address, shows a progress dialog, raises the isChecking,
 * isGettingEmail and needRecheck flags, queues a 20-step timeout and sends the request. Replies
 * come back through the receiver registered in onCreate for the set and get actions, and
 * checkEmail and updateEmailResult end the wait. onDestroy drops any pending posts and messages
 * and unregisters the receiver.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bw.jwkj.db.Contact;
import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm e-mail of one device (extra "contact" and the e-mail settings read by
 * DefenceLinkControlFrag). Saving sends the address to the device, then reads it back
 * (EmailResultReceiver) until the device has answered or the wait runs out.
 */
public class ModifyBoundEmailActivity extends BaseActivity implements View.OnClickListener {

	Context context;
	Contact contact;

	ImageView backButton;
	Button saveButton;
	EditText emailText;
	EditText passwordText;
	EditText senderText;
	EditText serverText;
	EditText portText;
	CheckBox smtpCheckBox;
	View emailSelectView;
	View serverSelectView;
	View customServerLayout;

	PopupWindow emailPopup;
	PopupWindow serverPopup;
	/** Addresses offered in the e-mail drop-down: the bound one and the sender. */
	List<String> emailList = new ArrayList<String>();
	/** SMTP servers as "host(name)"; position 3 is the custom server. */
	String[] servers = new String[] { "smtp.gmail.com(Gmail)", "smtp.163.com(163)", "smtp.qq.com(QQ)", "(custom)" };
	byte serverIndex = 0;

	boolean smtpChecked;
	/**
	 * True while a save waits for the device; it is set by saveEmailSetting and cleared by
	 * updateEmailResult and onDestroy.
	 */
	boolean isChecking = false;
	boolean isGettingEmail = false;
	boolean needRecheck = false;
	/**
	 * Reset to 0 on every save; checkEmail stops retrying once it reaches 5.
	 */
	int checkedEmailTimes = 0;
	/**
	 * startTimeout sets this to 20, one count for each queued timeout message.
	 */
	int timeoutCount = 0;

	DialogHelper progressDialog;
	/**
	 * checkEmail uses this to run checkRunnable one second later, and onDestroy removes that post.
	 */
	Handler checkHandler = new Handler();
	Runnable checkRunnable = new EmailFetchRunnable(this);
	Handler timeoutHandler = new EmailTimeoutHandler(this);
	EmailResultReceiver receiver = new EmailResultReceiver(this);
	boolean receiverRegistered = false;

	public void initViews() {
		backButton = (ImageView) findViewById(R.id.back_btn);
		saveButton = (Button) findViewById(R.id.save);
		emailText = (EditText) findViewById(R.id.email);
		passwordText = (EditText) findViewById(R.id.email_pwd);
		senderText = (EditText) findViewById(R.id.sender_email);
		serverText = (EditText) findViewById(R.id.server);
		portText = (EditText) findViewById(R.id.port);
		smtpCheckBox = (CheckBox) findViewById(R.id.smtp_check);
		emailSelectView = findViewById(R.id.email_select);
		serverSelectView = findViewById(R.id.server_select);
		customServerLayout = findViewById(R.id.layout_custom_server);

		String email = getIntent().getStringExtra("email");
		String sender = getIntent().getStringExtra("senderEmail");
		emailText.setText(email);
		senderText.setText(sender);
		passwordText.setText(getIntent().getStringExtra("emailPwd"));
		serverText.setText(getIntent().getStringExtra("emailRoot"));
		// The port defaults to 25 when the caller passes no "smtpport" extra.
		portText.setText(String.valueOf(getIntent().getIntExtra("smtpport", 25)));
		// The bound address comes first, and the sender is added only if it is non-empty and
		// different, so the drop-down never repeats an address; with both empty the list stays
		// empty and showEmailPopup does nothing.
		if (email != null && !email.equals("")) {
			emailList.add(email);
		}
		if (sender != null && !sender.equals("") && !emailList.contains(sender)) {
			emailList.add(sender);
		}
		smtpChecked = getIntent().getBooleanExtra("isEmailChecked", false);
		smtpCheckBox.setChecked(smtpChecked);
		// The box can only be toggled when the caller passes isSurportSMTP as true; otherwise it
		// just shows the isEmailChecked state.
		smtpCheckBox.setEnabled(getIntent().getBooleanExtra("isSurportSMTP", false));
		customServerLayout.setVisibility(View.GONE);
		smtpCheckBox.setOnCheckedChangeListener(new EmailCheckedChangeListener(this));
		emailSelectView.setOnTouchListener(new EmailTouchListener(this));
		serverSelectView.setOnTouchListener(new ServerTouchListener(this));
		serverSelectView.setEnabled(!smtpChecked);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// This runs after smtpChecked is read, so the sender fields are enabled or disabled to
		// match the box from the first frame.
		updateViews();
	}

	/**
	 * With SMTP checked the device's own sender is used, so the sender fields are not edited.
	 */
	void updateViews() {
		senderText.setEnabled(!smtpChecked);
		passwordText.setEnabled(!smtpChecked);
		serverText.setEnabled(!smtpChecked);
		portText.setEnabled(!smtpChecked);
	}

	void setEmailEditing(boolean editing) {
		emailText.setFocusable(true);
		emailText.setFocusableInTouchMode(true);
		if (editing) {
			emailText.requestFocus();
		}
	}

	void showEmailPopup(View v, int x, int y, int gravity) {
		if (emailList.size() == 0) {
			return;
		}
		ListView list = new ListView(context);
		list.setAdapter(new EmailAdapter(this));
		list.setOnItemClickListener(new EmailSpinnerItemClickListener(this));
		// The popup's width follows the anchor view, which reports 0 before layout, so 400 px is
		// used in that case; the last argument makes the popup focusable.
		emailPopup = new PopupWindow(list, v.getWidth() > 0 ? v.getWidth() : 400,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		emailPopup.showAsDropDown(v, x, y);
	}

	void showServerPopup(View v, int x, int y, int gravity) {
		ListView list = new ListView(context);
		list.setAdapter(new ServerListAdapter(this));
		list.setOnItemClickListener(new EmailSuffixItemClickListener(this));
		serverPopup = new PopupWindow(list, v.getWidth() > 0 ? v.getWidth() : 400,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		serverPopup.showAsDropDown(v, x, y);
	}

	/**
	 * confirmEmpty: an empty address first asks whether to clear the e-mail (EmailDialogCallback
	 * saves without asking again).
	 */
	void saveEmailSetting(boolean confirmEmpty) {
		String email = emailText.getText().toString().trim();
		if (email.equals("") && confirmEmpty) {
			DialogHelper dialog = new DialogHelper(context, getResources().getString(R.string.clear_bundemail),
					getResources().getString(R.string.confirm_clear), getResources().getString(R.string.ensure),
					getResources().getString(R.string.cancel));
			dialog.setConfirmListener(new EmailDialogCallback(this));
			dialog.showNormalDialog();
			return;
		}
		// An empty address reaches this point only after the clear was confirmed and is sent as
		// is, while a non-empty one must pass isEmailValid.
		if (!email.equals("") && !CommonUtils.isEmailValid(email)) {
			ToastUtils.show(context, R.string.email_format_error);
			return;
		}
		progressDialog = new DialogHelper(context, getResources().getString(R.string.verification), "", "", "");
		progressDialog.setDialogType(2);
		progressDialog.setCancelListener(new EmailCancelListener(this));
		progressDialog.showDialogByType();
		// The flags and the timeout are set before the request goes out, so they already hold when
		// the device answers.
		isChecking = true;
		isGettingEmail = true;
		// the device's answer to the set is checked by reading the address back (checkEmail)
		needRecheck = true;
		checkedEmailTimes = 0;
		startTimeout();
		String port = portText.getText().toString().trim();
		// The port is sent only if it is all digits, otherwise it is 25: "465" gives 465 and "" or
		// "abc" gives 25. The password is sent untrimmed, and encrypt comes from the extra,
		// defaulting to 0.
		P2PHandler.getInstance().setAlarmEmail(contact.contactId, contact.contactPassword, email,
				port.matches("\\d+") ? Integer.parseInt(port) : 25, serverText.getText().toString().trim(),
				senderText.getText().toString().trim(), passwordText.getText().toString(),
				(byte) getIntent().getIntExtra("encrypt", 0));
	}

	/**
	 * Reads the address back from the device, at most five times.
	 */
	void checkEmail() {
		// Each try is one second after the last, so five tries span about five seconds, well
		// inside the 20-second countdown.
		if (checkedEmailTimes < 5) {
			isGettingEmail = true;
			checkHandler.postDelayed(checkRunnable, 1000);
		} else {
			// After five tries needRecheck is cleared and the save is reported as a failure.
			needRecheck = false;
			updateEmailResult(-1);
		}
	}

	void updateEmailResult(int result) {
		isChecking = false;
		isGettingEmail = false;
		// Removing every timeout message stops the countdown, so a finished save can no longer
		// time out.
		timeoutHandler.removeCallbacksAndMessages(null);
		if (progressDialog != null && progressDialog.isDialogShowing()) {
			progressDialog.dismissDialog();
			progressDialog = null;
		}
		// -1 shows an error and keeps the screen open for another try; any other value reports
		// success and closes the screen.
		if (result == -1) {
			ToastUtils.show(context, R.string.operator_error);
		} else {
			ToastUtils.show(context, R.string.modify_success);
			finish();
		}
	}

	/** EmailTimeoutHandler counts one a second down to 0. */
	private void startTimeout() {
		// Earlier messages are cleared first, so a second save restarts the count at 20 instead of
		// stacking two countdowns.
		timeoutHandler.removeCallbacksAndMessages(null);
		timeoutCount = 20;
		// The messages are queued at 1000, 2000 and so on up to 20000 ms, and the 1000L keeps the
		// multiplication in long.
		for (int i = 1; i <= timeoutCount; i++) {
			timeoutHandler.sendEmptyMessageDelayed(0, i * 1000L);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.save:
			saveEmailSetting(true);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_bound_email);
		context = this;
		// saveEmailSetting reads contactId and contactPassword from this contact, so the extra
		// must be present.
		contact = (Contact) getIntent().getSerializableExtra("contact");
		initViews();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.RET_SET_ALARM_EMAIL");
		filter.addAction("com.bw.ACK_RET_SET_ALARM_EMAIL");
		filter.addAction("com.bw.RET_GET_ALARM_EMAIL_WITHSMTP");
		filter.addAction("com.bw.ACK_RET_GET_ALARM_EMAIL");
		registerReceiver(receiver, filter);
		receiverRegistered = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending retry posts and timeout messages are dropped here, so none of them can run after
		// the screen is gone.
		isChecking = false;
		checkHandler.removeCallbacks(checkRunnable);
		timeoutHandler.removeCallbacksAndMessages(null);
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
	}

	@Override
	public int getActivityInfo_2() {
		return 23;
	}
}

/*
 * Login screen. The radio buttons set loginType, which picks the hint, shows or hides the country
 * row and decides whether login() sends a country code. login() checks the fields, shows a
 * cancellable loading dialog and starts LoginTask. When the server answers, LoginTask reads
 * loginType, loadingDialog and dialogDismissed from this activity. One receiver, registered in
 * onCreate and removed in onDestroy, takes a chosen country and the filled-in accounts sent after
 * registering.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.db.AppSettings;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;

/**
 * Logs in by phone with its country code (type 0), or by user id or email (type 1), with the
 * login password. Registration comes back here through com.bw.REPLACE_PHONE_LOGIN /
 * com.bw.REPLACE_EMAIL_LOGIN, which fill the fields.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	Context context;
	RadioButton phoneRadio;
	RadioButton emailRadio;
	RelativeLayout countryLayout;
	TextView countryName;
	TextView countryCode;
	EditText accountEdit;
	EditText passwordEdit;
	Button loginButton;
	Button registerButton;

	DialogHelper loadingDialog;
	/**
	 * Reset to false by each login() and set to true by LoginCancelListener; LoginTask drops the
	 * result while it is true.
	 */
	boolean dialogDismissed = false;
	/**
	 * Guards unregisterReceiver in onDestroy so it only runs for a registered receiver.
	 */
	boolean receiverRegistered = false;

	/**
	 * 0 means phone and 1 means user id or email.
	 */
	int loginType;

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.bw.ACTION_COUNTRY_CHOOSE")) {
				// info holds the name at index 0 and the bare code at index 1, which is shown with
				// a leading "+".
				String[] info = intent.getStringArrayExtra("info");
				countryName.setText(info[0]);
				countryCode.setText("+" + info[1]);
			} else if (intent.getAction().equals("com.bw.REPLACE_EMAIL_LOGIN")) {
				setLoginType(1);
				accountEdit.setText(intent.getStringExtra("username"));
				passwordEdit.setText(intent.getStringExtra("password"));
			} else if (intent.getAction().equals("com.bw.REPLACE_PHONE_LOGIN")) {
				setLoginType(0);
				accountEdit.setText(intent.getStringExtra("username"));
				passwordEdit.setText(intent.getStringExtra("password"));
				// "code" is the country code of the registered phone.
				String code = intent.getStringExtra("code");
				if (code != null && !code.equals("")) {
					countryCode.setText("+" + code);
					// The code must be numeric or parseInt throws; for example "86" fills in "+86"
					// and the matching country name.
					countryName.setText(SearchListActivity.getCountryName(context, Integer.parseInt(code)));
				}
			}
		}
	};

	public void initViews() {
		phoneRadio = (RadioButton) findViewById(R.id.login_type_phone);
		emailRadio = (RadioButton) findViewById(R.id.login_type_email);
		countryLayout = (RelativeLayout) findViewById(R.id.country);
		countryName = (TextView) findViewById(R.id.name);
		countryCode = (TextView) findViewById(R.id.count);
		accountEdit = (EditText) findViewById(R.id.account_name);
		passwordEdit = (EditText) findViewById(R.id.password);
		loginButton = (Button) findViewById(R.id.login);
		registerButton = (Button) findViewById(R.id.register);

		// The default area code comes from the phone's locale country, as on the register screen.
		String lang = getResources().getConfiguration().locale.getCountry();
		// For example, a "US" locale gets +1 and "TW" gets +886.
		int code = lang.equals("TW") ? 886 : lang.equals("CN") ? 86 : 1;
		countryCode.setText("+" + code);
		countryName.setText(SearchListActivity.getCountryName(context, code));

		phoneRadio.setOnClickListener(this);
		emailRadio.setOnClickListener(this);
		countryLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		// Restores the type of the last successful login, which LoginTask saves.
		setLoginType(AppSettings.getInstance().getRecentLoginType(context));
	}

	void setLoginType(int type) {
		loginType = type;
		phoneRadio.setChecked(type == 0);
		// Any type other than 0 is treated like 1.
		emailRadio.setChecked(type != 0);
		countryLayout.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		accountEdit.setHint(type == 0 ? R.string.input_phone : R.string.input_account);
	}

	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.ACTION_COUNTRY_CHOOSE");
		filter.addAction("com.bw.REPLACE_EMAIL_LOGIN");
		filter.addAction("com.bw.REPLACE_PHONE_LOGIN");
		registerReceiver(receiver, filter);
		receiverRegistered = true;
	}

	private void login() {
		String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (account.equals("")) {
			// The account is trimmed before this check but the password is not, so a password of
			// spaces passes.
			ToastUtils.showToast(context, loginType == 0 ? R.string.input_phone : R.string.input_account);
			return;
		}
		if (password.equals("")) {
			ToastUtils.showToast(context, R.string.inputpassword);
			return;
		}
		String code = "";
		if (loginType == 0) {
			// strip the leading "+" from the shown area code
			String count = countryCode.getText().toString();
			// The shown code always starts with "+" as set above, so "+86" becomes "86"; id and
			// email logins leave code unset.
			code = count.substring(1, count.length());
		}
		loadingDialog = new DialogHelper(this, getResources().getString(R.string.logining), "", "", "");
		loadingDialog.setDialogType(2);
		loadingDialog.setCancelListener(new LoginCancelListener(this));
		// Cleared before showing the dialog so that cancelling an earlier attempt does not hide
		// this attempt's result.
		dialogDismissed = false;
		loadingDialog.showDialogByType();
		// account, code and password are copied into the task; loginType is read from the activity
		// only when the login succeeds.
		new LoginTask(this, account, code, password).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_type_phone:
			setLoginType(0);
			break;
		case R.id.login_type_email:
			setLoginType(1);
			break;
		case R.id.country:
			startActivity(new Intent(this, SearchListActivity.class));
			break;
		case R.id.login:
			login();
			break;
		case R.id.register:
			startActivity(new Intent(this, AltogetherRegisterActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		initViews();
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
	}

	@Override
	public int getActivityInfo_2() {
		return 2;
	}
}

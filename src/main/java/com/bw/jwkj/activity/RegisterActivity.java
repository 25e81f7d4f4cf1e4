/*
 * Collects a phone number and its area code as the first registration step, then requests a
 * verification code. The area code defaults from the device locale and can be replaced through
 * SearchListActivity. The choice comes back as a "com.bw.ACTION_COUNTRY_CHOOSE" broadcast, handled
 * by a RegisterCountryReceiver built with this activity. Submitting checks the number, shows a
 * waiting dialog and runs RegisterPhoneCodeTask.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout countryLayout;
	private Button nextButton;
	private EditText phoneEdit;

	TextView countryName;
	TextView countryCode;
	Context context;
	/**
	 * Set when the receiver is registered, so that onDestroy unregisters it only in that case.
	 */
	boolean receiverRegistered = false;
	@Override
	public int getActivityInfo_2() {
		return 21;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_form);
		context = this;
		initViews();
		registerCountryReceiver();
	}

	public void registerCountryReceiver(){
		receiverRegistered = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.ACTION_COUNTRY_CHOOSE");
		registerReceiver(countryReceiver, filter);
	}


	DialogHelper loadingDialog;
	/**
	 * Reset to false each time the waiting dialog is shown.
	 */
	boolean dialogDismissed = false;
	/**
	 * Numbers must be 6 to 15 characters long; "12345" is rejected with the length toast before
	 * any dialog or request is made.
	 */
	private void submitPhone(){
		String phone = phoneEdit.getText().toString();
		if(phone == null || phone.equals("")){
			ToastUtils.showToast(context, R.string.input_phone);
			return;
		}
		if(phone.length()<6 || phone.length()>15){
			ToastUtils.showToast(this, R.string.phone_too_long);
			return;
		}
		loadingDialog=new DialogHelper(this, getResources().getString(R.string.waiting_verify_code), "", "", "");
		loadingDialog.setDialogType(2);
		loadingDialog.setCancelListener(new RegisterCancelListener(this));
		dialogDismissed = false;
		loadingDialog.showDialogByType();
		// strip the leading "+" from the shown area code
		String count = countryCode.getText().toString();
		new RegisterPhoneCodeTask(this, count.substring(1, count.length()), phone).execute();
	}
	

	public void initViews(){
		nextButton = (Button) findViewById(R.id.next);
		phoneEdit = (EditText) findViewById(R.id.account_name);

		countryLayout = (RelativeLayout) findViewById(R.id.country);
		countryName = (TextView) findViewById(R.id.name);
		countryCode = (TextView) findViewById(R.id.count);
		String lang = getResources().getConfiguration().locale.getCountry();//获得手机的国家
		// The locale country picks the default: TW gives +886, CN gives +86 and any other gives
		// +1; the country name is looked up from the same number.
		if(lang.equals("TW")){
			countryCode.setText("+886");//这里设置显示默认的区号
			String name=SearchListActivity.getCountryName(context, 886);
			countryName.setText(name);
		}else if(lang.equals("CN")){
			countryCode.setText("+86");//这里设置显示默认的区号
			String name=SearchListActivity.getCountryName(context, 86);
            countryName.setText(name);
		}else{
			countryCode.setText("+1");//这里设置显示默认的区号
			String name=SearchListActivity.getCountryName(context, 1);
			countryName.setText(name);
		}

		
		nextButton.setOnClickListener(this);
		countryLayout.setOnClickListener(this);
	}
    BroadcastReceiver countryReceiver = new RegisterCountryReceiver(this);
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.country:
			startActivity(new Intent(this, SearchListActivity.class));
			break;
		case R.id.next:
			submitPhone();
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only if registerCountryReceiver ran, which keeps the call matched to a
		// registration.
		if(receiverRegistered)
			unregisterReceiver(countryReceiver);
	}
}

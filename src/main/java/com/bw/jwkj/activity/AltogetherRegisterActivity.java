/*
 * Lets the user pick phone or email sign-up with two radio buttons, then opens the matching
 * registration screen. initViews must run after setContentView because it looks the views up, and
 * it starts with phone selected. The radios are kept mutually exclusive by hand in onClick, which
 * stores the choice in registerType for the register click to read.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.ipc.jsj.R;

public class AltogetherRegisterActivity extends BaseActivity implements View.OnClickListener {
	Context context;
	Button registerButton;
	RadioButton phoneRadio;
	RadioButton emailRadio;
	
	/**
	 * 0 means phone and 1 means email; only the register click reads it.
	 */
	int registerType;
	
	public void initViews() {
		registerButton = (Button)findViewById(R.id.register);
		phoneRadio = (RadioButton)findViewById(R.id.register_type_phone);
		emailRadio = (RadioButton)findViewById(R.id.register_type_email);
		
		registerButton.setOnClickListener(this);
		phoneRadio.setOnClickListener(this);
		emailRadio.setOnClickListener(this);
		
		phoneRadio.setChecked(true);
		emailRadio.setChecked(false);
		registerType = 0;
	}
	
	@Override
	public int getActivityInfo_2() {
		return 45;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.register:
			if (registerType == 0) {
				Intent intent = new Intent(context, RegisterActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, RegisterActivity2.class);
				// Only the email path passes this extra; the phone path starts RegisterActivity
				// with none.
				intent.putExtra("isEmailRegister", true);
				startActivity(intent);
			}
			// Closes this chooser after either screen is launched, so it is no longer on the back
			// stack.
			finish();
			break;
		case R.id.register_type_phone:
			phoneRadio.setChecked(true);
			emailRadio.setChecked(false);
			registerType = 0;
			break;
		case R.id.register_type_email:
			emailRadio.setChecked(true);
			phoneRadio.setChecked(false);
			registerType = 1;
			break;
		default:
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        initViews();
    }
}

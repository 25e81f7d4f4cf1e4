/*
 * Shows the active account's phone as "+code-number" and offers to unbind it. Tapping unbind
 * builds a password InputDialogView inside dialogMask whose confirm listener gets this activity
 * and the values passed in. Back closes that dialog if it is showing and otherwise finishes the
 * activity.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.global.AccountManager;
import com.bw.jwkj.model.AccountInfo;
import com.bw.jwkj.widget.DialogHelper;
import com.bw.jwkj.widget.InputDialogView;
import com.ipc.jsj.R;

public class UnbindPhoneActivity extends BaseActivity implements View.OnClickListener{
	ImageView backButton;
	Button unbindButton;
	TextView phoneText;
	RelativeLayout dialogMask;
	InputDialogView inputPwdDialog;
	DialogHelper loadingDialog;
	Context context;
	public void initViews(){
		backButton = (ImageView) findViewById(R.id.back_btn);
		unbindButton = (Button) findViewById(R.id.unbind);
		phoneText = (TextView) findViewById(R.id.phone_text);
		dialogMask = (RelativeLayout) findViewById(R.id.dialog_input_mask);
		// context must be set first, which onCreate does before calling initViews.
		AccountInfo acc = AccountManager.getInstance().getActiveAccountInfo(context);
		// Example: country code 44 and phone 7000 show as "+44-7000".
		phoneText.setText("+" + acc.countryCode + "-" + acc.phone);
		unbindButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	/**
	 * The dialog is hosted in dialogMask. Confirming hands the phone, country code and code and this
	 * activity to UnbindPhoneVerifyListener.
	 */
	public void showUnbindDialog(String phone, String countryCode, String verifyCode){
		// Each call builds a new dialog and replaces the field, so onBackPressed can only hide the
		// latest one.
		inputPwdDialog = new InputDialogView(context);
		inputPwdDialog.setTitle(context.getResources().getString(R.string.unbind_phone));
		inputPwdDialog.setButton1Text(context.getResources().getString(R.string.ensure));
		inputPwdDialog.setButton2Text(context.getResources().getString(R.string.cancel));
		inputPwdDialog.setConfirmListener(new UnbindPhoneVerifyListener(this, phone, countryCode, verifyCode));
		inputPwdDialog.bindView(dialogMask);
		inputPwdDialog.setInputHint(R.string.input_login_pwd);
	}
	@Override
	public int getActivityInfo_2() {

		return 30;
	}
	@Override
	public void onBackPressed() {
		// The null check covers a back press before any dialog was built.
		if(inputPwdDialog != null 
				&& inputPwdDialog.isShown()){
			inputPwdDialog.hideIfShown(dialogMask);
		}else{
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.unbind:
			// The unbind button passes "0" for the phone, country code and code.
			showUnbindDialog("0", "0", "0");
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbind_phone);
		// Set before initViews, which uses it to look up the account.
		context = this;
		initViews();
	}
}

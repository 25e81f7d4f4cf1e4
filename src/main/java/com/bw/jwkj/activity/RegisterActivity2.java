/*
 * Collects an email address and password as the second registration step, then submits the account
 * through RegisterActivity2Task. It runs in email mode when "isEmailRegister" is true. Otherwise
 * it runs in phone mode, with the area code, phone number and verification code from the previous
 * step. The mode and whether the area code is "86" decide both whether the email field is shown
 * and required and which values reach the task.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;

public class RegisterActivity2 extends BaseActivity implements View.OnClickListener{
	private String countryCodeValue;
	private String phoneValue;
	private String codeValue;
	private EditText emailEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private RelativeLayout emailLayout;
	Button registerButton;
	boolean isEmailRegister;
	Context context;
	@Override
	public int getActivityInfo_2() {
		return 22;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_form2);
		context = this;
		isEmailRegister = getIntent().getBooleanExtra("isEmailRegister", false);
		// In email mode these extras are not read, so the three fields stay null.
		if(!isEmailRegister){
			countryCodeValue = getIntent().getStringExtra("count");
			phoneValue = getIntent().getStringExtra("phone");
			codeValue = getIntent().getStringExtra("code");
		}
		initViews();
	}
	
    public void initViews(){
    	emailEdit = (EditText) findViewById(R.id.email);
    	passwordEdit = (EditText) findViewById(R.id.pwd);
    	confirmPasswordEdit = (EditText) findViewById(R.id.confirm_pwd);
    	emailLayout = (RelativeLayout) findViewById(R.id.layout_email);
    	registerButton = (Button) findViewById(R.id.register);
    	if(isEmailRegister){
    		emailLayout.setVisibility(View.VISIBLE);// 显示邮箱
    	}
    	else{
    		// Phone mode needs the "count" extra; its value alone decides whether the email field
    		// is shown.
    		if(countryCodeValue.equals("86")){
    			emailLayout.setVisibility(View.GONE);// 中国不显示邮箱
    		}
    		else{
    			emailLayout.setVisibility(View.VISIBLE);// 国外显示邮箱
    		}
    	}
    	
    	registerButton.setOnClickListener(this);
    }
	DialogHelper loadingDialog;
	boolean dialogDismissed = false;
    private void submitRegister(){
		String email = emailEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String confirmPassword = confirmPasswordEdit.getText().toString();
		// The email check runs only when the field is shown and allows 5 to 31 characters, so both
		// a 4-character entry and a 32-character entry are rejected.
		if(isEmailRegister || !countryCodeValue.equals("86") ){// 电子邮件注册 或者 通过电话注册并且不是中国号码
	       if(email == null || "".equals(email)){
		  	   ToastUtils.showToast(this, R.string.input_email);
		  	   return;
		   }
	       if(email.length()>31 || email.length()<5){
	    		ToastUtils.showToast(this, R.string.email_too_long);
	    	   return;
	       }
		}
	
	   // Passwords may be 1 to 27 characters, and the confirmation must match exactly, case
	   // included.
	   if(password == null || "".equals(password)){
   	      ToastUtils.showToast(this, R.string.inputpassword); 
		  return;
	   }
	   if(password.length()>27){
   		   ToastUtils.showToast(this, R.string.password_length_error);
   		   return;
   	   }
	   
	   if(confirmPassword == null || "".equals(confirmPassword)){
		   ToastUtils.showToast(this, R.string.reinputpassword);
		   return;
	   }
	   if(!password.equals(confirmPassword)){
		   ToastUtils.showToast(this, R.string.differentpassword);
		   return;
	   }
       
	   // The dialog appears only after every check passes; its cancel listener is built with this
	   // activity, and dialogDismissed is reset on each show.
	   loadingDialog=new DialogHelper(this, getResources().getString(R.string.registering), "", "", "");
	   loadingDialog.setDialogType(2);
	   loadingDialog.setCancelListener(new RegisterActivity2CancelListener(this));
	   dialogDismissed = false;
	   loadingDialog.showDialogByType();
    	// Each path passes "1" first and last. Email mode sends an empty phone, "86" phone mode
    	// sends the code with an empty email, and other phone numbers send the email with an empty
    	// code.
    	if(isEmailRegister){
    		new RegisterActivity2Task(this, "1", email, countryCodeValue, "", password, confirmPassword, codeValue, "1").execute();
    	}
    	else{
    		if(countryCodeValue.equals("86")){// 中国手机注册
    			new RegisterActivity2Task(this, "1", "", countryCodeValue, phoneValue, password, confirmPassword, codeValue, "1").execute();
    		}
    		else{//国外手机注册
    			new RegisterActivity2Task(this, "1", email, countryCodeValue, phoneValue, password, confirmPassword, "", "1").execute();
    		}
    	}
	   
   }
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.register:
			submitRegister();
			break;
		}
	}

}

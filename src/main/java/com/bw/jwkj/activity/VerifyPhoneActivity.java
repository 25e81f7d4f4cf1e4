/*
 * Checks a phone number with an SMS-style code. onCreate reads the "count" and "phone" extras,
 * shows them, and starts a CountdownThread. Resend runs SendVerifyCodeAsyncTask and next runs
 * VerifyCodeAsyncTask with the typed code; each first replaces waitingDialog with a cancellable
 * type-2 dialog and resets sending to false. The handler and listener classes receive this
 * activity to act on these shared fields.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bw.jwkj.utils.ToastUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;

public class VerifyPhoneActivity extends BaseActivity 
		implements View.OnClickListener{
	
	// 验证码输入框
	private EditText verifyCodeEdit;
	// 显示用户电话号码
	private TextView phoneText;
	// 重新发送验证码按钮
	Button resendButton;
	// 下一步验证按钮
	private Button nextButton;
	// 国家代码和电话号码
	String countryCode, phone;
	
	Context context;
	
	DialogHelper waitingDialog;

	/**
	 * Reset to false each time a send or verify request starts.
	 */
	boolean sending = false;
	
	/**
	 * Built during construction with Handler(Callback), so it is bound to the looper of the thread
	 * creating the activity.
	 */
	Handler handler = new Handler(new VerifyPhoneHandlerCallback(this));
	/**
	 * 初始化控件
	 */
	public void initViews(){
		phoneText = (TextView)findViewById(R.id.phone);
		verifyCodeEdit = (EditText)findViewById(R.id.verify_code);
		resendButton = (Button)findViewById(R.id.resend);
		nextButton = (Button)findViewById(R.id.next);
		phoneText.setText("+" + countryCode + " " + phone);
		resendButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}
	
	/**
	 * 发手机验证码
	 */
	public void sendVerifyCode(){		
		// Each request replaces waitingDialog, so only the newest dialog is held here.
		waitingDialog = new DialogHelper(this, 
				getResources().getString(R.string.waiting_verify_code), "", "", "");
		waitingDialog.setDialogType(2);
		waitingDialog.setCancelListener(new SendCodeDialogListener(this));
		sending = false;
		waitingDialog.showDialogByType();
		new SendVerifyCodeAsyncTask(this, countryCode, phone).execute();
	}
	/**
	 * 提交手机验证码进行验证
	 */
	public void verifyCode(){
		String code = verifyCodeEdit.getText().toString();
		// Empty input shows a toast and sends nothing.
		if(code != null && !code.equals("")){
			waitingDialog = new DialogHelper(this, 
					getResources().getString(R.string.verifing), "", "", "");
			waitingDialog.setDialogType(2);
			waitingDialog.setCancelListener(new VerifyCodeDialogListener(this));
			sending = false;
			waitingDialog.showDialogByType();
			new VerifyCodeAsyncTask(this, countryCode, phone, code).execute();
		}else{
			ToastUtils.show(context, R.string.input_vf_code);
		}
	}
	/**
	 * 启动倒计时线程
	 */
	public void startCountdown(){
		// Each call starts a new thread; onCreate calls it once, right after the views are ready.
		new CountdownThread(this).start();
	}

	@Override
	public int getActivityInfo_2() {
		
		return 31;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.resend:
			sendVerifyCode();
			break;
		case R.id.next:
			verifyCode();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_phone);
		context = this;
		// Both extras must be read before initViews, which builds the phone text from them; a
		// missing extra prints as "null".
		countryCode = getIntent().getStringExtra("count");
		phone = getIntent().getStringExtra("phone");
		initViews();
		startCountdown();
	}

}

/*
 * Shows a full-screen doorbell alert for the device id passed in the intent, over the lock screen.
 * It lets the user watch the device, ignore the alert or open the door. onCreate reads contactId,
 * builds the views, registers a receiver for "com.bw.RET_CUSTOM_CMD_DISCONNECT" and starts
 * RefreshHelper and AlarmMonitorThread according to the stored settings. Watching or opening the
 * door uses the saved contact when FriendManager knows the id; otherwise a password input appears.
 * The shared unlockMode flag then decides what the GO button does with the typed password. onStop
 * finishes the activity, so it lives only while it is on screen.
 */
package com.bw.jwkj.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bw.jwkj.db.AppSettings;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.P2PConnectManager;
import com.bw.jwkj.P2PSettingListener;
import com.bw.jwkj.utils.RefreshHelper;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

public class DoorBellActivity extends Activity implements OnClickListener {
	TextView monitorButton;
	TextView ignoreButton;
	TextView shieldButton;
	EditText passwordEdit;
	ImageView alarmImage;
	TextView alarmIdText;
	TextView alarmTypeText;
	LinearLayout alarmDialog;
	LinearLayout alarmInput;
	Context context;
	TextView alarmGoButton;
	
	String contactId;
	/**
	 * Set to false by the watch button and to true by the open-door button when no saved contact
	 * exists. The GO button reads it to choose between a password check and sending the unlock
	 * command.
	 */
	boolean unlockMode;
	boolean inForeground;
	/**
	 * Once a saved contact is found this stays true, so later taps of the watch button never show
	 * the password input.
	 */
	boolean hasDevice = false;
	TextView infoText; //联系人信息显示

	/**
	 * start monitoring alarm status
	 */
	public void startAlarmMonitoring(){
		// Set true here and cleared in onStop; this activity is passed to AlarmMonitorThread.
		inForeground = true;
		// Each feature starts only when its stored setting equals exactly 1; any other value
		// leaves it off.
		if (AppSettings.getInstance().getAMuteState(MyApp.instance) == 1) {
			RefreshHelper.getInstance().start();
		}
		if(AppSettings.getInstance().getAVibrateState(MyApp.instance) == 1 ){
			new AlarmMonitorThread(this).start();
		}
	}
	
	public void initViews(){
		monitorButton = (TextView) findViewById(R.id.monitor_btn);
		ignoreButton = (TextView) findViewById(R.id.ignore_btn);
		shieldButton = (TextView) findViewById(R.id.shield_btn);
		alarmIdText = (TextView) findViewById(R.id.alarm_id_text);
		alarmTypeText = (TextView) findViewById(R.id.alarm_type_text);
		alarmGoButton = (TextView) findViewById(R.id.alarm_go);
		infoText = (TextView) findViewById(R.id.tv_info);

		alarmGoButton.setOnTouchListener(new AlarmGoTouchListener(this));
		alarmInput = (LinearLayout) findViewById(R.id.alarm_input);
		alarmImage = (ImageView) findViewById(R.id.alarm_img);
		passwordEdit = (EditText) findViewById(R.id.password);
		passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		// The alarm image must hold an AnimationDrawable or this cast throws; the drawable is
		// handed to a pre-draw listener rather than started here.
		AnimationDrawable animDrawable = (AnimationDrawable) alarmImage.getDrawable();
		OnPreDrawListener onPreDrawListener = new AlarmAnimPreDrawListener(this,animDrawable);
		alarmImage.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
		alarmDialog = (LinearLayout) findViewById(R.id.alarm_dialog);
		// This uses the context field, so onCreate must assign context before calling initViews.
		Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
		alarmDialog.startAnimation(slideIn);
		// contactId must already be read from the intent, which onCreate does before initViews.
		alarmIdText.setText(String.valueOf(contactId));
		
		alarmGoButton.setOnClickListener(this);
		monitorButton.setOnClickListener(this);
		ignoreButton.setOnClickListener(this);
		shieldButton.setOnClickListener(this);
		
		infoText.setText(R.string.visitor_messge);
		alarmTypeText.setText(R.string.door_bell);
		shieldButton.setText(R.string.open_door);
	}
	
	/**
	 * register receiver
	 */
	public void registerDisconnectReceiver(){
		// onDestroy unregisters disconnectReceiver without a check, so this registration is what
		// makes that call valid.
		receiverRegistered = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.RET_CUSTOM_CMD_DISCONNECT");
		registerReceiver(disconnectReceiver, filter);
	}
	
	@Override
	public void onClick(View v) {
		Contact contact;
		switch (v.getId()) {
		case R.id.monitor_btn:
			alarmGoButton.setText("GO");
			passwordEdit.setHint(R.string.input_monitor_pwd);
			unlockMode = false;
			// For a known device, any pending call is rejected before ContactCheckThread starts
			// with the saved contact.
			contact = FriendManager.getInstance().getFriendById(String.valueOf(contactId));
			if(contact != null){
				hasDevice = true;
				P2PConnectManager.rejectCall("");
				new ContactCheckThread(this,contact).start();
			}
			// The input slides in only once: if it is already visible, a second tap does not
			// restart the animation.
			if(!hasDevice && alarmInput.getVisibility() != View.VISIBLE){//prompt input password when no device
				alarmInput.setVisibility(View.VISIBLE);
				alarmInput.requestFocus();
				Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
				slideIn.setAnimationListener(new InputSlideListener(this));
				alarmInput.startAnimation(slideIn);
			}  				
			break;
		case R.id.ignore_btn:
			// With an interval of 10 the toast reads prompt_start, " 10 ", prompt_end joined with
			// single spaces.
			int alarmInterval = AppSettings.getInstance().getAlarmTimeInterval(context);
			ToastUtils.show(context,context.getResources().getString(R.string.ignore_alarm_prompt_start) 
					+ " " + alarmInterval + " " + context.getResources().getString(R.string.ignore_alarm_prompt_end));
			finish();
			break;
		case R.id.shield_btn:
			// For a saved contact, the unlock custom command and the GPIO call use its stored id
			// and password, then the alert closes. Otherwise the screen switches to unlock mode
			// and asks for the lock password.
			contact = FriendManager.getInstance().getFriendById(String.valueOf(contactId));
			if (contact != null) {
				P2PHandler.getInstance().sendCustomCmd(contact.contactId,contact.contactPassword,"IPC1anerfa:unlock");
				P2PHandler.getInstance().setGPIO1_0(contact.contactId,contact.contactPassword); // open electric lock
				finish();
			}else{
				unlockMode = true;
				alarmGoButton.setText(R.string.unlock);
				passwordEdit.setHint(R.string.input_lock_password);
				alarmInput.setVisibility(View.VISIBLE);
			}			
			break;
		case R.id.alarm_go:
			String pwd = passwordEdit.getText().toString();
			// Accepted input is non-blank and at most 9 characters. The length test uses the
			// untrimmed text, so surrounding spaces count.
			if (pwd.trim().equals("")) {
				ToastUtils.show(context, R.string.input_monitor_pwd);
			} else if(pwd.length() > 9){
				ToastUtils.show(context, R.string.password_length_error);
			} else {
				if(!unlockMode){
					P2PConnectManager.rejectCall("");
					new PasswordCheckThread(this,pwd).start();
				}else{
					// In unlock mode the typed password goes straight to the device named by the
					// intent's id, with no prior check, and the alert closes.
					P2PHandler.getInstance().sendCustomCmd(contactId,pwd,"IPC1anerfa:unlock");
					P2PHandler.getInstance().setGPIO1_0(contactId,pwd); // open electric lock
					finish();
				}
			}
			break;
		}			
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window w = getWindow();
		// These flags let the alert appear over the keyguard, wake the screen and keep it on while
		// shown.
		w.addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		w.addFlags(LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;

		Intent intent = getIntent();
		contactId = intent.getStringExtra("contactId");

		// setContentView must come before initViews, which looks up every view by id.
		setContentView(R.layout.activity_alarm);
		initViews();
		registerDisconnectReceiver();
		startAlarmMonitoring();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		receiverRegistered = true;
		context.unregisterReceiver(disconnectReceiver);
		// Clears the two flags that onResume sets to true.
		P2PSettingListener.setMonitoring(false);
		P2PConnectManager.setDoorBellShowing(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		P2PSettingListener.setMonitoring(true);
		P2PConnectManager.setDoorBellShowing(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen stores the current time through setIgnoreAlarmTime and stops
		// RefreshHelper. It then finishes, so the alert does not return when the app comes back.
		AppSettings.getInstance().setIgnoreAlarmTime(context,System.currentTimeMillis());
		RefreshHelper.getInstance().stop();
		inForeground = false;
		finish();
	}
	
	boolean receiverRegistered = false;
	BroadcastReceiver disconnectReceiver = new DisconnectReceiver(this);

	/**
	 * Built while the activity is constructed, so its messages run on the main thread;
	 * HandlerCallback receives this activity.
	 */
	Handler handler = new Handler(new HandlerCallback(this));
}

/*
 * Shows a doorbell alert driven by a GlowPadView with go, ignore and unlock targets, over the lock
 * screen. handleIntent sets up the screen for the device id in each incoming intent. It is used by
 * onCreate and by onNewIntent, so a second ring from another device reuses this instance. Each new
 * device gets fresh views, a 20-second TimeoutTask and a disconnect receiver, and actionTaken is
 * reset. Ringing and vibration follow the resumed state: they start in onResume and RefreshHelper
 * stops in onPause. When no saved contact exists, a password dialog collects the password for
 * watching or unlocking, with unlockMode telling the two apart.
 */
package com.bw.jwkj.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.db.AppSettings;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.global.MyApp;
import com.bw.jwkj.P2PConnectManager;
import com.bw.jwkj.utils.RefreshHelper;
import com.bw.jwkj.utils.ToastUtils;
import com.bw.lib.lockview.GlowPadView;
import com.bw.lib.lockview.OnTriggerListener;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.util.Timer;

public class DoorBellNewActivity extends Activity implements OnClickListener,OnTriggerListener {
	Context context;
	/**
	 * Starting as "" guarantees that the first handleIntent call takes the set-up branch.
	 */
	String contactId = "";
	boolean hasDevice = false;
	/**
	 * True from onResume until onPause or onDestroy.
	 */
	boolean resumed;
	ImageView bellImage;
	RelativeLayout alarmAnimLayout;
	RelativeLayout motionAnimLayout;
	RelativeLayout doorbellAnimLayout;
	ImageView alarmAnimImage;
	TextView alarmTypeText;
	TextView deviceIdText;
	private GlowPadView glowPadView;

	ImageView doorbellImage;

	private Dialog passwordDialog;
	TextView determineText;
	TextView cancelText;
	EditText passwordEdit;
	LinearLayout alarmInput;
	TextView goButton;
	TextView infoText; //联系人信息显示
	private TextView defenceAreaText;
	boolean unlockMode = false;
	/**
	 * 20000 ms, so TimeoutTask runs 20 seconds after startTimeout.
	 */
	private int timeoutMillis = 20000;
	/**
	 * Replaced by every startTimeout call; handleIntent cancels the previous one before a new
	 * device's timeout starts, and onDestroy cancels the last.
	 */
	Timer timeoutTimer;

	// reloads the views only when the intent names another device
	private void handleIntent(Intent intent){	
		// Precondition: the intent carries a non-null "contactId" extra, because equals is called
		// on it.
		String newContactId = intent.getStringExtra("contactId");
		// A repeat ring from the same device changes nothing: the running timeout is not restarted
		// and actionTaken keeps its value.
		if(newContactId.equals(contactId)){
			contactId = newContactId;
		}else{
			// contactId starts as "", so the first intent with a real id always sets up the views,
			// timeout and receiver. Each later device repeats all three with a fresh timer.
			contactId = newContactId;
			initViews();
			if(timeoutTimer != null){
				timeoutTimer.cancel();
			}
			actionTaken = false;
			startTimeout();
			registerDisconnectReceiver();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	/**
	 * start monitoring alarm status
	 */
	public void startAlarmMonitoring(){
		// This runs from onResume, so ringing and vibration restart every time the alert comes
		// back. onPause stops both again.
		resumed = true;
		// Each feature starts only when its stored setting equals exactly 1.
		if (AppSettings.getInstance().getAMuteState(MyApp.instance) == 1) {
			RefreshHelper.getInstance().start();
		}
		if(AppSettings.getInstance().getAVibrateState(MyApp.instance) == 1 ){
			new NewAlarmMonitorThread(this).start();
		}
	}
	
	void showAlarmType(int id){
		// id is a string resource id, resolved against the current locale.
		alarmTypeText.setText(getResources().getString(id));
	}
	
	public void initViews(){
		glowPadView = (GlowPadView) findViewById(R.id.glow_pad_view);
		glowPadView.setOnTriggerListener(this);
		glowPadView.setShowTargetsOnIdle(true);
		alarmAnimLayout = (RelativeLayout) findViewById(R.id.rl_anim_alarm);
		motionAnimLayout = (RelativeLayout) findViewById(R.id.rl_anim_motion);
		doorbellAnimLayout = (RelativeLayout) findViewById(R.id.rl_anim_doorbell);
		alarmTypeText = (TextView) findViewById(R.id.tv_alarm_type);
		alarmAnimImage = (ImageView) findViewById(R.id.iv_alarm_anim);
		bellImage = (ImageView) findViewById(R.id.iv_alarm_bell);
		doorbellImage = (ImageView) findViewById(R.id.iv_doorbell_left_right);
		deviceIdText = (TextView) findViewById(R.id.tv_alarm_device_id);
		// The format pattern, e.g. "ID: %s" with id "123" gives "ID: 123".
		deviceIdText.setText(String.format(getResources().getString(R.string.alarm_device_id_format), contactId));
		
		// show friend name
		infoText = (TextView) findViewById(R.id.tv_info);
		// When the id is not a saved contact, the name is cleared, so a previous device's name is
		// not left behind after a switch.
		Contact c = FriendManager.getInstance().getFriendById(contactId);
		if (c != null) {
			infoText.setText(c.contactName);
		}
		else{
			infoText.setText(null);
		}
		defenceAreaText = (TextView) findViewById(R.id.tv_defence_area);
		// Hidden on every set-up, since the doorbell view has no defence area to show.
		defenceAreaText.setVisibility(View.GONE);
		
		showDoorbellAnim();
	}
	
	/**
	 * Only the doorbell layout stays visible. One pre-draw listener gets both animations and is
	 * attached to both images' view tree observers.
	 */
	void showDoorbellAnim(){
		alarmAnimLayout.setVisibility(View.GONE);
		motionAnimLayout.setVisibility(View.GONE);
		doorbellAnimLayout.setVisibility(View.VISIBLE);
		// Both images must hold AnimationDrawables or these casts throw.
		AnimationDrawable bellAnimDrawable = (AnimationDrawable) bellImage
				.getDrawable();
		AnimationDrawable doorbellAnimDrawable = (AnimationDrawable) doorbellImage
				.getDrawable();
		OnPreDrawListener doorbellAnimPreDrawListener = new NewAnimPreDrawListener(
				this, bellAnimDrawable, doorbellAnimDrawable);
		showAlarmType(R.string.door_bell);
		bellImage.getViewTreeObserver().addOnPreDrawListener(
				doorbellAnimPreDrawListener);
		doorbellImage.getViewTreeObserver().addOnPreDrawListener(
				doorbellAnimPreDrawListener);
	}

	/**
	 * register receiver
	 */
	public void registerDisconnectReceiver(){
		receiverRegistered = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.RET_CUSTOM_CMD_DISCONNECT");
		registerReceiver(disconnectReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Button handling matching the older doorbell screen; it uses goButton, passwordEdit and
		// alarmInput.
		case R.id.monitor_btn:
			goButton.setText("GO");//设置button文字
			passwordEdit.setHint(R.string.input_monitor_pwd);
			unlockMode = false;
			Contact device = FriendManager.getInstance().getFriendById(String.valueOf(contactId));
			if(device != null){
				hasDevice = true;
				P2PConnectManager.rejectCall("");
				new NewGoContactThread(this,device).start();
			}
			if(!hasDevice && alarmInput.getVisibility() != View.VISIBLE){//prompt input password when no device
				alarmInput.setVisibility(View.VISIBLE);
				alarmInput.requestFocus();
				Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
				slideIn.setAnimationListener(new NewInputSlideListener(this));
				alarmInput.startAnimation(slideIn);
			}
			break;
		case R.id.ignore_btn:
			int alarmInterval = AppSettings.getInstance().getAlarmTimeInterval(context);
			ToastUtils.show(context,context.getResources().getString(R.string.ignore_alarm_prompt_start) 
					+ " " + alarmInterval + " " + context.getResources().getString(R.string.ignore_alarm_prompt_end));
			finish();
			break;
		case R.id.shield_btn:
			Contact contact = FriendManager.getInstance().getFriendById(String.valueOf(contactId));
			if (contact != null) {
				P2PHandler.getInstance().sendCustomCmd(contact.contactId,contact.contactPassword,"IPC1anerfa:unlock");
				P2PHandler.getInstance().setGPIO1_0(contact.contactId,contact.contactPassword); // open electric lock
				finish();
			}else{
				unlockMode = true;
				goButton.setText(R.string.unlock);
				passwordEdit.setHint(R.string.input_lock_password);
				alarmInput.setVisibility(View.VISIBLE);
			}			
			break;
		case R.id.alarm_go:
			String pwd = passwordEdit.getText().toString();
			// Accepted input is non-blank and at most 9 characters, measured before trimming.
			if (pwd.trim().equals("")) {
				ToastUtils.show(context, R.string.input_monitor_pwd);
			} else if(pwd.length() > 9){
				ToastUtils.show(context, R.string.password_length_error);
			} else {
				if(!unlockMode){
					P2PConnectManager.rejectCall("");//拒绝接听
					new NewPasswordCheckThread(this,pwd).start();
				}else{
					// In unlock mode the typed password goes straight to the intent's device id,
					// and the alert closes.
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
		w.addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		w.addFlags(LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_KEEP_SCREEN_ON);

		context = this;

		// Must precede handleIntent, whose initViews looks up the views of this layout.
		setContentView(R.layout.activity_newdoorbell);
		handleIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		resumed = false;
		receiverRegistered = true;
		// The receiver is unregistered and the timer cancelled, so TimeoutTask cannot fire for a
		// destroyed activity.
		context.unregisterReceiver(disconnectReceiver);
		if(timeoutTimer != null){
			timeoutTimer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAlarmMonitoring();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// Only RefreshHelper is stopped here; onResume starts it again.
		RefreshHelper.getInstance().stop();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This stores the ignore time but does not finish, so the alert can resume later.
		AppSettings.getInstance().setIgnoreAlarmTime(context,System.currentTimeMillis());
	}
	
	boolean receiverRegistered = false;
	BroadcastReceiver disconnectReceiver = new NewDisconnectReceiver(this);
	

	Handler handler = new Handler(new NewHandlerCallback(this));
	
	/**
	 * start timeout
	 */
	public void startTimeout(){
		timeoutTimer = new Timer();
		// The Timer runs TimeoutTask on its own background thread, not the UI thread.
		timeoutTimer.schedule(new TimeoutTask(this),timeoutMillis);
	}
	
	/**
	 * The go and ignore targets set this to true; the unlock target leaves it unchanged;
	 * handleIntent resets it for each new device.
	 */
	boolean actionTaken = false;
	Handler timeoutHandler = new Handler(new TimeoutCallback(this));
	
	void showPasswordDialog(){
		// A new dialog is built on every call, and passwordEdit is repointed to this dialog's
		// field, which later code reads.
		passwordDialog = new Dialog(this,R.style.CustomnewDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.dialog_editext_pwd,null,false);
		passwordDialog.setContentView(dialogView);
		determineText = (TextView) dialogView.findViewById(R.id.tv_alalrm_determine);
		cancelText = (TextView)dialogView.findViewById(R.id.tv_alalrm_cancel);
		passwordEdit = (EditText)dialogView.findViewById(R.id.et_alarm_password);
		passwordEdit.requestFocus();
		cancelText.setOnClickListener(new CancelClickListener(this));
		determineText.setOnClickListener(new DetermineClickListener(this));
		passwordDialog.show();
	}
	
	/**
	 * Safe to call before any dialog has been shown.
	 */
	void dismissPasswordDialog(){
		if(passwordDialog != null){
			passwordDialog.dismiss();
		}
	}

	@Override
	public void onGrabbed(View v, int handle) {

		
	}

	@Override
	public void onReleased(View v, int handle) {
		// Releasing the handle without hitting a target pings the pad again.
		glowPadView.ping();
	}

	@Override
	public void onTrigger(View v, int handle) {
		// Targets are told apart by the drawable resource id of the chosen target.
		int resId = glowPadView.getResourceIdForTarget(handle);
		Contact unlockContact = null;
		switch (resId) {
		case R.drawable.ic_item_go:
			actionTaken = true;
			Contact contact = FriendManager.getInstance().getFriendById(contactId);
			if (contact != null) {
				hasDevice = true;
				P2PConnectManager.rejectCall("");
				new NewGoContactThread(this,contact).start();
			}
			// If no saved contact has been found since set-up, the password dialog opens for
			// watching.
			if(!hasDevice){
				unlockMode = false;
				showPasswordDialog();
			}
			break;
		case R.drawable.ic_item_ignore:
			actionTaken = true;
			int alarmInterval = AppSettings.getInstance().getAlarmTimeInterval(context);
			ToastUtils.show(context,context.getResources().getString(R.string.ignore_alarm_prompt_start) 
					+ " " + alarmInterval + " " + context.getResources().getString(R.string.ignore_alarm_prompt_end));
			finish();
			break;
		case R.drawable.ic_item_unlock:
			// With a saved contact, the unlock command and GPIO call use its stored credentials
			// and the alert closes. Otherwise the dialog asks for the lock password.
			unlockContact = FriendManager.getInstance().getFriendById(String.valueOf(contactId));
			if (unlockContact != null) {
				P2PHandler.getInstance().sendCustomCmd(unlockContact.contactId,unlockContact.contactPassword,"IPC1anerfa:unlock");
				P2PHandler.getInstance().setGPIO1_0(unlockContact.contactId,unlockContact.contactPassword); // open electric lock
				finish();
			}else{
				unlockMode = true;
				showPasswordDialog();
				// Must follow showPasswordDialog, which assigns passwordEdit.
				passwordEdit.setHint(R.string.input_lock_password);
			}	
			break;

		}

	}

	@Override
	public void onGrabbedStateChange(View v, int handle) {

	}

	@Override
	public void onFinishFinalAnimation() {

	}
}

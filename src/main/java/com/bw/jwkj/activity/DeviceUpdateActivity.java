/*
 * Shows a dialog-style screen that asks P2PHandler to check for an update for the device in the
 * passed contact, and listens for the replies through a broadcast receiver. onCreate sets context
 * before initViews, which loads the opening animation with it, and registers the receiver before
 * the check request is sent. finish() is overridden to play a scale-out animation, and superFinish
 * is the only route to the real Activity.finish. onDestroy unregisters the receiver at most once
 * and sends a cancel request for the update.
 */
package com.bw.jwkj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.db.Contact;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

public class DeviceUpdateActivity extends BaseActivity{
	Context context;
	Contact contact;
	ProgressBar progressBar;
	TextView contentText;
	TextView button1Text;
	TextView button2Text;
	RelativeLayout button1Layout;
	RelativeLayout button2Layout;
	LinearLayout mainLayout;
	
	boolean isExiting = false;
	/**
	 * Lets onDestroy unregister only after registration has happened, and only once.
	 */
	boolean receiverRegistered;
	
	// 供动画结束后真正关闭页面
	static void callSuperFinish(DeviceUpdateActivity activity) {
		activity.superFinish();
	}
	
	public void initViews() {
		mainLayout = (LinearLayout)findViewById(R.id.layout_main);
		button1Layout = (RelativeLayout)findViewById(R.id.layout_button1);
		button2Layout = (RelativeLayout)findViewById(R.id.layout_button2);
		contentText = (TextView)findViewById(R.id.content_text);
		button1Text = (TextView)findViewById(R.id.button1_text);
		button2Text = (TextView)findViewById(R.id.button2_text);
		progressBar = (ProgressBar)findViewById(R.id.content_progress);
		
		progressBar.setVisibility(View.VISIBLE);
		button1Layout.setVisibility(View.VISIBLE);
		// While the check runs, the progress bar and the single cancel button are shown.
		button2Layout.setVisibility(View.GONE);
		
		button1Text.setText(R.string.cancel);
		button1Text.setOnClickListener(new CancelClickListener(this));
		
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in);
		mainLayout.startAnimation(animation);
	}
	
	public void registerUpdateReceiver() {
		IntentFilter filter = new IntentFilter();
		// Covers the results for check, do and cancel (each also with an ACK form) plus a
		// not-supported notice.
		filter.addAction("com.bw.ACK_RET_CHECK_DEVICE_UPDATE");
		filter.addAction("com.bw.RET_CHECK_DEVICE_UPDATE");
		filter.addAction("com.bw.ACK_RET_DO_DEVICE_UPDATE");
		filter.addAction("com.bw.RET_DO_DEVICE_UPDATE");
		filter.addAction("com.bw.ACK_RET_CANCEL_DEVICE_UPDATE");
		filter.addAction("com.bw.RET_CANCEL_DEVICE_UPDATE");
		filter.addAction("com.bw.RET_DEVICE_NOT_SUPPORT");
		context.registerReceiver(updateReceiver, filter);
		receiverRegistered = true;
	}
	
	/**
	 * Built when the field is initialised, before onCreate, and given this activity.
	 */
	private BroadcastReceiver updateReceiver = new UpdateReceiver(this);
	
	@Override
	public void finish() {
		// super.finish() is not called here, so the activity stays open while the scale-out
		// animation plays.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_out);
		animation.setAnimationListener(new ScaleOutAnimationListener(this));
		mainLayout.startAnimation(animation);
	}

	@Override
	public int getActivityInfo_2() {
		return 40;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_update);
		context = this;
		contact = (Contact)getIntent().getSerializableExtra("contact");
		initViews();
		registerUpdateReceiver();
		P2PHandler.getInstance().checkDeviceUpdate(contact.contactId, contact.contactPassword);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) {
			receiverRegistered = false;
			unregisterReceiver(updateReceiver);
		}
		// The cancel request is sent on every destroy, whatever state the update is in.
		P2PHandler.getInstance().cancelDeviceUpdate(contact.contactId, contact.contactPassword);
	}
	
	private void superFinish() {
		super.finish();
	}
}

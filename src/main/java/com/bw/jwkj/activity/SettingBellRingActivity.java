/*
 * Chooses the ring for calls (intent "type" 0) or alarms (type 1) from the system bell list, and
 * previews choices through one MediaPlayer. The current choice is read from AppSettings into
 * selectedBellId, selectedBellPosition and sdBellFlag before the list adapter is built, so the
 * adapter can mark it. Bells on storage are picked in SettingSdBellActivity. saveBell stores a
 * system choice and broadcasts "com.bw.jwkj.changebell", an action this activity also listens for
 * through a BellChangeReceiver built with itself.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.adapter.BellListAdapter;
import com.bw.jwkj.db.AppSettings;
import com.bw.jwkj.db.BellStore;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SettingBellRingActivity extends BaseActivity implements View.OnClickListener{
	Button saveButton;
	ImageView backButton;
	RelativeLayout setSdBellButton;
	MediaPlayer player;
	
	TextView selectedBellName;
	ListView bellList;
	Context context;
	BellListAdapter bellAdapter;
	boolean receiverRegistered = false;
	
	/**
	 * -1 means a storage bell is the current choice, and saving is refused while this holds.
	 */
	int selectedBellId;
	int selectedBellPosition;
	/**
	 * 0 when a system bell is in use; any other value means a storage bell.
	 */
	int sdBellFlag;
	// 0: call bell, 1: alarm bell
	int bellType;
	@Override
	public int getActivityInfo_2() {
		return 24;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_bell_ring);
		context = this;
		bellType = getIntent().getIntExtra("type", 0);
		initViews();
		registerBellReceiver();
		refreshBellName();
	}
	
	public void initViews(){
		player = new MediaPlayer();	
		backButton = (ImageView) findViewById(R.id.back_btn);
		saveButton = (Button) findViewById(R.id.save);
		setSdBellButton = (RelativeLayout) findViewById(R.id.set_sd_bell_btn);
		selectedBellName = (TextView) findViewById(R.id.selectBell);
		bellList = (ListView) findViewById(R.id.list_sys_bell);
		// Must run after selectedBellName is found and before the adapter is built, because it
		// sets the label and the id and position that the list uses.
		loadCurrentBell();
		ArrayList<HashMap<String, String>> bells = BellStore.getInstance().getSystemBells(this);
		
		bellAdapter = new BellListAdapter(this, bells);
		bellAdapter.setSelectedId(selectedBellId);	
		bellList.setAdapter(bellAdapter);	
		bellList.setSelection(selectedBellPosition);	
		bellList.setOnItemClickListener(new SettingBellRingItemClickListener(this));
		
		setSdBellButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);	
		backButton.setOnClickListener(this);
	}
	
	/**
	 * The player is reset first so that a new source can be set even while an earlier preview
	 * plays. prepare is synchronous, and an empty or missing path leaves the player silent after
	 * the reset. Errors are only printed.
	 */
	public void playPreview(int bellId){
		try {
			player.reset();
			HashMap<String, String> bellMap = BellStore.getInstance().getSystemBell(context, bellId);
			String path = bellMap.get("path");
			if(path != null && !"".equals(path)){
				player.setDataSource(path);
				player.prepare();
				player.start();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * For a storage bell, the id becomes -1 and the position 1 whatever was stored; the label
	 * shows that bell's name, or keeps its text if the bell is not found.
	 */
	public void loadCurrentBell(){
		if(bellType == 0){
			selectedBellPosition = AppSettings.getInstance().getCSelectPos(this);
			sdBellFlag = AppSettings.getInstance().getCBellType(this);
			if(sdBellFlag == 0){
				selectedBellId = AppSettings.getInstance().getCSystemBell(this);
				selectedBellName.setText("");
			}else {
				int sdBellId = AppSettings.getInstance().getCSdBell(this);
				HashMap<String, String> sdbell = BellStore.getInstance().getSdBell(context, sdBellId);			
				if(sdbell != null){
					selectedBellName.setText(sdbell.get("bellName"));
				}
	                selectedBellId = -1; 
	                selectedBellPosition = 1;
			}
		}
		else if(bellType == 1){
			selectedBellPosition = AppSettings.getInstance().getASelectPos(this);
			sdBellFlag = AppSettings.getInstance().getABellType(this);
			if(sdBellFlag == 0){
				selectedBellId = AppSettings.getInstance().getASystemBell(this);
				selectedBellName.setText("");
			}else{
				int sdBellId = AppSettings.getInstance().getASdBell(this);
				HashMap<String, String> sdbell = BellStore.getInstance().getSdBell(context, sdBellId);	
				if(sdbell != null){
					selectedBellName.setText(sdbell.get("bellName"));
				}
                selectedBellId = -1; 
                selectedBellPosition = 1;
			}
		}
	}
	
	public void registerBellReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.jwkj.changebell");
		// The receiver is created here, so bellReceiver stays null until this method runs;
		// receiverRegistered is set only after registration succeeds.
		bellReceiver = new BellChangeReceiver(this);
		registerReceiver(bellReceiver, filter);
		receiverRegistered = true;
	}
	
	/**
	 * Updates only the label and leaves the selection state untouched. A system bell clears the
	 * label when its stored id still exists, and a storage bell shows its name when found.
	 */
	public void refreshBellName(){
		if(bellType == 0){
			if(AppSettings.getInstance().getCBellType(SettingBellRingActivity.this) == 0 ){				
				int systemBellId = AppSettings.getInstance().getCSystemBell(this);
				if(BellStore.getInstance().getSystemBell(this,systemBellId) != null){
					selectedBellName.setText("");
				}

			}else{
				int sdBellId = AppSettings.getInstance().getCSdBell(this);
				HashMap<String, String> sdbell = BellStore.getInstance().getSdBell(this, sdBellId);
				if(sdbell != null){
					selectedBellName.setText(sdbell.get("bellName"));
				}

			}
		}
		else if(bellType == 1){
			if(AppSettings.getInstance().getABellType(this) == 0 ){
				int systemBellId = AppSettings.getInstance().getASystemBell(this);
				if(BellStore.getInstance().getSystemBell(SettingBellRingActivity.this,systemBellId) != null){
					selectedBellName.setText("");
				}
			}else{
				int sdBellId = AppSettings.getInstance().getASdBell(this);
				HashMap<String, String> sdbell = BellStore.getInstance().getSdBell(this, sdBellId);
				if(sdbell != null){
					selectedBellName.setText(sdbell.get("bellName"));
				}
			}
		}
	}
	
	/**
	 * Writes the id, the position and bell type 0 for the current type, then broadcasts the
	 * change; a type other than 0 or 1 saves nothing.
	 */
	final void saveBell(){
		if(bellType == 0){
			AppSettings.getInstance().setCSystemBell(selectedBellId, this);
			AppSettings.getInstance().setCSelectPos(selectedBellPosition, this);
			AppSettings.getInstance().setCBellType(0, this);
			
			Intent intent = new Intent();
			intent.setAction("com.bw.jwkj.changebell");
			sendBroadcast(intent);
		}
		else if(bellType == 1){
			AppSettings.getInstance().setASystemBell(selectedBellId, this);
			AppSettings.getInstance().setASelectPos(selectedBellPosition, this);
			AppSettings.getInstance().setABellType(0, this);
			
			Intent intent = new Intent();
			intent.setAction("com.bw.jwkj.changebell");
			sendBroadcast(intent);
		}
	}
	
	BellChangeReceiver bellReceiver;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if registration happened; the player is then stopped and released.
		if(receiverRegistered)
			unregisterReceiver(bellReceiver);
		player.stop();
		player.release();
	}

	@Override
	public void onStop() {
		// Stopping here ends a preview when the screen is no longer visible; onDestroy still
		// releases the player.
		super.onStop();
		player.stop();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.set_sd_bell_btn:
			Intent intent = new Intent(this, SettingSdBellActivity.class);
			intent.putExtra("type", bellType);
			this.startActivity(intent);
			break;
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.save:
            // A storage bell selection (-1) cannot be saved here and only shows a toast; any other
            // choice is saved and the screen closes.
            if(selectedBellId == -1){
                    ToastUtils.showToast(this, R.string.savebell_error);
            }
            else{
                    saveBell();
                    finish();
            }
			break;
		}
	}
}

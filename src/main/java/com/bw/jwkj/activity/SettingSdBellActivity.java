/*
 * Lets the user pick a bell from a list and save it as one of two stored bell choices, chosen by
 * the integer "type" extra (0 or 1). onCreate reads that extra before initViews because
 * loadSettings branches on bellType, and the list adapter is seeded with the selectedBellId that
 * loadSettings produces. playBell previews a bell through a single MediaPlayer, which onStop stops
 * and onDestroy stops and releases. Saving writes the id, the list position and a type flag of 1
 * for the matching set, then broadcasts a change action.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.bw.jwkj.adapter.BellListAdapter;
import com.bw.jwkj.db.AppSettings;
import com.bw.jwkj.db.BellStore;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SettingSdBellActivity extends BaseActivity implements
		View.OnClickListener {

	Context context;
	MediaPlayer player;

	ImageView backBtn;
	Button saveBtn;

	ListView bellList;

	int sdState;
	int selectedPosition;
	int selectedBellId;
	
	int bellType;
	
	@Override
	public int getActivityInfo_2() {
		return 25;
	}

	/**
	 * A bellType other than 0 or 1 saves nothing and sends no broadcast, yet onClick still
	 * finishes the activity afterwards.
	 */
	void saveBell() {
		if(bellType == 0){
			AppSettings.getInstance().setCSdBell(this.selectedBellId,
					SettingSdBellActivity.this);
			AppSettings.getInstance().setCSelectPos(this.selectedPosition,
					SettingSdBellActivity.this);
			// Writing 1 here means the next loadSettings keeps the stored id and position instead
			// of resetting them to -1 and 1.
			AppSettings.getInstance().setCBellType(1,
					SettingSdBellActivity.this);
			
			Intent intent = new Intent();
			intent.setAction("com.bw.jwkj.changebell");
			sendBroadcast(intent);
		}else if(bellType == 1){
			AppSettings.getInstance().setASdBell(this.selectedBellId,
					SettingSdBellActivity.this);
			AppSettings.getInstance().setASelectPos(this.selectedPosition,
					SettingSdBellActivity.this);
			AppSettings.getInstance().setABellType(1,
					SettingSdBellActivity.this);
			
			Intent intent = new Intent();
			intent.setAction("com.bw.jwkj.changebell");
			sendBroadcast(intent);
		}
	}

	public void initViews() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		saveBtn = (Button) findViewById(R.id.save);

		bellList = (ListView) findViewById(R.id.list_sd_bell);

		player = new MediaPlayer();

		loadSettings();

		ArrayList<HashMap<String, Object>> datas = BellStore.getInstance()
				.getBells(this);

		BellListAdapter adapter = new BellListAdapter(this, datas);
		// Must run after loadSettings so the adapter marks the loaded id.
		adapter.setSelectedId(selectedBellId);
		bellList.setAdapter(adapter);
		bellList.setSelection(selectedPosition);
		
		bellList.setOnItemClickListener(new SettingSdBellItemClickListener(this, adapter));

		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	public void playBell(int id) {
		try {
			// reset puts the player back in its idle state, which setDataSource requires when a
			// bell was played before.
			player.reset();

			sdState = AppSettings.getInstance().getCBellType(
					this.context);

			String bellPath = (String) BellStore.getInstance().getBell(
					this.context, id).get("path");
			// A null or empty path plays nothing, and failures while setting, preparing or
			// starting are printed and swallowed.
			if (bellPath != null && !"".equals(bellPath)) {
				player.setDataSource(bellPath);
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

	public void loadSettings() {
		if(bellType == 0){
			selectedPosition = AppSettings.getInstance()
					.getCSelectPos(this);
			sdState = AppSettings.getInstance().getCBellType(this);
			selectedBellId = AppSettings.getInstance().getCSdBell(this);
			// 0 means the default bell is in use
			if (sdState == 0) {
				// Example: a stored type of 0 gives id -1 and position 1, so Save is refused with
				// a toast for as long as the id stays -1.
				selectedBellId = -1;
				selectedPosition = 1;
			}
		}else if(bellType == 1){
			selectedPosition = AppSettings.getInstance()
						.getASelectPos(this);
			sdState = AppSettings.getInstance().getABellType(this);
			selectedBellId = AppSettings.getInstance().getASdBell(this);
			if (sdState == 0) {
				selectedBellId = -1;
				selectedPosition = 1;
			}
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.save:
			if (selectedBellId == -1) {
				ToastUtils.show(this, R.string.savebell_error);
				return;
			}
			saveBell();

			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.set_sd_bell);
		
		bellType = getIntent().getIntExtra("type", 0);

		this.context = this;

		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.stop();
		player.release();
	}

	@Override
	public void onStop() {
		super.onStop();
		player.stop();
	}
}

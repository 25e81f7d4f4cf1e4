/*
 * Builds the defence-area screen in code and keeps it in step with the device. onCreateView adds
 * nine group rows, each with eight sensor rows, registers DefenceAreaControlReceiver and asks the
 * device for both the switch flags and the area list. The receiver feeds the replies back through
 * setDefenceAreaData, setSensorSwitchData, refreshViews, markLearned, markCleared and
 * updateSensorSwitch. Rows have no click listeners until refreshViews runs, so nothing can be
 * learned, cleared or toggled before the first area list arrives. The current* and switch* fields
 * are shared with the receiver, which reads them for both results and resends.
 */
package com.bw.jwkj.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.db.Contact;
import com.bw.jwkj.utils.CommonUtils;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;

/**
 * 防区设置: nine groups (0 remote controls, 1 to 8 areas) of eight sensors each. A group row
 * opens its sensors; a sensor is learned or cleared after a confirm, and in groups 1 to 8 each
 * learned sensor has an alarm switch. A long press on a group row clears the whole group. Replies
 * arrive in DefenceAreaControlReceiver.
 */
public class DefenceAreaControlFrag extends BaseFragment {
	/**
	 * Nine group rows, group 0 included; every view array below is sized by it and every bounds
	 * check compares with it.
	 */
	static final int GROUP_COUNT = 9;
	/**
	 * Eight sensors per group; the mark methods and showSensorSwitch ignore items at or above it.
	 */
	static final int ITEM_COUNT = 8;

	Context context;
	Contact contact;
	Handler handler = new Handler(new DefenceAreaHandler(this));
	/**
	 * Never assigned in this class; DefenceAreaControlReceiver dismisses it and sets it to null on
	 * a set, clear or not-supported reply.
	 */
	DialogHelper loadingDialog;

	// 当前学码/清码的防区与通道, 0 学码 1 清码
	int currentGroup;
	int currentItem;
	/**
	 * Passed as the state argument of setDefenceAreaState, and sent again unchanged when an ACK
	 * asks for a resend.
	 */
	int currentState;
	int currentOperation;
	int clearingArea;
	/**
	 * Set to false by the not-supported broadcast; nothing in this class sets it back to true.
	 */
	boolean isSupported = true;

	// 当前设置的传感器开关
	int switchState;
	/**
	 * switchIndex is zero-based, one less than the row group. The receiver adds 1 back before
	 * calling updateSensorSwitch and passes switchLevel as the item.
	 */
	int switchIndex;
	int switchLevel;

	/**
	 * Per group, per item: 1 free, 0 learned (as the device sends them).
	 */
	ArrayList defenceAreaData;
	/**
	 * Per group 1 to 8, the switch flags, last item first.
	 */
	ArrayList sensorSwitchData;

	RelativeLayout[] areaItems = new RelativeLayout[GROUP_COUNT];
	LinearLayout[] areaContents = new LinearLayout[GROUP_COUNT];
	ProgressBar[] areaProgress = new ProgressBar[GROUP_COUNT];
	/**
	 * Set by expandArea and collapseArea before their thread starts; until setAnimating(area,
	 * false) is called, every later expand or collapse of that group is dropped.
	 */
	boolean[] animating = new boolean[GROUP_COUNT];
	ImageView[][] stateViews = new ImageView[GROUP_COUNT][ITEM_COUNT];
	ImageView[][] switchViews = new ImageView[GROUP_COUNT][ITEM_COUNT];
	ProgressBar[][] switchProgress = new ProgressBar[GROUP_COUNT][ITEM_COUNT];

	/**
	 * Lets onDestroyView unregister only when registered, and only once.
	 */
	private boolean receiverRegistered = false;
	private DefenceAreaControlReceiver receiver = new DefenceAreaControlReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// Without a "contact" argument this line or the requests below throw.
		contact = (Contact) getArguments().getSerializable("contact");
		View view = inflater.inflate(R.layout.fragment_defence_area, container, false);
		LinearLayout areaList = (LinearLayout) view.findViewById(R.id.defence_area_list);
		for (int group = 0; group < GROUP_COUNT; group++) {
			addGroupViews(areaList, group);
		}
		// Registered before the requests go out, so that no reply arrives unheard.
		registerReceiver();

		// The two replies may come in either order. Switch flags that arrive first are stored,
		// then applied again by refreshViews, because a switch is only made visible for an item
		// already known to be learned.
		P2PHandler.getInstance().getDefenceAreaAlarmSwitch(contact.contactId, contact.contactPassword);
		P2PHandler.getInstance().getDefenceArea(contact.contactId, contact.contactPassword);
		return view;
	}

	private void addGroupViews(LinearLayout areaList, int group) {
		// Example: an expand-view height of 400 px gives sensor rows of 50 px; integer division
		// drops any remainder.
		int rowHeight = CommonUtils.dip2px(context, 50);
		int itemHeight = (int) context.getResources().getDimension(R.dimen.defen_area_expand_view_height)
				/ ITEM_COUNT;

		RelativeLayout areaItem = new RelativeLayout(context);
		areaItem.setBackgroundResource(R.drawable.selector_setting_item);
		areaItem.setPadding(CommonUtils.dip2px(context, 15), 0, CommonUtils.dip2px(context, 15), 0);
		TextView name = new TextView(context);
		name.setText(CommonUtils.getGroupName(context, group));
		name.setTextColor(getResources().getColor(R.color.black));
		RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
		areaItem.addView(name, nameParams);
		// Stays visible until refreshViews hides it when the first area list arrives.
		ProgressBar progress = new ProgressBar(context);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
				CommonUtils.dip2px(context, 25), CommonUtils.dip2px(context, 25));
		progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
		progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		areaItem.addView(progress, progressParams);
		areaList.addView(areaItem, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		for (int item = 0; item < ITEM_COUNT; item++) {
			LinearLayout itemRow = new LinearLayout(context);
			itemRow.setOrientation(LinearLayout.HORIZONTAL);
			itemRow.setGravity(Gravity.CENTER_VERTICAL);
			itemRow.setPadding(CommonUtils.dip2px(context, 30), 0, CommonUtils.dip2px(context, 15), 0);
			TextView itemName = new TextView(context);
			itemName.setText(context.getString(R.string.channel) + (item + 1));
			itemName.setTextColor(getResources().getColor(R.color.gray));
			itemRow.addView(itemName, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			ProgressBar switchBar = new ProgressBar(context);
			// The spinner takes no space until shown. The switch is INVISIBLE rather than GONE, so
			// it keeps its width and the state icon stays in the same place whether or not the
			// switch is shown.
			switchBar.setVisibility(View.GONE);
			itemRow.addView(switchBar, new LinearLayout.LayoutParams(
					CommonUtils.dip2px(context, 20), CommonUtils.dip2px(context, 20)));
			ImageView switchView = new ImageView(context);
			switchView.setVisibility(View.INVISIBLE);
			itemRow.addView(switchView, new LinearLayout.LayoutParams(
					CommonUtils.dip2px(context, 30), CommonUtils.dip2px(context, 30)));
			ImageView stateView = new ImageView(context);
			// Every item starts with the free icon and no click listener until the area list is
			// applied.
			stateView.setImageResource(R.drawable.tianjia);
			itemRow.addView(stateView, new LinearLayout.LayoutParams(
					CommonUtils.dip2px(context, 30), CommonUtils.dip2px(context, 30)));
			content.addView(itemRow, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
			// Kept by [group][item] so that replies can update one row without searching the
			// layout.
			stateViews[group][item] = stateView;
			switchViews[group][item] = switchView;
			switchProgress[group][item] = switchBar;
		}
		// Group 1 is shown open; the others start closed.
		areaList.addView(content, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				group == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0));

		areaItems[group] = areaItem;
		areaContents[group] = content;
		areaProgress[group] = progress;
	}

	/**
	 * The receiver only sees actions listed here, so a new reply type has to be added both here
	 * and in DefenceAreaControlReceiver.
	 */
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bw.ACK_RET_SET_DEFENCE_AREA");
		filter.addAction("com.bw.ACK_RET_GET_DEFENCE_AREA");
		filter.addAction("com.bw.ACK_RET_CLEAR_DEFENCE_AREA");
		filter.addAction("com.bw.RET_CLEAR_DEFENCE_AREA");
		filter.addAction("com.bw.RET_SET_DEFENCE_AREA");
		filter.addAction("com.bw.RET_GET_DEFENCE_AREA");
		filter.addAction("com.bw.RET_DEVICE_NOT_SUPPORT");
		filter.addAction("com.bw.ACK_RET_GET_SENSOR_SWITCH");
		filter.addAction("com.bw.ACK_RET_SET_SENSOR_SWITCH");
		filter.addAction("com.bw.RET_GET_SENSOR_SWITCH");
		filter.addAction("com.bw.RET_SET_SENSOR_SWITCH");
		context.registerReceiver(receiver, filter);
		receiverRegistered = true;
	}

	public RelativeLayout getAreaItem(int area) {
		return areaItems[area];
	}

	public LinearLayout getAreaContent(int area) {
		return areaContents[area];
	}

	public void setAnimating(int area, boolean value) {
		animating[area] = value;
	}

	public void expandArea(int area) {
		if (animating[area]) {
			return;
		}
		setAnimating(area, true);
		new AreaAnimateThread(this, area, getAreaItem(area)).start();
	}

	public void collapseArea(int area) {
		if (animating[area]) {
			return;
		}
		setAnimating(area, true);
		new ExpandAreaThread(this, area).start();
	}

	/**
	 * A free sensor: confirm, then learn it.
	 */
	public void expandItem(int group, int item) {
		DialogHelper dialog = new DialogHelper(context,
				context.getResources().getString(R.string.learing_code),
				context.getResources().getString(R.string.learing_code_prompt),
				context.getResources().getString(R.string.ensure),
				context.getResources().getString(R.string.cancel));
		dialog.setConfirmListener(new LearnDefenceAreaListener(this, group, item));
		dialog.showNormalDialog();
	}

	/**
	 * A learned sensor: confirm, then clear it.
	 */
	public void collapseItem(int group, int item) {
		DialogHelper dialog = new DialogHelper(context,
				context.getResources().getString(R.string.clear_code),
				context.getResources().getString(R.string.clear_code_prompt),
				context.getResources().getString(R.string.ensure),
				context.getResources().getString(R.string.cancel));
		dialog.setConfirmListener(new ClearDefenceAreaListener(this, group, item));
		dialog.showNormalDialog();
	}

	/**
	 * Stores the reference without copying or redrawing. markCleared and markLearned later write
	 * into its int[] entries, and the receiver calls refreshViews itself.
	 */
	public void setDefenceAreaData(ArrayList data) {
		defenceAreaData = data;
	}

	/**
	 * Unlike setDefenceAreaData, this redraws the switches at once.
	 */
	public void setSensorSwitchData(ArrayList data) {
		sensorSwitchData = data;
		refreshSwitches();
	}

	/**
	 * Called with the area list: every group row becomes usable and shows its sensors.
	 */
	public void refreshViews() {
		// Each call replaces the earlier listeners, so a repeated area list does not stack them.
		for (int group = 0; group < GROUP_COUNT; group++) {
			areaProgress[group].setVisibility(View.GONE);
			areaItems[group].setOnClickListener(new AreaItemClickListener(this, group));
			areaItems[group].setOnLongClickListener(new ClearCodeLongClickListener(this, group));
			for (int item = 0; item < ITEM_COUNT; item++) {
				showItemState(group, item);
			}
		}
		refreshSwitches();
	}

	private boolean isLearned(int group, int item) {
		// No data, a group beyond the list or an item beyond its array all count as free. Any flag
		// other than 1 counts as learned, so 0 and 2 both show the delete icon.
		if (defenceAreaData == null || group >= defenceAreaData.size()) {
			return false;
		}
		int[] flags = (int[]) defenceAreaData.get(group);
		return item < flags.length && flags[item] != 1;
	}

	private void showItemState(int group, int item) {
		ImageView stateView = stateViews[group][item];
		if (isLearned(group, item)) {
			stateView.setImageResource(R.drawable.delete_item);
			// The click listener has to change with the flag: a learned icon opens the clear
			// dialog and a free one opens the learn dialog.
			stateView.setOnClickListener(new DefenceAreaCollapseListener(this, group, item));
			// Group 0 never shows a switch; groups 1 to 8 show one only for learned items.
			if (group > 0) {
				switchViews[group][item].setVisibility(View.VISIBLE);
			}
		} else {
			stateView.setImageResource(R.drawable.tianjia);
			stateView.setOnClickListener(new DefenceAreaExpandListener(this, group, item));
			switchViews[group][item].setVisibility(View.INVISIBLE);
		}
	}

	private void setItemFlag(int group, int item, int flag) {
		// Indices out of range, and calls made before any data arrives, are ignored without error.
		if (defenceAreaData == null || group < 0 || group >= defenceAreaData.size()) {
			return;
		}
		int[] flags = (int[]) defenceAreaData.get(group);
		if (item >= 0 && item < flags.length) {
			flags[item] = flag;
		}
	}

	public void markCleared(int group, int item) {
		setItemFlag(group, item, 1);
		// This bounds check guards the view arrays, which setItemFlag does not touch.
		if (group >= 0 && group < GROUP_COUNT && item >= 0 && item < ITEM_COUNT) {
			showItemState(group, item);
		}
	}

	public void markLearned(int group, int item) {
		// Before any area list arrives setItemFlag stores nothing, so isLearned still reads free
		// and the item keeps the free icon.
		setItemFlag(group, item, 0);
		if (group >= 0 && group < GROUP_COUNT && item >= 0 && item < ITEM_COUNT) {
			showItemState(group, item);
		}
	}

	private void refreshSwitches() {
		if (sensorSwitchData == null) {
			return;
		}
		// Entry i belongs to row group i + 1, and at most eight entries are read. Flags are read
		// from the end: with 8 flags item 0 gets flags[7] and item 7 gets flags[0]; with 5 flags
		// item 0 gets flags[4] and items 5 to 7 are left as they were.
		for (int i = 0; i < sensorSwitchData.size() && i + 1 < GROUP_COUNT; i++) {
			int[] flags = (int[]) sensorSwitchData.get(i);
			for (int item = 0; item < ITEM_COUNT && item < flags.length; item++) {
				// Passing false attaches SensorSwitchClickListener. Only updateSensorSwitch, after
				// a set reply, attaches SensorSwitchToggleClickListener.
				showSensorSwitch(i + 1, item, flags[flags.length - 1 - item], false);
			}
		}
	}

	/**
	 * group is 1 to 8 (the device counts switch groups from 0); state 1 on.
	 */
	public void updateSensorSwitch(int group, int item, int state) {
		showSensorSwitch(group, item, state, true);
	}

	private void showSensorSwitch(int group, int item, int state, boolean toggled) {
		// Group 0 and any out-of-range index return here, which also keeps the array lookups in
		// bounds.
		if (group < 1 || group >= GROUP_COUNT || item < 0 || item >= ITEM_COUNT) {
			return;
		}
		ImageView switchView = switchViews[group][item];
		// The spinner is hidden whatever the state, which ends any wait shown for this switch.
		switchProgress[group][item].setVisibility(View.GONE);
		switchView.setImageResource(state == 1 ? R.drawable.check_on : R.drawable.check_off);
		// The image is set even for a free item, but this method only ever raises visibility.
		// Hiding a cleared item's switch is left to showItemState.
		if (isLearned(group, item)) {
			switchView.setVisibility(View.VISIBLE);
		}
		if (toggled) {
			switchView.setOnClickListener(new SensorSwitchToggleClickListener(this,
					switchProgress[group][item], switchView, state, group, item));
		} else {
			switchView.setOnClickListener(new SensorSwitchClickListener(this,
					switchProgress[group][item], switchView, state, group, item));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (receiverRegistered) {
			receiverRegistered = false;
			context.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sent from onDestroy rather than onDestroyView, so it goes out once per fragment, after
		// the receiver is unregistered.
		Intent intent = new Intent();
		intent.setAction("com.bw.CONTROL_BACK");
		context.sendBroadcast(intent);
	}
}

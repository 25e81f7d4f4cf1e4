/*
 * Handles a tap on a bell list row. It reads the row's "bellId" string, stores it and the row
 * position on the activity, marks it selected in the adapter, redraws the list and plays a preview
 * of that bell.
 */
package com.bw.jwkj.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class SettingBellRingItemClickListener implements AdapterView.OnItemClickListener
{
	final SettingBellRingActivity activity;
	
	SettingBellRingItemClickListener(SettingBellRingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		HashMap<String, String> map = (HashMap<String, String>) activity.bellAdapter.getItem(position);
		// Each row is a string map; "bellId" must hold integer text or parseInt throws.
		activity.selectedBellId = Integer.parseInt(map.get("bellId"));
		activity.selectedBellPosition = position;
		activity.bellAdapter.setSelectedId(activity.selectedBellId);
		// Redraws the rows so the highlight moves to the id just passed to setSelectedId.
		activity.bellAdapter.notifyDataSetChanged();
		activity.playPreview(activity.selectedBellId);
	}

}
